/*
 * Receives two kinds of server pushes, channel-enter invitations and linked-mic invitations, and
 * turns each into an invite dialog or hands it to a page that implements InviteToRoomInterface.
 * init registers a lifecycle tracker and both push listeners. The tracker keeps weak references to
 * the last resumed activity and to the latest MultiLiveActivity, and inviteToRoom and the public
 * getters read these. Both pushes end in inviteToRoom, which parses the invite JSON into
 * InviteOnMicExtendInfo, builds LiveRoomParams and picks who shows the invite. Until init has run
 * and some activity has resumed, every invite is dropped.
 */
package com.dorvarex.live2

import android.app.Activity
import android.app.Application
import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.dorvarex.callme.dialogdispatcher.IDialogShowingDispatcher
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.platform.ActivityUtils
import com.dorvarex.callme.framework.platform.ActivityLifecycleCallbacksAdapter as SimpleActivityLifecycleCallbacks
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.live2.api.IMultiLiveRoomInfoMgr
import com.dorvarex.live2.api.LiveRoomParams
import com.dorvarex.live2.bean.InviteOnMicExtendInfo
import com.dorvarex.live2.interfaces.InviteToRoomInterface
import com.dorvarex.live2.ui.dialog.GroupChatInviteDialog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.yy.liveplatform.proto.nano.LpfChannel
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect
import com.yy.liveplatform.proto.nano.LpfLiveroomtemplateV2
import io.reactivex.android.schedulers.AndroidSchedulers
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import tv.athena.core.axis.ServiceAxis
import tv.athena.live.api.channel.IChannelService
import tv.athena.live.api.link_mic.ILinkMicService

/**
 * 多人结对邀请处理类
 */
object MultiLiveInviteHandler : IChannelService.EnterChannelListener, ILinkMicService.LinkMicUnicastListener {

    /**
     * Holds the context passed to init; init casts it to Application, so callers must pass the
     * application context.
     */
    private var appContext: Context? = null
    /**
     * The activity that most recently reached onResumed, held weakly. It is not cleared on pause
     * or destroy, so it may name a page that is no longer in front.
     */
    private var resumedActivity: WeakReference<Activity?>? = null
    /**
     * The most recently created MultiLiveActivity; it is cleared only when that same instance is
     * destroyed.
     */
    private var multiLiveActivity: WeakReference<Activity?>? = null

    /**
     * Each call registers another lifecycle tracker, so this is meant to run once.
     */
    fun init(context: Context) {
        appContext = context
        (appContext as Application).registerActivityLifecycleCallbacks(InviteActivityTracker())

        //注册邀请监听
        ServiceAxis.service(IChannelService::class.java)?.addEnterChannelListener(this)
        //注册多人结对连麦监听
        ServiceAxis.service(ILinkMicService::class.java)?.addLinkMicUnicastListener(this)
    }

    /**
     * Returns null when no MultiLiveActivity is tracked or when it does not implement
     * IMultiLiveRoomInfoMgr.
     */
    fun getRoomInfoMgr(): IMultiLiveRoomInfoMgr? {
        return multiLiveActivity?.get() as? IMultiLiveRoomInfoMgr
    }

    /**
     * Checks only the last resumed page, not whether a MultiLiveActivity exists further back in
     * the stack.
     */
    fun isInMultiLiveActivity(): Boolean {
        return resumedActivity?.get() is MultiLiveActivity
    }

    /**
     * Does nothing when no MultiLiveActivity is tracked.
     */
    fun finishMultiLiveActivity() {
        multiLiveActivity?.get()?.finish()
    }

    override fun onEnterChannel(bean: LpfChannel.InviteUserToChannelNotice) {
        handleEnterChannelNotice(bean)
    }

    /**
     * Channel-enter invites pass forceOnMic false and no raw message, so in inviteToRoom they
     * never reach showAcceptInviteOnMicDialog. Their extend string is parsed as it is.
     */
    private fun handleEnterChannelNotice(notice: LpfChannel.InviteUserToChannelNotice) {
        val sid = notice.sid
        val extend = notice.extend
        val token = notice.token
        inviteToRoom(false, sid, extend, token, null, notice.liveBzType, null)
    }

    //多人结对邀连麦就收
    override fun onInviteLiveInterconnect(info: LpfLiveinterconnect.InviteLiveInterconnectUnicast) {
        handleInviteLiveInterconnect(info)
    }

    /**
     * Checks run in order: a null message, a business type that is not multi-live, missing inviter
     * info and a cancellation are each logged and dropped before any dialog work.
     */
    private fun handleInviteLiveInterconnect(unicast: LpfLiveinterconnect.InviteLiveInterconnectUnicast?) {
        if (unicast == null) {
            LogHelper.logWithoutThrowable("MultiLiveRoomMessageCenter", " handleInviteLiveInterconnect failed, message can not be parsed ")
            return
        }

        if(!isMultiLiveBzType(unicast.liveBzType)){
            LogHelper.logDebug("MultiLiveRoomMessageCenter", " handleInviteLiveInterconnect, this is not multi live room message !!")
            return
        }

        val inviteUserInfo = unicast.inviteUserInfo
        if (inviteUserInfo == null) {
            LogHelper.logWithoutThrowable("MultiLiveRoomMessageCenter", " handleInviteLiveInterconnect failed, userInfo is null ")
            return
        }

        //接收到这个message，判断这个message是不是撤销
        if (unicast.isCancelInvite) {
            LogHelper.logWithoutThrowable("MultiLiveRoomMessageCenter", " handleInviteLiveInterconnect, isCancelInvite = true, this is cancel invite, not invite !!")
            return
        }

        // The unicast extend is a JSON object whose bzClientExtend string holds the invite JSON.
        // If parsing fails, the empty string is passed on; Gson then yields null extend info, so
        // pay counts fall back to 0 and autoAccept to false.
        var bzClientExtend = ""
        try {
            bzClientExtend = JSONObject(unicast.extend).getString("bzClientExtend")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        LogHelper.logWithoutThrowable("MultiLiveRoomMessageCenter", " registerUnicast   sid=${inviteUserInfo.sid}   \n bzClientExtend=$bzClientExtend")
        // The room id comes from the inviter's info, not from the unicast itself.
        val sid = inviteUserInfo.sid
        val token = unicast.token
        // The unicast is serialized again so the handling page can get the whole message back. A
        // non-null message is what marks this path as a linked-mic invite in inviteToRoom.
        inviteToRoom(
            true, sid, bzClientExtend, token,
            LpfLiveinterconnect.InviteLiveInterconnectUnicast.toByteArray(unicast), unicast.liveBzType, inviteUserInfo
        )
    }

    private fun inviteToRoom(
        forceOnMic: Boolean,
        sid: Long,
        extendInfo: String,
        token: String,
        receivedMessage: ByteArray?,
        liveBzType: Int,
        inviteUserInfo: LpfLiveinterconnect.LiveInterconnectInfo?
    ) {
        LogHelper.logWithoutThrowable("MultiLiveRoomMessageCenter", "inviteToRoom forceOnMic --> $forceOnMic sid = $sid  liveBzType = $liveBzType")

        // Without a resumed page there is nowhere to show a dialog, so the invite is dropped.
        val activity = resumedActivity?.get()
        if (activity == null) {
            LogHelper.logWithoutThrowable("MultiLiveRoomMessageCenter", "handleInviteLiveInterconnect failed, activity is null")
            return
        }

        // Malformed or empty JSON leaves this null. The method logs that and goes on with defaults
        // instead of returning.
        var onMicExtendInfo: InviteOnMicExtendInfo? = null
        try {
            val type = object : TypeToken<InviteOnMicExtendInfo>() {

            }.type
            onMicExtendInfo = Gson().fromJson<InviteOnMicExtendInfo>(extendInfo, type)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (onMicExtendInfo == null) {
            LogHelper.logWithoutThrowable(
                "MultiLiveRoomMessageCenter",
                "inviteToRoom, parse the extend info failed !!, failed to be invited to liveRoom !!"
            )
        }
        LogHelper.logWithoutThrowable("MultiLiveRoomMessageCenter", "inviteToRoom get the onMicExtendInfo --> $onMicExtendInfo")
        // Example: extend info with entranceRoomPayCount 10 and interconnectPayCount 20 puts 10
        // into the dialog's count and 20 into params.interconnectPayCount. Null extend info gives
        // 0 for both and autoAccept false.
        val onMicPayCount: Int = onMicExtendInfo?.entranceRoomPayCount ?: 0
        val autoAccept = onMicExtendInfo?.autoAccept == true
        var inviteOnMicInfoRoomPayCount: Int = onMicExtendInfo?.interconnectPayCount ?: 0
        val inviterAvatarUrls: List<String>? = onMicExtendInfo?.avatarList
        // The avatar list is used directly only if it is already an ArrayList. Any other List
        // type, or null, becomes an empty list, so those avatars are not shown.
        val newList = inviterAvatarUrls as? ArrayList<String> ?: ArrayList<String>()


        // This local shadows the field of the same name for the rest of the method.
        val multiLiveActivity = multiLiveActivity?.get()
        // 优先由当前页面处理邀请，其次由多人房页面处理
        val handle = if (activity is InviteToRoomInterface) activity
             else if (multiLiveActivity is InviteToRoomInterface) multiLiveActivity
             else null
        // The params are built before a path is chosen, so the page's own dialog and the global
        // dialog get the same values.
        val params = LiveRoomParams().apply {
            this.sid = sid
            this.roomToken = token
            this.forceOnMic = forceOnMic
            this.receivedMessage = receivedMessage
            this.autoAccept = autoAccept
            this.interconnectPayCount = inviteOnMicInfoRoomPayCount
            this.liveBzType = liveBzType
            this.extendInfo = extendInfo
        }
        // With a handler, a linked-mic invite goes to the page's own accept dialog unless the page
        // asks for the global dialog; a channel-enter invite is only logged. With no handler, the
        // global invite dialog is shown.
        handle?.also {
            if (receivedMessage != null) {
                if (!(it.needToShowGlobalInviteDialog(autoAccept, sid))) {
                    LogHelper.logWarning("MultiLiveRoomMessageCenter", " no need to show global invite dialog, sid=$sid forceOnMic=$forceOnMic")
                    it.showAcceptInviteOnMicDialog(
                        autoAccept,
                        sid,
                        receivedMessage,
                        inviteOnMicInfoRoomPayCount,
                        params)
                } else {
                    showInviteDialog(activity, params, onMicPayCount, newList)
                }
            } else {
                LogHelper.logWarning("MultiLiveRoomMessageCenter", "inviteToRoom now in MultiLiveRoom receive enterRoom message with no handle")
            }

        } ?: kotlin.run {
            showInviteDialog(activity, params, onMicPayCount, newList)
        }
    }

    /**
     * Only FragmentActivity pages can show the dialog; other pages are skipped without a log.
     * Debuggable builds queue the dialog through the dispatcher, while other builds show it at
     * once if the activity is valid.
     */
    private fun showInviteDialog(activity: Activity, params: LiveRoomParams, onMicPayCount:Int,inviterAvatarUrls: ArrayList<String>) {
        (activity as? FragmentActivity)?.let {
            if (BasicConfig.instance.isDebuggable()) {
                showGlobalInviteDialog(it, onMicPayCount, inviterAvatarUrls, params)
            } else {
                if (ActivityUtils.isActivityValid(activity)) {
                    GroupChatInviteDialog.newInstance(onMicPayCount, inviterAvatarUrls, params).show(
                        it
                    )
                }
            }

        }
    }

    /**
     * If the dispatcher service is not available, the dialog is never shown.
     */
    private fun showGlobalInviteDialog(
        activity: FragmentActivity,
        onMicPayCount: Int,
        inviterAvatarUrls: ArrayList<String>,
        params: LiveRoomParams
    ) {
        // 交给弹窗调度器排队显示
        val dialog = GroupChatInviteDialog.newInstance(onMicPayCount, inviterAvatarUrls, params)
        // The delegate waits to check the page until the dispatcher asks to show the dialog, since
        // the page may have finished while the dialog was queued.
        val wrapper = InviteDialogDelegate(activity, dialog)
        ServiceAxis.service(IDialogShowingDispatcher::class.java)?.let {
            it.addUnicastDialogDelegate(activity, wrapper)
        }
    }

    /**
     * Business types of 5 or more count as multi-live; handleInviteLiveInterconnect drops lower
     * values.
     */
    private fun isMultiLiveBzType(liveBzType:Int):Boolean{
        return liveBzType >= 5
    }

    //多人房结对邀更新
    override fun onUpdateLiveInterconnect(info: LpfLiveroomtemplateV2.LiveRoomInfoV2) {
    }

    //多人房结对邀连麦结果
    override fun onInviteLiveInterconnectResult(info: LpfLiveinterconnect.InviteLiveInterconnectResultUnicast) {

    }

    //多人房结对邀连麦结束
    override fun onLiveInterconnectEnd(info: LpfLiveinterconnect.LiveInterconnectEndUnicast) {
    }

    //多人房结对邀申请连麦列表更新
    override fun onApplyConnectListUpdated(info: LpfLiveinterconnect.ApplyConnectUpdateUnicast) {
    }

    /**
     * Adapts a GroupChatInviteDialog to the dispatcher's delegate contract: the dispatcher
     * subscribes to shouldShow and learns from the emitted value whether the dialog appeared.
     */
    class InviteDialogDelegate(private val activity: FragmentActivity, private val dialog: GroupChatInviteDialog) :
        com.dorvarex.callme.dialogdispatcher.IDialogDelegate {
        override fun shouldShow(): io.reactivex.Observable<Boolean> {
            // 延迟20ms后在主线程检查页面状态并显示弹窗
            return io.reactivex.Observable.create<Boolean> { emitter ->
                AndroidSchedulers.mainThread().scheduleDirect({
                    // Emitting true means the dialog was shown, and false tells the dispatcher it
                    // was not. The emitter gets exactly one value and is never completed.
                    if (ActivityUtils.isActivityValid(activity)) {
                        dialog.show(activity)
                        emitter.onNext(true)
                    } else {
                        emitter.onNext(false)
                    }

                }, 20, TimeUnit.MILLISECONDS)
            }
        }

        /**
         * A fixed name the dispatcher can use to identify this kind of dialog.
         */
        override val dialogName: String
            get() = "GroupChatInviteDialog"

    }





    /**
     * Registered by init; it fills the weak references that inviteToRoom and the getters read.
     */
    class InviteActivityTracker : SimpleActivityLifecycleCallbacks() {
        override fun onActivityResumed(activity: Activity?) {
            // Each resume replaces the tracked page, so the field names the latest resumed
            // activity.
            resumedActivity?.clear()
            resumedActivity = WeakReference(activity)
            super.onActivityResumed(activity)
        }

        override fun onActivityCreated(activity: Activity?, savedInstanceState: android.os.Bundle?) {
            // Only MultiLiveActivity instances are tracked, and a newly created one replaces the
            // previous one.
            if (activity is MultiLiveActivity) {
                multiLiveActivity?.clear()
                multiLiveActivity = WeakReference(activity)
            }
            super.onActivityCreated(activity, savedInstanceState)
        }

        override fun onActivityDestroyed(activity: Activity?) {
            // The tracked page is compared with the destroyed one, so destroying an older
            // MultiLiveActivity does not drop a newer one's reference.
            if (multiLiveActivity?.get() == activity) {
                multiLiveActivity?.clear()
                multiLiveActivity = null
            }
            super.onActivityDestroyed(activity)
        }
    }
}
