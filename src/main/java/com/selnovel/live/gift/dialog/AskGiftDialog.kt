/*
 * Dialog that lists gifts in a three-column grid and lets the user ask a chosen user to send one.
 * The gift list comes from an activity-scoped GiftBarViewModel. Its LiveData result is filtered
 * down to usable, visible and priced gifts and then handed to the adapter. Tapping a gift checks
 * the network and sends the request through AskGiftViewModel for the user given to setSendUser,
 * then dismisses the dialog when the view model calls back. setSendUser must be called before any
 * gift is tapped.
 */
package com.selnovel.live.gift.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.RequiresApi
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnovel.live.gift.GiftResources
import com.selnovel.live.gift.adapter.AskGiftAdapter
import com.selnovel.live.gift.bean.GiftSendUser
import com.selnovel.live.gift.viewmodel.AskGiftViewModel
import com.selnovel.live.gift.viewmodel.GiftBarViewModel
import com.dorvarex.callme.framework.commonadapter.MultiItemTypeAdapter
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.widget.dialog.BaseDialog
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.LoadAllGiftResult
import tv.athena.util.NetworkUtils
import tv.athena.util.toast.ToastUtils

class AskGiftDialog : BaseDialog() {

    private var barViewModel: GiftBarViewModel? = null
    private var askGiftViewModel: AskGiftViewModel? = null
    private lateinit var askGiftAdapter: AskGiftAdapter
    /**
     * The click handler unwraps this with !!, so it must be set before the user taps a gift.
     */
    private var sendUser: GiftSendUser? = null
    /**
     * This list is empty when the adapter is created; the filtered results arrive later through
     * setData.
     */
    private val giftList = mutableListOf<GiftInfo>()

    fun setSendUser(sendUser: GiftSendUser) {
        this.sendUser = sendUser
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // The transparent window background leaves only the layout's own background visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(GiftResources.Layout.layout_ask_gift, container, false)
    }

    private fun setupViews() {
        askGiftAdapter = AskGiftAdapter(context!!, giftList);
        askGiftAdapter.setOnItemClickListener(ItemClickListener(this));
        requireView().findViewById<AppCompatImageView>(GiftResources.Id.close).setOnClickListener {
            dismiss();
        };

        requireView().findViewById<RecyclerView>(GiftResources.Id.gift_recycler).apply {
            adapter = askGiftAdapter
            layoutManager = GridLayoutManager(context!!, 3)
        };
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observer is registered before setupViews creates the lateinit adapter it uses. This
        // works because LiveData only delivers values once the dialog's lifecycle is started,
        // which comes after onViewCreated. The loadAllGift call then triggers the load, whose
        // result reaches the adapter through that observer.
        setupViewModels()
        setupViews()
        barViewModel?.loadAllGift(false)
    }

    /**
     * A gift is kept only if it is usable and visible, has a non-empty pricingList, and its first
     * pricing entry does not have a userTypeLimit of -1. For example, a visible, usable gift whose
     * first pricing has userTypeLimit -1 is dropped, one with 0 is kept, and one with a null
     * pricingList is dropped. The expand field is logged for every gift.
     */
    private fun filterUsableGifts(listGiftInfo: List<GiftInfo>): List<GiftInfo> {
        val filtered: MutableList<GiftInfo> = mutableListOf()
        listGiftInfo.forEach { giftInfo ->
            if (giftInfo != null && giftInfo.expand != null) {
                FrameworkLog.logWithoutThrowable("AskGiftDialog", giftInfo.expand.toString())
            }

            if (giftInfo.usable && giftInfo.visible) {
                if (giftInfo?.pricingList != null) {
                    if (giftInfo.pricingList.isNullOrEmpty()) return@forEach
                    val pricing = giftInfo.pricingList[0]
                    if (pricing != null && pricing.userTypeLimit == -1) {
                        return@forEach
                    }
                    filtered.add(giftInfo)
                }
            }
        }
        return filtered
    }

    private fun setupViewModels() {
        // Because the view model is scoped to the activity, the dialog shares that instance, and
        // its gift LiveData, with anything else in the same activity.
        barViewModel = activity!!.let { activity ->
            ViewModelProviders.of(activity)?.get(GiftBarViewModel::class.java)
        }
        // The observer is tied to this dialog's lifecycle, and null results are ignored.
        barViewModel?.getAllGiftLiveData()?.observe(this, object : Observer<LoadAllGiftResult> {
            override fun onChanged(result: LoadAllGiftResult?) {
                onGiftsLoaded(result)
            }

            fun onGiftsLoaded(result: LoadAllGiftResult?) {
                result?.let {
                    askGiftAdapter.setData(filterUsableGifts(it.giftList))
                }
            }
        })

        askGiftViewModel = activity!!.let { activity ->
            ViewModelProviders.of(activity)?.get(AskGiftViewModel::class.java)
        }
    }

    override fun getDialogTag(): String {
        return "AskGiftDialog"
    }

    @RequiresApi(3)
    override fun onPause() {
        super.onPause()
        // Setting the window animations to 0 removes the animation style, so no window transition
        // plays from this point on.
        dialog?.window?.setWindowAnimations(0)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * Keeps a reference to the dialog to reach its adapter, ask view model and target user.
     */
    class ItemClickListener(private val dialog: AskGiftDialog) : MultiItemTypeAdapter.OnItemClickListener {
        override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
            // The position indexes the adapter's current list, which holds only the filtered
            // gifts.
            val giftInfo = dialog.askGiftAdapter.getDataList().get(position)
            // When offline, a toast is shown and no request is sent.
            if (!NetworkUtils.isNetworkAvailable(dialog.context)) {
                ToastUtils.show(GiftResources.Strings.gift_network_error_tip)
                return
            }
            // The dialog closes only when AskGiftViewModel invokes this callback.
            dialog.askGiftViewModel?.sendAskGift(giftInfo, dialog.sendUser!!, {
                dialog.dismiss()
            })
        }

        override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
            // Returning false leaves long presses unconsumed.
            return false
        }

    }

    companion object


}
