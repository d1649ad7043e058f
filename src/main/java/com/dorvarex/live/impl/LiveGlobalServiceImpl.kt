/*
 * Tracks the app's activities through lifecycle callbacks and routes live-room events: it joins or
 * leaves the media channel on login and logout, shows server toasts, and turns channel and
 * link-mic invitations into one of four outcomes. These outcomes are a match hand-off to an open
 * live room, an inviting bar, a multi-person room hand-off, or launching a live room with
 * keep-alive. Three weak activity references are the shared state: the resumed one serves
 * call-restriction checks and launch context, the live one backs getLiveRoomExposedImpl, and the
 * created one serves getTopActivity(false). init must run first, with a context that is an
 * Application, because every listener and bus subscription is set up there. Pending invites are
 * kept as bytes plus a timestamp in multi-process preferences until clearInviteState resets them.
 */
package com.dorvarex.live.impl

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.selnovel.live.gift.WalletApi
import com.selnovel.service.channel.ChannelService
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.basic.ICallGuestAvoid
import com.dorvarex.callme.framework.bean.CallStateEvent
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.platform.ActivityLifecycleCallbacksAdapter
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.framework.util.AppUtils
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.util.DateUtil
import com.dorvarex.callme.framework.util.MultiProcessSharedPref
import com.dorvarex.callme.framework.util.UserIdUtils
import com.dorvarex.callme.pb.nano.Broadcast
import com.dorvarex.callme.webview.api.IJsSupportWebApi
import com.dorvarex.guestclient.IGuestClientService
import com.dorvarex.live.LiveActivity
import com.dorvarex.live.LiveRoomStarter
import com.dorvarex.live.api.ILiveGlobalService
import com.dorvarex.live.api.ILiveRoomExposed
import com.dorvarex.live.api.IMatchSuccessCallback
import com.dorvarex.live.api.LiveInviteInfo
import com.dorvarex.live.dialog.LiveRoomAccepInvitedDialog
import com.dorvarex.live.notify.KeepAliveService
import com.dorvarex.live.report.CallFeedbackReporter
import com.dorvarex.live.utils.VibrateHelper
import com.dorvarex.live2.api.IMultiLiveService
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.im.api.IIMUI
import com.yy.liveplatform.proto.nano.LpfChannel
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect
import com.yy.liveplatform.proto.nano.LpfLiveroomtemplateV2
import com.yy.liveplatform.proto.nano.LpfUser
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import org.json.JSONException
import org.json.JSONObject
import tv.athena.annotation.ServiceRegister
import tv.athena.auth.api.event.LoginSuccessEvent
import tv.athena.auth.api.event.LogoutEvent
import tv.athena.core.axis.ServiceAxis
import tv.athena.live.api.IDataCallback
import tv.athena.live.api.channel.IChannelService
import tv.athena.live.api.channel.IMediaChannelService
import tv.athena.live.api.link_mic.ILinkMicService
import tv.athena.live.basesdk.thunderblotwrapper.LeaveRoomInterceptor
import tv.athena.live.basesdk.thunderblotwrapper.ThunderHandleManager
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage
import tv.athena.service.api.event.ServiceUnicastEvent
import tv.athena.util.ToastUtils

/**
 * 处理直播间的全局消息逻辑
 */
@ServiceRegister(serviceInterface = ILiveGlobalService::class)
class LiveGlobalServiceImpl : ILiveGlobalService, IChannelService.EnterChannelListener, ILinkMicService.LinkMicUnicastListener {

    /**
     * Replaced on every resume and never cleared on destroy, so it can point at the last resumed
     * activity until that activity is collected; isCallRestricted, startLiveRoom, isUserOnLive and
     * getTopActivity(true) all read it.
     */
    private var resumedActivityRef: WeakReference<Activity>? = null

    /**
     * Only a LiveActivity is stored here, so opening other screens on top keeps the live room
     * reachable through getLiveRoomExposedImpl and isMatchMode.
     */
    private var liveActivityRef: WeakReference<Activity>? = null

    /**
     * Most recently created activity of any type, returned by getTopActivity(false) and cleared
     * only when that same instance is destroyed.
     */
    private var createdActivityRef: WeakReference<Activity>? = null

    /**
     * Resolved on first access through the mediaChannelService getter; Kotlin's lazy caches
     * whatever that first lookup returns, null included, so a missing service is not looked up
     * again.
     */
    private val mediaChannelServiceLazy: Lazy<IMediaChannelService?> = lazy {
        ServiceAxis.getService(IMediaChannelService::class.java)
    }

    /**
     * Same lazy rule as above; init and the iLinkMicService getter share this one instance.
     */
    private val iLinkMicServiceLazy: Lazy<ILinkMicService?> = lazy {
        ServiceAxis.getService(ILinkMicService::class.java)
    }

    private val logTag = "LiveRoomGlobalMessageCenter"

    private val lifecycleTag = "ActivityLifecycle"

    /**
     * Listeners are registered before the Application cast, so a non-Application context throws
     * only after they are attached; each call adds another full set of listeners and
     * subscriptions, none of which is ever removed.
     */
    override fun init(context: Context) {
        // 观察全局推送/直播间
        val iChannelService: IChannelService? = ServiceAxis.getService(IChannelService::class.java)
        // Channel invite notices from the platform arrive in onEnterChannel.
        iChannelService?.addEnterChannelListener(this)

        val iLinkMicService: ILinkMicService? = iLinkMicServiceLazy.value

        // Link-mic unicasts arrive in the onInviteLiveInterconnect,
        // onInviteLiveInterconnectResult, onLiveInterconnectEnd and onUpdateLiveInterconnect
        // overrides.
        iLinkMicService?.addLinkMicUnicastListener(this)

        val callback = object : ActivityLifecycleCallbacksAdapter() {

            override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
                LogHelper.logError(lifecycleTag, " onActivityCreated -->$activity  [beijingTime: ${DateUtil.getBeijingTime()}]  [timeZone: ${DateUtil.getTimeZone()}]")
                // Checking the type keeps non-live screens from overwriting the live-room
                // reference.
                if (activity is LiveActivity) {
                    liveActivityRef?.clear()
                    liveActivityRef = WeakReference(activity)
                }
                // Clearing the old WeakReference only empties that wrapper; the previous activity
                // itself is untouched.
                createdActivityRef?.clear()
                createdActivityRef = WeakReference(activity)
                super.onActivityCreated(activity, savedInstanceState)
            }

            override fun onActivityResumed(activity: Activity?) {
                LogHelper.logError(lifecycleTag, " onActivityResumed -->$activity")
                resumedActivityRef?.clear()
                resumedActivityRef = WeakReference(activity)
                super.onActivityResumed(activity)
            }

            override fun onActivityStarted(activity: Activity?) {
                LogHelper.logError(lifecycleTag, " onActivityStarted -->$activity")
            }

            override fun onActivityPaused(activity: Activity?) {
                LogHelper.logError(lifecycleTag, " onActivityPaused -->$activity")
            }

            override fun onActivityStopped(activity: Activity?) {
                LogHelper.logError(lifecycleTag, " onActivityStopped -->$activity")
            }

            override fun onActivityDestroyed(activity: Activity?) {
                LogHelper.logError(lifecycleTag, " onActivityDestroyed -->$activity [beijingTime: ${DateUtil.getBeijingTime()}]")
                // Compared against the current referent, so destroying an older activity after a
                // newer one was stored leaves the newer reference in place.
                if (liveActivityRef?.get() == activity) {
                    liveActivityRef?.clear()
                    liveActivityRef = null
                }
                if (createdActivityRef?.get() == activity) {
                    createdActivityRef?.clear()
                    createdActivityRef = null
                }
            }

        }

        (context as Application).registerActivityLifecycleCallbacks(callback)

        // Every server unicast reaches dispatchUnicastEvent, which acts only on the toast type.
        RxBus.getDefault().observe(ServiceUnicastEvent::class.java).subscribe(Consumer {
            dispatchUnicastEvent(it)
        })

        RxBus.getDefault().observe(LoginSuccessEvent::class.java).subscribe(Consumer {
            // The logged-in uid is used as the media channel id.
            joinMediaChannel(it.uid)
        })

        RxBus.getDefault().observe(LogoutEvent::class.java).subscribe(Consumer {
            leaveMediaChannel()
        })

    }

    /**
     * Returns early when the service is missing or a media channel is already joined, so repeated
     * login events do not join twice.
     */
    private fun joinMediaChannel(channelId: Long) {
        if (mediaChannelService == null) {
            LogHelper.logWithoutThrowable(logTag, " mediaChannelService is Null !!!!!")
        }

        val service = mediaChannelService

        if (service == null || service.hasJoinMediaChannel()) {
            return
        }

        // Read from multi-process preferences with default 1; values outside 0..5 fall back to 1,
        // e.g. 7 becomes 1, -1 becomes 1, and 3 stays 3.
        var audioConfig = MultiProcessSharedPref.getInstance().getInt("live_room_thunder_audio_config", 1)

        LogHelper.logWarning(logTag, "LiveRoomGlobalMessageCenter 后台下发的 audioConfig --> $audioConfig")

        if (audioConfig > 5 || audioConfig < 0) {

            audioConfig = 1

        }

        LogHelper.logWarning(logTag, "LiveRoomGlobalMessageCenter current choosed thunder audioConfig --> $audioConfig")

        // The audio config is applied before joining; a null engine skips it.
        ThunderHandleManager.getEngine()?.setAudioConfig(audioConfig, 2, 2)

        service.joinMediaChannel(channelId, null, null, 1, object : IDataCallback<Int> {
            override fun onDataLoaded(data: Int) {
                LogHelper.logError(logTag, " joinMediaChannel:$data")
                // After a successful join, the installed interceptor answers false to
                // canLeaveRoom; leaveMediaChannel swaps in one answering true before leaving.
                ThunderHandleManager.setJoinRoomType(2, object : LeaveRoomInterceptor {
                    override fun canLeaveRoom(): Boolean {
                        return false
                    }
                })
            }

            override fun onDataNotAvailable(errorCode: Int, desc: String) {
                LogHelper.logError(logTag, " joinMediaChannel:$errorCode,desc:$desc")
            }
        })

    }

    /**
     * Either half of the pair is null when the service or its current media params are null.
     */
    override fun getMediaStreamInfo(): Pair<String?, String?> {

        val mediaStreamId = mediaChannelService?.getCurrentMediaParams()?.mediaStreamId

        val streamUid = mediaChannelService?.getCurrentMediaParams()?.mediaStreamUid

        return Pair(mediaStreamId, streamUid)

    }

    /**
     * A missing link-mic service makes this and markBusinessMatchingStop no-ops.
     */
    override fun markBusinessMatchingStart(uid: Long) {
        iLinkMicService?.markBusinessMatchingStart(uid)
    }

    override fun markBusinessMatchingStop() {
        iLinkMicService?.markBusinessMatchingStop()
    }

    private fun leaveMediaChannel() {
        if (mediaChannelService == null) {
            LogHelper.logWithoutThrowable(logTag, " mediaChannelService is Null !!!!!")
        }

        // Inside run the receiver is the media service, so the leaveMediaChannel call below
        // resolves to the service's own method, not this private function.
        mediaChannelService?.run {

            ThunderHandleManager.setJoinRoomType(1, object : LeaveRoomInterceptor {
                override fun canLeaveRoom(): Boolean {
                    return true
                }
            })

            leaveMediaChannel()
        }

    }

    private fun dispatchUnicastEvent(event: ServiceUnicastEvent) {

        LogHelper.logWarning(logTag, " disPatchUnicastEvent uid = ${event.uid}  func -> ${event.funcName} servername -> ${event.serverName} ")

        // Only server "svc_callme_cast" with function "toast" is acted on; all other unicasts are
        // just logged.
        if (event.serverName == "svc_callme_cast" && event.funcName == "toast") {

            showToast(event)

        }

    }

    private fun showToast(event: ServiceUnicastEvent) {

        if (event.serverName == "svc_callme_cast" && event.funcName == "toast") {

            // Only the JSON step below is wrapped in try; this protobuf parse is not.
            val message = Broadcast.BroadcastMessage.parseFrom(event.data)

            val extend = message.content

            val msg = try {

                // Content {"msg":"hi"} gives "hi"; a missing key makes get throw JSONException,
                // caught below, and a non-string value fails the cast, so both give "".
                JSONObject(extend).get("msg") as? String ?: ""

            } catch (e: JSONException) {

                ""

            }

            // An empty message shows no toast.
            if (msg.isNotEmpty()) {

                ToastUtils.show(msg)

            }

        }

    }

    override fun onEnterChannel(bean: LpfChannel.InviteUserToChannelNotice) {

        handleInviteUserToChannel(bean)

        LogHelper.logInfo(logTag, "onEnterChannel")

    }

    override fun onInviteLiveInterconnect(info: LpfLiveinterconnect.InviteLiveInterconnectUnicast) {

        handleInviteLiveInterconnect(info)

        LogHelper.logInfo(logTag, "onInviteLiveInterconnect")

    }

    override fun onInviteLiveInterconnectResult(info: LpfLiveinterconnect.InviteLiveInterconnectResultUnicast) {

        LogHelper.logInfo(logTag, "onInviteLiveInterconnectResult: isAccept=${info.isAccept}")

        // Only a rejection publishes a CallStateEvent, built with false and 4; an acceptance does
        // nothing here.
        if (!info.isAccept) {

            RxBus.getDefault().publish(CallStateEvent(false, 4))

        }

    }

    override fun onApplyConnectListUpdated(info: LpfLiveinterconnect.ApplyConnectUpdateUnicast) {
        // do nothing
    }

    override fun onLiveInterconnectEnd(info: LpfLiveinterconnect.LiveInterconnectEndUnicast) {
        LogHelper.logWarning(logTag, "onLiveInterconnectEnd info.type = ${info.businessType},info.endType = ${info.endType},info.extend = ${info.extend},info.updateConnectInfos = ${info.updateConnectInfos}")
        val liveHostInterface = getLiveRoomExposedImpl()
        val updateConnectInfos = info.updateConnectInfos

        // Each entry whose sid equals the open room's sid triggers onLiveEnd, so two matching
        // entries call it twice; with no live host nothing happens.
        if (updateConnectInfos.isNotEmpty()) {
            info.updateConnectInfos.forEach {
                LogHelper.logWarning(logTag, "onLiveInterconnectEnd end live room updateConnectInfo sid = ${it.sid}, roomSid = ${liveHostInterface?.getRoomSid()}, info = $it")
                val sid = it.sid
                if (liveHostInterface != null && sid == liveHostInterface.getRoomSid()) {
                    liveHostInterface.onLiveEnd()
                }
            }
        }

    }

    override fun onUpdateLiveInterconnect(info: LpfLiveroomtemplateV2.LiveRoomInfoV2) {

        // isSupportedMode accepts only business types 1, 2 and 3; any other type is ignored.
        if (!isSupportedMode(info.liveBzType)) {
            return
        }

        val liveHost = getLiveRoomExposedImpl()

        val isInLiveRoomActivity = liveHost != null

        val isMatchFagmentShowing = liveHost?.isMatchFragmentShowing() ?: false

        LogHelper.logWithoutThrowable(logTag, " onUpdateLiveInterconnect info = $info isMatchFagmentShowing = $isMatchFagmentShowing  isInLiveRoomActivity= $isInLiveRoomActivity")

        // With no live host, getRoomSid yields null, so the sid comparison fails and this
        // end-of-live branch is skipped.
        if (info.channelInfo != null && info.channelInfo?.liveStatus == 0 && info.channelInfo?.sid == liveHost?.getRoomSid()) {
            LogHelper.logWithoutThrowable(logTag, " channelInfo.liveStatus  == 0 , end live !!! ")
            if (liveHost is IMatchSuccessCallback) {
                liveHost.onLiveEnd(true)
            }
            return
        }

        if (info.liveInterconnectStreamInfos != null && info.liveInterconnectStreamInfos.size > 0) {

            // Picks the first stream unless it belongs to the current user and a second exists:
            // [me, B] gives B, [A, me] gives A, [me] gives me.
            var targetAudience: LpfLiveroomtemplateV2.LiveInterconnectStreamInfo? = info.liveInterconnectStreamInfos[0]

            if (targetAudience?.user?.uid == UserIdUtils.getUserId() && info.liveInterconnectStreamInfos.size > 1) {

                targetAudience = info.liveInterconnectStreamInfos[1]

            }

            val streamInfo = targetAudience!!

            val extend = streamInfo.extend

            // Streams whose extend marks an invite are left to the invite path instead of going
            // through onMatchSucceedV2.
            if (isInviteExtend(extend)) {

                LogHelper.logWithoutThrowable(logTag, " onUpdateLiveInterconnect, this is invite mode !!!! stop addVideoView !!!")

                return

            }

            liveHost?.run {

                if (this is IMatchSuccessCallback) {

                    // The room is brought to front only when logging is off and live-room
                    // permission is granted; onMatchSucceedV2 runs either way.
                    if (this is Activity && !BasicConfig.getInstance().isLoggingEnabled && isLiveRoomPermisstionGranted()) {
                        LiveRoomStarter.moveLiveRoomToFront(this)
                    }

                    onMatchSucceedV2(
                            streamInfo.user.uid,
                            streamInfo.bzSid,
                            streamInfo.mediaStreamId,
                            streamInfo.mediaStreamUid,
                            info
                    )
                }

            }

        } else {

            LogHelper.logWithoutThrowable(logTag, " onUpdateLiveInterconnect info is null !!!! ")

        }

    }

    /**
     * True when extend is a JSON object containing replyInviteBzClientExtend or
     * invitedServerExtend; invalid JSON or a non-object throws inside each try and that check
     * yields false, e.g. {"invitedServerExtend":{}} passes only the second check.
     */
    private fun isInviteExtend(extend: String): Boolean {

        val jParser = JsonParser()

        try {

            val jE = jParser.parse(extend)

            if (jE.asJsonObject.get("replyInviteBzClientExtend") != null) {

                return true

            }

        } catch (ignore: Exception) {
        }

        try {

            val jE = jParser.parse(extend)

            if (jE.asJsonObject.get("invitedServerExtend") != null) {

                return true

            }

        } catch (ignore: Exception) {
        }

        return false

    }

    private fun handleInviteUserToChannel(notice: LpfChannel.InviteUserToChannelNotice){

        if (!isSupportedMode(notice.liveBzType)) {
            return
        }

        // Parse errors from extend are printed and swallowed, so a malformed extend does not stop
        // the invite.
        var userInfo: LpfUser.UserInfo? = null
        val userInterface = object : TypeToken<LpfUser.UserInfo>() {
        }
        val type = userInterface.type
        try {
            userInfo = Gson().fromJson(notice.extend, type)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // With a null unicast, extend becomes an empty string, no match branch runs, and
        // inviteToRoom stops at the null-bytes check after logging.
        inviteToRoom(notice.sid, null)

    }

    private fun handleInviteLiveInterconnect(unicast: LpfLiveinterconnect.InviteLiveInterconnectUnicast?) {
        if (unicast == null) {

            LogHelper.logWithoutThrowable(logTag, " handleInviteLiveInterconnect failed, message can not be parsed ")

            return

        }

        // Unsupported business types end here, before any invite state is written or cleared.
        if (!isSupportedMode(unicast.liveBzType)) {
            return
        }

        var userInfo = unicast.inviteUserInfo ?: run {

            LogHelper.logWithoutThrowable(logTag, " handleInviteLiveInterconnect failed, userInfo is null ")

            return

        }

        // A cancel publishes a CallStateEvent carrying the inviter uid, then wipes the stored
        // invite and broadcasts STOP_PLAY_MEDIA; otherwise the invite goes to the inviter's room
        // sid.
        if (unicast.isCancelInvite) {

            RxBus.getDefault().publish(CallStateEvent(false, -1, unicast.inviteUserInfo.user.uid))

            LogHelper.logInfo(logTag, "handleInviteLiveInterconnect: isCancelInvite=true")

            clearInviteState()

        } else {

            inviteToRoom(userInfo.sid, unicast)

        }

    }

    /**
     * Tries the match hand-off first; otherwise it stores the invite, reports it, may bring the
     * app forward, and picks between inviting bar, multi-room hand-off and handleInviteDisplay.
     */
    private fun inviteToRoom(roomSid: Long, unicast: LpfLiveinterconnect.InviteLiveInterconnectUnicast?) {
        LogHelper.logWarning(logTag, "fun inviteToRoom")

        // Uid of the inviting user, or 0 when any link in the chain is null.
        val inviteId = unicast?.inviteUserInfo?.user?.uid ?: 0L

        val liveHost = getLiveRoomExposedImpl()

        val isInLiveRoomActivity = liveHost != null

        val isMatchFagmentShowing = liveHost?.isMatchFragmentShowing() ?: false

        LogHelper.logWarning(logTag, "isInLiveRoomActivity : $isInLiveRoomActivity  inviteId = $inviteId")

        val extInfoParser = JsonParser()

        var jsonExtendStr = unicast?.extend

        if (jsonExtendStr == null) {
            jsonExtendStr = ""
        }

        // This parse runs outside the try below, so only the nested parsing is guarded.
        val jeExt = extInfoParser.parse(jsonExtendStr)

        // The match branch runs only when extend is a JSON object whose bzClientExtend is a JSON
        // string that itself holds inviteMethod "match". An example is
        // {"bzClientExtend":"{\"inviteMethod\":\"match\"}"}. Any exception from parsing is caught
        // here.
        try {

            var method = ""

            if (jeExt.isJsonObject) {

                val jBzObj = jeExt.asJsonObject.get("bzClientExtend")

                // A missing bzClientExtend makes get return null, so asString throws; the catch
                // below logs it and control falls through to the general path.
                val jStrBzClientExtend = jBzObj.asString

                val jBzClientExtendObj = extInfoParser.parse(jStrBzClientExtend)

                if (jBzClientExtendObj.isJsonObject && jBzClientExtendObj.asJsonObject.has("inviteMethod")) {

                    method = jBzClientExtendObj.asJsonObject.get("inviteMethod").asString

                    if (method == "match") {

                        LogHelper.logWarning(logTag, "inviteToRoom 匹配模式:$unicast")

                        try {

                            jBzClientExtendObj.asJsonObject.get("inviteUserUid").asString

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        // 开启对方界面
                        val byInviteUnicast = LpfLiveinterconnect.InviteLiveInterconnectUnicast.toByteArray(unicast)

                        val invitedUid = unicast?.inviteUserInfo?.user?.uid ?: 0L

                        val inviteInfo = LiveInviteInfo(roomSid, invitedUid, byInviteUnicast, 2)

                        // When the match fragment is showing in a live host that implements
                        // IMatchSuccessCallback, the room may be brought forward and
                        // onMatchSucceed is posted 50 ms later on the main thread; otherwise a new
                        // live room starts from the application context with type 2.
                        if (liveHost != null && isMatchFagmentShowing && liveHost is IMatchSuccessCallback) {

                            liveActivityRef?.get()?.run {
                                if (!BasicConfig.getInstance().isLoggingEnabled && liveHost.isLiveRoomPermisstionGranted()) {
                                    LiveRoomStarter.moveLiveRoomToFront(this)
                                }
                            }

                            AndroidSchedulers.mainThread().scheduleDirect({ liveHost.onMatchSucceed(inviteInfo) }, 50, TimeUnit.MILLISECONDS)
                        } else {
                            LiveRoomStarter.startLiveRoom(BasicConfig.getInstance().requireAppContext(), inviteInfo)
                        }

                        // The match path returns without storing the invite, vibrating or starting
                        // keep-alive.
                        return
                    }
                }

            }

        } catch (e: Exception) {
            e.printStackTrace()
            LogHelper.logWarning(logTag, "json exception")
        }

        val bytes = unicast?.let { LpfLiveinterconnect.InviteLiveInterconnectUnicast.toByteArray(it) }

        if (null == bytes) {
            LogHelper.logInfo(logTag, "inviteInfo is null")
            return
        }

        LogHelper.logInfo(logTag, "KeepAliveService startup")

        val currentTimeMs = System.currentTimeMillis()

        // Stored for other processes together with the receive time; clearInviteState resets these
        // keys to null and 0.
        MultiProcessSharedPref.getInstance().putBytes("client_invite_info", bytes)
        MultiProcessSharedPref.getInstance().putLong("client_invite_time", currentTimeMs)

        val appContext = BasicConfig.getInstance().requireAppContext()

        val isForeground = AppUtils.isAppInForeground(appContext)

        // inviteId is a string field; a non-numeric or missing value reports inviter 0.
        val inviterUid = unicast?.inviteId?.toLongOrNull() ?: 0L
        CallFeedbackReporter.reportCallStartedDefault(inviterUid, isForeground)

        //非debug版本且切屏, 直接尝试拉起APP
        if (!BasicConfig.getInstance().isLoggingEnabled) {
            // Only with logging off and the app in the background is the app brought forward; any
            // failure there is ignored.
            if (!isForeground) {
                try {
                    AppUtils.bringAppToFront(appContext)
                } catch (e: Exception) {
                }
            }
        }

        val multiLiveRoomMgr = ServiceAxis.getService(IMultiLiveService::class.java)?.getMultiLiveRoomMgr()

        // True whenever the multi-live service hands back a room manager.
        val isInMultiRoom = multiLiveRoomMgr != null

        // invite from onmic user
        val isOnMicUserInvite = (inviteId != 0L) && (liveHost != null) && (inviteId == liveHost.getOnMicUserId())

        val shownEvaluateAnchorDialog = ServiceAxis.getService(IGuestClientService::class.java)?.isShownEvaluateAnchorDialog() ?: false

        LogHelper.logWarning(logTag, "isInLiveRoomActivity =  $isInLiveRoomActivity ， isShownEvaluateAnchorDialog = $shownEvaluateAnchorDialog isMatchFagmentShowing = $isMatchFagmentShowing  isOnMicUserInvite = $isOnMicUserInvite isInMultiRoom = $isInMultiRoom isForeground = $isForeground")

        //在直播间，或者在fragment中可添加的
        if (isInLiveRoomActivity) {

            // 匹配界面未显示,且非同房间开麦用户
            if (!isMatchFagmentShowing && !isOnMicUserInvite) {
                // The stored invite is wiped and STOP_PLAY_MEDIA broadcast before the bar shows,
                // and the bar itself appears only with logging off.
                clearInviteState()
                if (!BasicConfig.getInstance().isLoggingEnabled) {
                    showInvitingBar(liveHost, unicast, inviterUid, isForeground)
                    LogHelper.logWarning(logTag, "host be invited in the match mode room, show inviting bar !!!")
                }

            } else if (shownEvaluateAnchorDialog) {

                showInvitingBar(liveHost, unicast, inviterUid, isForeground)
                LogHelper.logWarning(logTag, "user be invited in the match mode room on shownEvaluateAnchorDialog , show inviting bar !!!")
            } else {
                handleInviteDisplay(unicast, bytes, roomSid, currentTimeMs, isForeground)
            }

        } else {

            //在多人连麦页面
            if (isInMultiRoom) {
                multiLiveRoomMgr?.inviteToLinkMicMessageReceived(unicast)
                LogHelper.logWarning(logTag, "invited in the multi room, show inviting bar !!!")
            } else {

                handleInviteDisplay(unicast, bytes, roomSid, currentTimeMs, isForeground)
            }

        }

    }

    /**
     * With logging on, a call restriction refuses the invite; then the accept dialog or the live
     * room opens, and keep-alive starts always with logging off but only in the foreground with
     * logging on.
     */
    private fun handleInviteDisplay(unicast: LpfLiveinterconnect.InviteLiveInterconnectUnicast?, bytes: ByteArray, roomSid: Long, currentTimeMs: Long, isForeground: Boolean) {

        val isSupportDebugCallTest =  BasicConfig.getInstance().isLoggingEnabled

        //是否可拨打，部分页面全局邀请弹层时会阻止
        if (isSupportDebugCallTest) {

            val isCallRestrictionExist = isCallRestricted()

            LogHelper.logWarning(logTag, "isCallGuestAvoid:$isCallRestrictionExist")

            if (isCallRestrictionExist) {

                // On restriction the invite is refused, local state cleared, and the server reject
                // cache cleared three seconds later.
                refuseInviteRequest(roomSid, unicast)

                clearInviteState()

                scheduleClearRejectCache(unicast)

                LogHelper.logWarning(logTag, "refuseCall")

                return

            }

        }

        if (isSupportDebugCallTest) {

            // Only when the resumed activity is the chat activity class does the accept dialog
            // show; if that activity is not a FragmentActivity, nothing opens.
            if (getTopActivity(true)?.javaClass == ServiceAxis.getService(IIMUI::class.java)?.getChatActivityClass()) {

                val pageType = (getTopActivity(true) as? FragmentActivity)?.supportFragmentManager

                pageType?.run {

                    LiveRoomAccepInvitedDialog.show(this, unicast)

                }

            } else {

                startLiveRoom(roomSid, unicast)

            }

        } else {

            startLiveRoom(roomSid, unicast)

        }

        if (!isSupportDebugCallTest) {
            // Vibration happens only with logging off.
            VibrateHelper.getInstance().vibrate()
            startKeepAliveForInvite(bytes, currentTimeMs, isForeground)
        } else {

            if (isForeground) {
                startKeepAliveForInvite(bytes, currentTimeMs, isForeground)
            }

        }

    }

    /**
     * Both steps need a non-null live host; with null nothing is shown or reported.
     */
    private fun showInvitingBar(liveHost: ILiveRoomExposed?, unicast: LpfLiveinterconnect.InviteLiveInterconnectUnicast?, inviteId: Long, isForeground: Boolean) {
        if (liveHost != null) {

            liveHost.inviteToLinkMicMessageReceived(unicast)

        }

        if (liveHost != null) {
            CallFeedbackReporter.reportCallStarted(inviteId, isForeground)
        }
    }

    private fun scheduleClearRejectCache(unicast: LpfLiveinterconnect.InviteLiveInterconnectUnicast?) {
        // Posts to the main thread after 3000 ms, sending the inviter uid to clearRejectCache; a
        // null unicast sends nothing.
        AndroidSchedulers.mainThread().scheduleDirect({

            if (null != unicast) {

                ChannelService.send("callme_api",
                        "clearRejectCache",
                        mapOf("uid" to unicast.inviteUserInfo.user.uid),
                        object : IMessageCallback2<CommonPbConfig.PbMessage> {

                            override fun get(): CommonPbConfig.PbMessage {
                                return CommonPbConfig.PbMessage()
                            }

                            override fun onMessageSuccess(response: ServiceMessage<CommonPbConfig.PbMessage>) {
                                LogHelper.logError(logTag, "clearRejectCache :: response = ${response.message}")
                            }

                            override fun onMessageFail(errorCode: ServiceFailResult, exception: Exception?) {
                                LogHelper.logError(logTag, "clearRejectCache onMessageFail :${exception?.message}")
                            }


                        })

            }

        }, 3000, TimeUnit.MILLISECONDS)
    }

    private fun refuseInviteRequest(sid: Long?, unicast: LpfLiveinterconnect.InviteLiveInterconnectUnicast?) {
        // A null sid is sent as 0.
        ServiceAxis.getService(ILinkMicService::class.java)?.refuseInviteLiveInterconnectReq(
                sid ?: 0,
                unicast?.inviteUserInfo!!,
                1,
                unicast.position,
                false,
                null
        )
    }

    /**
     * Restricted if the resumed activity implements ICallGuestAvoid and says so, a JS pay page is
     * foreground, or recharge is showing; a missing service counts as false.
     */
    private fun isCallRestricted(): Boolean {

        val liveActivity = resumedActivityRef?.get()

        val isCallGuestAvoid = (liveActivity as? ICallGuestAvoid)?.isCallGuestAvoid() ?: false

        val isReChargeShow = ServiceAxis.getService(WalletApi::class.java)?.isReChargeShow()

        val isJsPayForeground = ServiceAxis.getService(IJsSupportWebApi::class.java)?.isJsPayForeground

        return isCallGuestAvoid || isJsPayForeground == true || isReChargeShow == true

    }

    private fun startLiveRoom(roomSid: Long, unicast: LpfLiveinterconnect.InviteLiveInterconnectUnicast?) {

        // 开启对方界面
        val byteArray = LpfLiveinterconnect.InviteLiveInterconnectUnicast.toByteArray(unicast)

        // Falls back to the application context once the resumed activity is gone.
        var context: Context = resumedActivityRef?.get() ?: BasicConfig.getInstance().requireAppContext()

        LogHelper.logWarning(logTag, "startLiveRoom context = $context")

        val invitedUid = unicast?.inviteUserInfo?.user?.uid ?: 0L

        LiveRoomStarter.startLiveRoom(context, LiveInviteInfo(roomSid, invitedUid, byteArray))

    }

    private fun startKeepAliveForInvite(bytes: ByteArray, currentTimeMs: Long, isForeground: Boolean) {
        // Re-parses the stored bytes to get the inviter uid for keep-alive and the accepted
        // report.
        val inviteInfo = LpfLiveinterconnect.InviteLiveInterconnectUnicast.parseFrom(bytes)
        val inviterUid = inviteInfo.inviteUserInfo.user.uid
        val appContext = BasicConfig.getInstance().requireAppContext()
        KeepAliveService.startKeepAlive(appContext, inviterUid, currentTimeMs, true)
        CallFeedbackReporter.reportCallAccepted(inviterUid, isForeground)
    }

    private fun clearInviteState() {

        MultiProcessSharedPref.getInstance().putBytes("client_invite_info", null)
        MultiProcessSharedPref.getInstance().putLong("client_invite_time", 0)

        // Broadcast to any receiver listening for STOP_PLAY_MEDIA, sent each time state is
        // cleared.
        val intent = Intent().setAction("STOP_PLAY_MEDIA")
        BasicConfig.getInstance().requireAppContext().sendBroadcast(intent)

    }

    override fun isUserOnLive(): Boolean {
        LogHelper.logError(logTag, "LiveRoomGlobalMessageCenter isUserOnLive")
        // Relies on the resumed activity, so it returns false while any other screen sits on top
        // of the live room.
        return (resumedActivityRef?.get() as? LiveActivity)?.isUserOnLive() ?: false
    }

    override fun isMatchMode(): Boolean {
        LogHelper.logError(logTag, "LiveRoomGlobalMessageCenter isUserOnLive")
        // Reads liveActivityRef instead, so the answer survives other screens opened above the
        // live room.
        return (liveActivityRef?.get() as? LiveActivity)?.isInLiveRoom() ?: false
    }

    override fun getTopActivity(isForContact: Boolean): Activity? {
        // true returns the resumed activity, false the last created one; either may be null once
        // collected.
        return if (isForContact) {
            resumedActivityRef?.get()
        } else {
            createdActivityRef?.get()
        }
    }

    override fun getLiveActivityClass(): Class<out Activity> {
        return LiveActivity::class.java
    }

    override fun getLiveRoomExposedImpl(): ILiveRoomExposed? {
        // Null when no live activity is held or it does not implement ILiveRoomExposed.
        return liveActivityRef?.get() as? ILiveRoomExposed
    }

    private val mediaChannelService: IMediaChannelService?
        get() = mediaChannelServiceLazy.value

    private fun isSupportedMode(supportedModes: Int): Boolean {

        // Accepts only 1, 2 or 3; e.g. 0 or 4 returns false and the calling handler exits early.
        return supportedModes == 1 ||
                supportedModes == 2 ||
                supportedModes == 3

    }

    private val iLinkMicService: ILinkMicService?
        get() = iLinkMicServiceLazy.value

}
