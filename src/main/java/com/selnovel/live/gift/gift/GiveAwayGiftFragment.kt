/*
 * Shows a panel that lets the current user answer another user's gift request by sending the
 * requested gift. A UnicastRequest carries the gift as JSON in its extend field and the requester
 * in fromUid. Loading a request parses the gift, shows its icon, looks up its price, fetches the
 * requester's profile and arms a ten-second timer that removes the panel. The show entry point
 * refreshes an already-added instance under the same tag, or else puts a new one in the container.
 * Tapping the give-away button checks the coin balance, takes room owner and room type from the
 * hosting activity, sends one gift and reports the outcome as an event.
 */
package com.selnovel.live.gift.gift

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.selnovel.live.gift.GiftResources
import com.selnovel.live.gift.IGiftService
import com.selnovel.live.gift.WalletApi
import com.selnovel.live.gift.bean.GiftSendUser
import com.selnovel.live.gift.util.GiftUtil
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.framework.FrameworkLog
import com.dorvarex.callme.framework.bean.UnicastRequest
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.framework.util.OnValueListener
import com.dorvarex.callme.personal.api.IUserInfoService
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.live.api.ILiveRoomExposed
import com.dorvarex.live2.api.IMultiLiveRoomInfoMgr
import com.google.gson.Gson
import com.yy.mobile.framework.revenuesdk.gift.IGiftRequestCallback
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.SendGiftResult
import tv.athena.core.axis.ServiceAxis
import tv.athena.util.ToastUtils

class GiveAwayGiftFragment : BaseFragment() {
    /**
     * Set through setRequest before the view exists, so onViewCreated can load it; updateRequest
     * replaces it later.
     */
    private var request: UnicastRequest? = null
    private var giftInfo: GiftInfo? = null
    /**
     * Price from GiftUtil for the parsed gift; it stays 0 until a request with an extend value has
     * been loaded.
     */
    private var giftPrice = 0L
    private var targetUser: UserInfo? = null
    /**
     * Passed unchanged to sendGiftToUserLive when the gift is sent.
     */
    private var sourceUid: Long = 0

    fun setRequest(req: UnicastRequest?) {
        request = req
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(GiftResources.Layouts.live_room_request_gift, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only an instance created with a request loads here; an instance that is already shown
        // loads through updateRequest.
        request?.let {
            loadGiftInfo()
        }
        view.findViewById<TextView>(GiftResources.Ids.tv_give_away).setOnClickListener { sendGift() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels the pending auto-dismiss so it does not fire once the view is gone.
        requireView().findViewById<TextView>(GiftResources.Ids.tv_give_away).removeCallbacks(dismissRunnable)
    }

    private fun loadGiftInfo() {
        // The request panel removes itself if it is not acted on within 10 seconds
        requireView().findViewById<TextView>(GiftResources.Ids.tv_give_away).run {
            // Removing before posting restarts the countdown, so each request passed in through
            // updateRequest gets the full ten seconds.
            removeCallbacks(dismissRunnable)
            postDelayed(dismissRunnable, 10_000)
        }
        request?.extend?.let {
            giftInfo = Gson().fromJson(it, GiftInfo::class.java)
            GlideUtils.load(requireView().findViewById<ImageView>(GiftResources.Ids.iv_icon_gift), giftInfo!!.staticIcon)

            // The profile can arrive twice, once from cache and once from remote; each call
            // overwrites targetUser and the message text.
            request?.fromUid?.let { uid ->
                ServiceAxis.getService(IUserInfoService::class.java)?.getUserInfo(uid, object : OnValueListener<UserInfo> {
                    override fun onRemote(data: UserInfo?, code: Int, reason: String) {
                        data?.run(::showTargetUser)
                    }

                    override fun onCache(data: UserInfo?) {
                        data?.run(::showTargetUser)
                    }
                })
            }

            giftPrice = GiftUtil.instance.getPriceAmount(giftInfo)
        }
    }

    private fun showTargetUser(info: UserInfo) {
        targetUser = info
        // The profile callback can run after the view is destroyed, hence the view check; the text
        // is the nickname, then the request string, then the gift name.
        if (view != null) requireView().findViewById<TextView>(GiftResources.Ids.tv_gift_msg).text =
                info.nickname + getString(GiftResources.Strings.ask_you_for_gift) + this.giftInfo?.name
    }

    fun updateRequest(sourceUid: Long, data: UnicastRequest) {
        this.sourceUid = sourceUid
        request = data
        loadGiftInfo()
    }

    private fun sendGift() {
        val myUserInfo = ServiceAxis.getService(IUserInfoService::class.java)?.getMyUserInfo()
        ServiceAxis.getService(WalletApi::class.java)?.run {
            // With too few coins the charge dialog opens for the gift price, with 4 passed as it
            // stands, and nothing is sent.
            if (!this.isCoinsEnough(giftPrice)) {
                this.showBottomChargeCoinsDialog(activity, giftPrice, 4)
                return
            }
            // Sending needs both the requester's profile and the parsed gift; without them a tap
            // does nothing.
            if (targetUser == null || giftInfo == null) return
            FrameworkLog.LogHelper.logWarning(TAG, "sendGiftForAnchorRequest toUid:${targetUser?.uid}")

            var roomOwnerUid = 0L
            var roomType = 0
            (context as? IMultiLiveRoomInfoMgr)?.run {
                roomOwnerUid = this.roomOwnerUid
                roomType = this.roomType
            }
            (context as? ILiveRoomExposed)?.run {
                roomOwnerUid = 0L
                roomType = this.getRoomType()
            }
            // The requester is the receiver and the current user is the sender, with missing uids
            // falling back to 0; the count sent is 1.
            ServiceAxis.getService(IGiftService::class.java)?.sendGiftToUserLive(GiftSendUser(targetUser?.uid
                    ?: 0, targetUser?.nickname, targetUser?.avatar), GiftSendUser(myUserInfo?.uid
                    ?: 0, myUserInfo?.nickname, myUserInfo?.avatar), object : IGiftRequestCallback<SendGiftResult> {
                override fun onSuccess(data: SendGiftResult?) {
                    // The result can arrive after the fragment has left its manager, so removal
                    // happens only while it is still added.
                    if (isAdded && !isDetached)
                        removeSelf()
                    sendGiftResultEvent("10112", true, giftInfo?.propsId ?: 0)
                }

                override fun onFail(code: Int, failReason: String?) {
                    ToastUtils.ToastUtil.show("$failReason ")
                    sendGiftResultEvent("10112", false, giftInfo?.propsId ?: 0)
                }
            }, giftInfo!!, 1, roomType, sourceUid, roomOwnerUid)
        }
    }

    private fun sendGiftResultEvent(event: String, isSuccess: Boolean, giftId: Int) {
        // key2 encodes the outcome as 1 for success and 2 for failure; key3 is the gift's propsId
        // as text, or 0 when no gift is loaded.
        val key2 = if (isSuccess) 1 else 2
        ServiceAxis.getService(IEventReporter::class.java)?.reportEvent(event, "0001", mapOf("key2" to key2, "key3" to giftId.toString()))
    }

    private fun removeSelf() {
        // Allowing state loss lets the timer or a network callback remove the panel even after the
        // activity has saved its state.
        fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
    }

    companion object {
        private const val TAG = "GiveAwayGiftFragment"

        fun show(sourceUid: Long, data: UnicastRequest, fragmentManager: FragmentManager, containerId: Int) {
            val existing = fragmentManager.findFragmentByTag("GiveAwayGiftFragment")
            // Reuse happens only when the tagged fragment is this type and still added; otherwise
            // a new instance replaces the container's content.
            if (existing != null && existing is GiveAwayGiftFragment && existing.isAdded) {
                existing.updateRequest(sourceUid, data)
                return
            }
            fragmentManager.beginTransaction().replace(containerId, GiveAwayGiftFragment().apply {
                setRequest(data)
                this.sourceUid = sourceUid
            }, "GiveAwayGiftFragment").commitAllowingStateLoss()
        }
    }

    /**
     * Posted on the give-away button by loadGiftInfo; when it fires, the fragment removes itself.
     */
    private val dismissRunnable = object : Runnable {
        override fun run() {
            this@GiveAwayGiftFragment.removeSelf()
        }

    }

}
