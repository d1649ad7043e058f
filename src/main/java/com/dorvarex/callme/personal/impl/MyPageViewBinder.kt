/*
 * Holds stateless helpers that set up the personal page of a MyFragment: system bars, avatar,
 * settings entry, moment entry, wallet row, VIP and coin items, and the VIP button. Each helper
 * finds its views by id on the fragment's root view at call time, so it must run after that view
 * exists. Most helpers use requireView, which throws when there is no view. bindSettings reads the
 * nullable view instead and does nothing without one.
 */
package com.dorvarex.callme.personal.impl

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import com.dorvarex.callme.commonresource.util.DisplayUtils
import com.dorvarex.callme.commonresource.widget.AvatarMedalView
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.fragment.MyFragment
import com.dorvarex.callme.personal.widget.PersonalPageItemView
import com.gyf.immersionbar.ImmersionBar
import tv.athena.util.common.SizeUtils

object MyPageViewBinder {

    fun setImmersionBar(fragment: MyFragment) {
        // The builder takes effect only at init(). The status bar font is dark when
        // BasicConfig.isGpPackage is true, and a new detached View is passed as the title bar.
        ImmersionBar.with(fragment).navigationBarColor(R.color.color_theme).titleBar(View(fragment.context)).fitsSystemWindows(true)
            .statusBarDarkFont(BasicConfig.isGpPackage).init()
    }

    /**
     * 初始化头像展示
     */
    fun initAvatar(fragment: MyFragment, avatar: String?, defaultAvatar: Int) {
        // A non-null avatar is loaded as a circle with a white 1 dp border, with defaultAvatar
        // passed along. Whenever the let block yields null, including for a null avatar, the
        // default resource is set directly.
        avatar?.let {
            GlideUtils.loadCircleWithBorder(
                fragment.requireView().findViewById<AvatarMedalView>(R.id.anchor_head_iv)
                    .avatarView,
                it,
                defaultAvatar,
                SizeUtils.dp2px(1f).toFloat(),
                ContextCompat.getColor(
                    fragment.requireView().findViewById<AvatarMedalView>(R.id.anchor_head_iv).context,
                    R.color.white
                )
            )
        }
            ?: fragment.requireView().findViewById<AvatarMedalView>(R.id.anchor_head_iv)
                .avatarView.setImageResource(defaultAvatar)
    }

    fun bindSettings(fragment: MyFragment, listener: (View) -> Unit) {
        // The settings icon is shown and wired to the listener. The my_setting row is hidden and
        // its listener cleared, so only the icon opens settings.
        fragment.view?.findViewById<ImageView>(R.id.settingsIcon)?.apply {
            visibility = View.VISIBLE
            setOnClickListener(SettingsClickListener(listener))
        }

        fragment.view?.findViewById<PersonalPageItemView>(R.id.my_setting)?.apply {
            visibility = View.GONE
            setOnClickListener(null)
        }
    }

    /**
     * 初始化时刻功能
     */
    fun initMoment(fragment: MyFragment) {
        // All moment setup is delegated to MyPageFlavorImpl.
        MyPageFlavorImpl.initMomentFlavor(fragment)
    }

    /**
     * 初始化钱包的数值，图标等
     */
    fun initWalletBtn(fragment: MyFragment) {
        // Shows only the wallet label. The count and icon texts are hidden and emptied, so no old
        // value remains if they are shown again.
        fragment.requireView().findViewById<TextView>(R.id.wallet_text_view).visibility = View.VISIBLE
        fragment.requireView().findViewById<TextView>(R.id.my_page_icon_count).visibility =
            View.GONE
        fragment.requireView().findViewById<TextView>(R.id.my_page_icons_tv).visibility = View.GONE
        fragment.requireView().findViewById<TextView>(R.id.my_page_icon_count).text = ""
        fragment.requireView().findViewById<TextView>(R.id.my_page_icons_tv).text = ""
    }

    /**
     * 隐藏vip和金币条目
     */
    fun initVipAndCoinsItem(fragment: MyFragment) {
        fragment.requireView().findViewById<PersonalPageItemView>(R.id.my_vip_store).visibility = View.GONE
        fragment.requireView().findViewById<PersonalPageItemView>(R.id.my_gold_icons).visibility =
            View.GONE
    }


    /**
     * 设置vip按钮状态
     */
    fun initVipBtn(fragment: MyFragment, isVip: Boolean, deadlineString: String) {
        // For VIP users the vip_true_content group appears, and the deadline line is built from
        // the to_deadline string with deadlineString. For other users only the get-VIP text shows.
        if (isVip) {
            fragment.requireView().findViewById<Group>(R.id.vip_true_content).visibility = View.VISIBLE
            fragment.requireView().findViewById<TextView>(R.id.get_vip_tv).visibility = View.GONE
            fragment.requireView().findViewById<TextView>(R.id.vip_deadline).text =
                fragment.getString(R.string.to_deadline, deadlineString)
        } else {
            fragment.requireView().findViewById<Group>(R.id.vip_true_content).visibility = View.GONE
            fragment.requireView().findViewById<TextView>(R.id.get_vip_tv).visibility = View.VISIBLE
        }
        // Both branches then give get_vip_tv and my_page_vip_tv a 4 dp start margin. The params
        // are set back on each view so that the changed margin is laid out. Views whose params are
        // not ConstraintLayout.LayoutParams are left alone.
        val layoutParams = fragment.requireView().findViewById<TextView>(R.id.get_vip_tv).layoutParams
        if (layoutParams is ConstraintLayout.LayoutParams) {
            layoutParams.setMarginStart(DisplayUtils.dpToPx(4f))
            fragment.requireView().findViewById<TextView>(R.id.get_vip_tv).layoutParams = layoutParams
        }
        val layoutParams1 = fragment.requireView().findViewById<TextView>(R.id.my_page_vip_tv).layoutParams
        if (layoutParams1 is ConstraintLayout.LayoutParams) {
            layoutParams1.setMarginStart(DisplayUtils.dpToPx(4f))
            fragment.requireView().findViewById<TextView>(R.id.my_page_vip_tv).layoutParams = layoutParams1
        }
    }
}
