/*
 * Shows a dialog at the top of the screen for an incoming live invitation, built by one of two
 * Factory.show overloads: one carries an interconnect invite unicast, the other carries user info
 * plus a live time and live id. When the view is created, it clears the stored invite prefs,
 * starts the metrics timer, fills in the name and avatar, and schedules an auto-dismiss after
 * waitTime. Accept enters the live room by the path that matches whichever data was given, while
 * reject refuses the invite on the unicast path. A CallStateEvent that reports the inviter's uid
 * as not accepted also closes the dialog. onDestroyView cancels the timer and the vibration and
 * drops inviteInfo.
 */
package com.dorvarex.live.dialog

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.dorvarex.callme.framework.bean.CallStateEvent
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.util.MultiProcessSharedPref
import com.dorvarex.callme.framework.util.UserIdUtils
import com.dorvarex.callme.framework.widget.dialog.BaseDialog
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.live.R
import com.dorvarex.live.api.ILiveService
import com.dorvarex.live.api.LiveInviteInfo
import com.dorvarex.live.report.MetricsLiveReporter
import com.dorvarex.live.utils.VibrateHelper
import com.dorvarex.live2.api.bean.LiveRoomUserInfo
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.layout_live_room_invite.*
import tv.athena.core.axis.ServiceAxis
import tv.athena.live.api.link_mic.ILinkMicService
import tv.athena.live.utils.DensityUtils
import tv.athena.util.common.ScreenUtils

class LiveRoomAccepInvitedDialog : BaseDialog() {
    /**
     * Set only by the unicast show overload and cleared in onDestroyView; the accept and reject
     * branches test it for null to pick the unicast path.
     */
    var inviteInfo: LpfLiveinterconnect.InviteLiveInterconnectUnicast? = null
        private set

    /**
     * userInfo, liveTime and liveId are set only by the user-info show overload; on the unicast
     * path they stay null and 0.
     */
    private var userInfo: LiveRoomUserInfo? = null
    private var liveTime: Long = 0

    private var liveId: Long = 0


    /**
     * Closes the dialog when the invite goes unanswered for waitTime.
     */
    private val hideAnchorTask = Runnable {
        dismiss()
    }

    override fun getDialogTag(): String {
        return "LiveRoomAccepInvitedDialog"
    }

    /**
     * The style is set in onCreate so it is in place before the dialog is built.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_live_room_invite, null)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The stored invite bytes and time are blanked as soon as the dialog is shown.
        clearInviteCache()
        // exitToLiveRoom reads this start time to report how long it took to accept.
        MetricsLiveReporter.startTime = System.currentTimeMillis()
        bindViews()
        // The task is posted on a view, so onDestroyView can remove it from that same view.
        invite_user_msg.postDelayed(hideAnchorTask,waitTime)
        FrameworkLog.logWarning("LiveRoomAccepInvitedDialog", "onViewCreated inviteInfo = ${inviteInfo?.inviteId},${inviteInfo?.inviteUserInfo?.user?.avatarUrl},${inviteInfo?.inviteUserInfo?.user?.nickName}")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the pending auto-dismiss so it cannot fire after the view is gone.
        invite_user_msg.removeCallbacks(hideAnchorTask)
        VibrateHelper.getInstance().cancelVibrate()
        inviteInfo = null
    }

    /**
     * The wait is read from the multi-process pref "call_phone_wait_time" in milliseconds, so it
     * is 25 seconds when the pref is unset.
     */
    private val waitTime: Long
        get() {
            val default: Long = 25000
            return MultiProcessSharedPref.getInstance().getLong("call_phone_wait_time", default)
        }

    private fun bindViews() {
        // The nickname falls back from the unicast user's name, to userInfo's name, to an empty
        // string.
        val nickname: String = inviteInfo?.inviteUserInfo?.user?.nickName ?: userInfo?.nickName ?: ""
        // Event 16028 is reported each time the views are bound; on the unicast path key2 and key3
        // are both 0.
        ServiceAxis.getService(IEventReporter::class.java)?.reportEvent(
            "16028",
            "0002",
            mapOf(
                "key1" to UserIdUtils.getUserId(),
                "key2" to liveId,
                "key3" to liveTime
            )
        )
        invite_user_msg.text =  String.format(this.getString(R.string.invite_msg), nickname)
        GlideUtils.loadCircleWithPlaceholder(invite_user_icon, inviteInfo?.inviteUserInfo?.user?.avatarUrl ?: userInfo?.avatarUrl, null)

        // The two checks are independent. The unicast path enters through exitToLiveRoom, and the
        // user-info path with a positive liveTime enters through startCall. When neither applies,
        // only event 16029 is reported and the dialog is dismissed.
        accept.setOnClickListener {
            if (inviteInfo != null) {
                //先通知停止播放媒体
                requireContext().sendBroadcast(Intent("STOP_PLAY_MEDIA"))
                exitToLiveRoom()
            }
            if (hasValidInvite()) {
                startCall()
            }
            ServiceAxis.getService(IEventReporter::class.java)?.reportEvent(
                "16029",
                "0001",
                mapOf(
                    "key1" to UserIdUtils.getUserId(),
                    "key2" to liveId,
                    "key3" to liveTime
                )
            )
            dismiss()
        }

        // Only the unicast path sends a refusal; the user-info path just reports 16030 and
        // dismisses.
        call_off.setOnClickListener {
            if (inviteInfo != null) {
                //先通知停止播放媒体
                requireContext().sendBroadcast(Intent("STOP_PLAY_MEDIA"))
                refuseInvite()
            }
            ServiceAxis.getService(IEventReporter::class.java)?.reportEvent(
                "16030",
                "0001",
                mapOf(
                    "key1" to UserIdUtils.getUserId(),
                    "key2" to liveId,
                    "key3" to liveTime
                )
            )
            dismiss()
        }
        // Events are handled on the main thread, and only a not-accepted event whose uid equals
        // the inviter's uid closes the dialog.
        addDisposable(RxBus.getDefault().observe(CallStateEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                FrameworkLog.logWarning("LiveRoomAccepInvitedDialog", "CallStateEvent it = $it,inviteInfo.inviteId = ${inviteInfo?.inviteId},inviteInfo?.inviteUserInfo?.user?.uid = ${inviteInfo?.inviteUserInfo?.user?.uid}")
                if (!it.isAccept && it.uid == inviteInfo?.inviteUserInfo?.user?.uid) {
                    dismiss()
                }
            })
    }

    private fun startCall() {
        // This returns silently when the fragment has no context or the live service is
        // unavailable.
        if (hasValidInvite()) {
            val context = this.context ?: return
            val liveService = ServiceAxis.getService(ILiveService::class.java) ?: return

            // The !! operator cannot throw here, because hasValidInvite has just confirmed that
            // userInfo is non-null.
            val info = userInfo!!
            liveService.enterLiveRoomWithUid(
                    context,
                    uid = info.uid,
                    from = 100,
                    inviteType = 2,
                    backgroundUrl = info.avatarUrl,
                    multiSid = liveId
            )
        }
    }

    /**
     * 拒绝邀请
     */
    private fun refuseInvite() {
        if (inviteInfo != null) {
            // The sid falls back to 0, but the unicast must carry inviteUserInfo and position, or
            // the !! operators throw.
            ServiceAxis.getService(ILinkMicService::class.java)?.refuseInviteLiveInterconnectReq(inviteInfo?.inviteUserInfo?.sid
                    ?: 0, inviteInfo?.inviteUserInfo!!, 1,
                    inviteInfo?.position!!, false, null)
        }
        // The event ID depends on BasicConfig.isLoggingEnabled: 12005 when it is true and 20005
        // otherwise, with the invite id as key1.
        if (BasicConfig.isLoggingEnabled) {
            ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("12005", "0003", hashMapOf("key1" to inviteInfo?.inviteId))
        } else {
            ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("20005", "0003", hashMapOf("key1" to inviteInfo?.inviteId))
        }
    }

    /**
     * 进入直播间
     */
    private fun exitToLiveRoom() {
        (context as? Activity)?.finish()
        // The host activity is finished first when the context is an Activity, and then 12004 or
        // 20004 is reported under the same flag rule as refuseInvite.
        if (BasicConfig.isLoggingEnabled) {
            ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("12004", "0003", hashMapOf("key1" to inviteInfo?.inviteId))
        } else {
            ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("20004", "0003", hashMapOf("key1" to inviteInfo?.inviteId))
        }

        //跳直播间
        val bs = LpfLiveinterconnect.InviteLiveInterconnectUnicast.toByteArray(inviteInfo)
        // The whole unicast is passed on as bytes in receivedMessage, along with the sid and
        // inviter uid (each defaulting to 0) and forceLinkMic set to true. The context!! operator
        // requires the fragment to still be attached.
        ServiceAxis.getService(ILiveService::class.java)?.enterLiveRoom(context!!, LiveInviteInfo(sid = inviteInfo?.inviteUserInfo?.sid
                ?: 0, inviteUid = inviteInfo?.inviteUserInfo?.user?.uid ?: 0, forceLinkMic = true, receivedMessage = bs))
        // The elapsed time since onViewCreated is reported, so accepting 3 seconds after the
        // dialog appears reports 3000 under 50358.
        MetricsLiveReporter.reportCost(System.currentTimeMillis() - MetricsLiveReporter.startTime, 50358)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.run {
            val margin = 20f
            // The width is the screen width minus 20dp on each side; for example, 1080px at
            // density 3 gives 1080 - 120 = 960px.
            val width = ScreenUtils.getScreenWidth() - DensityUtils.dpToPx(margin) * 2
            setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.TOP)
            val params = attributes
            // The dialog is pushed 18dp below the top edge, which is 54px at density 3.
            params.y = DensityUtils.dpToPx(18f)
            // A transparent window background leaves only the inflated layout visible.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        dialog?.run {
            // The back key and outside taps are ignored, so only accept, reject, the timeout or a
            // CallStateEvent close the dialog.
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }
    }

    private fun clearInviteCache() {
        MultiProcessSharedPref.getInstance().putBytes("client_invite_info", null)
        MultiProcessSharedPref.getInstance().putLong("client_invite_time", 0)
    }

    private fun hasValidInvite(): Boolean {
        // This is true only on the user-info path when liveTime is positive.
        return userInfo != null && liveTime > 0
    }

    /**
     * Both overloads assign fields on a fresh instance before calling show with the same tag, so
     * onViewCreated sees the data they passed.
     */
    companion object Factory {
        /**
         * 按邀请信息弹出，弹出框开始计时
         */
        fun show(fragmentManager: FragmentManager, unicast: LpfLiveinterconnect.InviteLiveInterconnectUnicast?): LiveRoomAccepInvitedDialog {
            return LiveRoomAccepInvitedDialog().apply {
                inviteInfo = unicast
            }.also { it.show(fragmentManager, "LiveRoomAccepInvitedDialog") }
        }

        /**
         * 按用户信息弹出，弹出框开始计时
         */
        fun show(fragmentManager: FragmentManager, info: LiveRoomUserInfo?, liveTime: Long, liveId: Long): LiveRoomAccepInvitedDialog {
            return LiveRoomAccepInvitedDialog().apply {
                userInfo = info
                this.liveTime = liveTime
                this.liveId = liveId
            }.also { it.show(fragmentManager, "LiveRoomAccepInvitedDialog") }
        }
    }
}
