/*
 * Sets up the anchor list screen's bars and gender filter for an AnchorListFragment. It styles the
 * status and navigation bars, builds the grid through AnchorListRecycler, and opens a popup from
 * the gender control. The popup's choice is written to the fragment's view model, and then the
 * list is reset and reloaded. The colour getters read fixed resources from the application
 * context, so they need no view or activity.
 */
package com.dorvarex.guestclient.live

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.dorvarex.callme.commonresource.widget.ItemPopupMenu
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.guestclient.R
import com.dorvarex.guestclient.utils.DisplayUtils
import com.gyf.immersionbar.ImmersionBar

object AnchorFlavorHelper {

    /**
     * Paints both system bars white with dark status icons, and hands tv_goddess to ImmersionBar
     * as the title bar so it is laid out clear of the status bar.
     */
    fun initFlavorImmersionBar(activity: AnchorListFragment) {
        val tabLayout = activity.rootView.findViewById<TextView>(R.id.tv_goddess)
        ImmersionBar.with(activity)
            .statusBarColor(R.color.white)
            .navigationBarColor(R.color.white)
            .statusBarDarkFont(true)
            .titleBar(tabLayout)
            .init()
    }

    fun initRecyclerView(activity: AnchorListFragment) {
        AnchorListRecycler.initRecyclerViewBase(activity)
    }

    fun hideFloatFlavor(activity: AnchorListFragment, show: Boolean) {
    }

    /**
     * Clicks on genderTypeCl open the popup, so in this helper the gender filter changes only
     * through that menu.
     */
    fun initFlavorView(activity: AnchorListFragment) {
        val genderSelect = activity.rootView.findViewById<ConstraintLayout>(R.id.genderTypeCl)
        genderSelect.setOnClickListener {
            showGenderSelect(activity, genderSelect)
        }
    }

    private fun showGenderSelect(activity: AnchorListFragment, genderSelect: View) {
        val maleStr = BasicConfig.getAppContext().getString(R.string.male)
        val feMaleStr = BasicConfig.getAppContext().getString(R.string.female)
        val noLimiteStr = BasicConfig.getAppContext().getString(R.string.no_limit)
        // Order matters because the click handler looks up the entry by position: row 0 is no
        // limit, row 1 is male and row 2 is female.
        val dataList = ArrayList<Pair<Int, String>>()
        dataList.add(Pair(R.drawable.ic_gender,noLimiteStr))
        dataList.add(Pair(R.drawable.vector_male,maleStr))
        dataList.add(Pair(R.drawable.vector_female,feMaleStr))
        ItemPopupMenu.Factory
            .create(genderSelect, //target
                dataList, //datas
                R.layout.item_recycler_popup_menu,//layoutRes
                R.drawable.recycler_item_menu,
                { holder, pair, position ->
                    holder?.setImageResource(R.id.img, pair.first)
                    holder?.setText(R.id.gender_text, pair.second)
                },//setData
                { _, position ->
                    val data = dataList[position]
                    genderSelect.findViewById<ImageView>(R.id.userIconIv).setImageDrawable(
                        ContextCompat.getDrawable(
                            BasicConfig.getAppContext(),
                            data.first
                        )
                    )
                    // The code is chosen by comparing labels: picking the female row gives 1, male
                    // gives 2, and no limit falls through to 0.
                    val sex = when (data.second) {
                        maleStr -> 2
                        feMaleStr -> 1
                        else -> 0
                    }
                    // If the view model is null the filter is not saved, but the list is still
                    // reset and reloaded.
                    activity.liveCardViewModel?.setSex(sex)
                    activity.resetAndReload()
                }//itemClick
            )
            .show(-DisplayUtils.dpToPx(55f), DisplayUtils.dpToPx(8f))
    }

    fun getBlack292929Color(): Int {
        return BasicConfig.getAppContext().resources.getColor(R.color.black_292929)
    }

    fun getGrayA6B0BcColor(): Int {
        return BasicConfig.getAppContext().resources.getColor(R.color.gray_A6B0BC)
    }

    fun getWhiteColor(): Int {
        return BasicConfig.getAppContext().resources.getColor(R.color.white)
    }

    fun getBlack1A1A1AColor(): Int {
        return BasicConfig.getAppContext().resources.getColor(R.color.black_1A1A1A)
    }
}
