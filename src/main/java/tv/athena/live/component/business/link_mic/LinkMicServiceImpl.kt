/*
 * Handles link-mic interconnect signalling for the live room. Once init subscribes the object,
 * registerUnicast routes each pushed unicast by name to a handler that parses its protobuf bytes,
 * posts a LiveRoomUpdateMessage and notifies every listener. Outgoing requests go through one
 * LinkMicRequestSender, with callbacks that turn response codes into IDataCallback results or log
 * lines. Between markBusinessMatchingStart and markBusinessMatchingStop, a timer polls the user's
 * living room info until handleLiveRoomInfo finds a stream from another uid and records statistics
 * once. Pushed updates and polled info share handleLiveRoomInfo, so listeners get
 * onUpdateLiveInterconnect from both paths.
 */
package tv.athena.live.component.business.link_mic

import com.yy.liveplatform.proto.nano.LpfLiveinterconnect
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect.ApplyConnectUpdateUnicast
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect.InviteLiveInterconnectResultUnicast
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect.InviteLiveInterconnectUnicast
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect.LiveInterconnectEndUnicast
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect.ReplyInviteLiveInterconnectReq
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect.ReplyInviteLiveInterconnectResp
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect.ReportReceiveInviteLiveInterconnectUnicastResp
import com.yy.liveplatform.proto.nano.LpfLiveroomtemplateV2
import com.yy.liveplatform.proto.nano.LpfLiveroomtemplateV2.LiveRoomInfoV2
import com.yy.liveplatform.proto.nano.LpfLiveroomtemplateV2.UpdateLiveInterconnectUnicast
import java.util.concurrent.CopyOnWriteArrayList
import tv.athena.annotation.MessageBinding
import tv.athena.annotation.ServiceRegister
import tv.athena.core.sly.ComponentRegistry
import tv.athena.live.api.IDataCallback
import tv.athena.live.api.link_mic.ILinkMicService
import tv.athena.live.component.business.broadcasting.accessibility.time.ITimerApi
import tv.athena.live.component.business.broadcasting.accessibility.time.ObserTimeListener
import tv.athena.live.component.business.broadcasting.accessibility.time.TimerApiImpl
import tv.athena.live.component.business.link_mic.signaling.LinkMicRequestSender
import tv.athena.live.config.UriConfig
import tv.athena.live.event.message.LiveRoomUpdateMessage
import tv.athena.live.utils.LiveLogger
import tv.athena.live.utils.ServiceUtils
import tv.athena.live.utils.StatisticsUtils
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage
import tv.athena.service.api.event.UnicastMessage

/**
 * 互动连麦服务(Interactive link-mic service)
 */
@ServiceRegister(ILinkMicService::class)
class LinkMicServiceImpl : ILinkMicService {
    companion object {
        private const val TAG = "LinkMicServiceImpl"
    }

    /**
     * Timestamp of the last accepted update unicast. It starts at 0 and is never reset here, so a
     * later push with a smaller timestamp is dropped while one with an equal timestamp is still
     * accepted.
     */
    private var lastUpdateTimestamp: Long = 0

    // 定时请求相关的
    private var matchingStartTime: Long = 0
    /**
     * Polling timer of the current matching session; each markBusinessMatchingStart stops the old
     * one and stores a new one here.
     */
    private var timer: ITimerApi? = null
    /**
     * Ticks seen by the current timer. It is reset to 0 on start and on stop, and it both spaces
     * the polls and caps how many go out.
     */
    private var connectCount = 0
    /**
     * Set once a peer stream is found in the current session. It stops further statistics
     * recording and makes the next tick stop the timer.
     */
    private var hasGotLivingRoomInfo: Boolean = false
    /**
     * Statistics key of the matching event, non-null only between start and stop;
     * handleLiveRoomInfo records a match only while it is set.
     */
    private var matchRequestTag: String? = null

    // 防串频 标记 uid等
    private var matchingUid: Long? = null
    /**
     * matchingUid is the uid passed to markBusinessMatchingStart, and a stream from any other uid
     * counts as the match; matchTimeMillis is the start time handed to the matched-time statistics
     * event.
     */
    private var matchTimeMillis: Long? = null

    // 服务端推送过来的信令名称
    private val inviteUnicastName = "inviteLiveInterconnectUnicast"
    /**
     * These names are compared with UnicastMessage.unicastName in registerUnicast, and a push
     * whose name matches none of them is ignored.
     */
    private val inviteResultUnicastName = "inviteLiveInterconnectResultUnicast"
    private val interconnectEndUnicastName = "liveInterconnectEndUnicast"
    private val applyConnectUpdateUnicastName = "applyConnectUpdateUnicast"
    private val updateInterconnectUnicastName = "updateLiveInterconnectUnicast"

    /**
     * Unicast and event listeners share this one list. Because it is a copy-on-write list, forEach
     * walks a snapshot, so a listener can add or remove listeners while a handler is dispatching.
     */
    private val listeners = CopyOnWriteArrayList<ILinkMicService.LinkMicUnicastListener>()
    /**
     * The contains check keeps a listener from being added twice, so each listener receives a
     * given message once.
     */
    override fun addLinkMicUnicastListener(listener: ILinkMicService.LinkMicUnicastListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    override fun removeLinkMicUnicastListener(listener: ILinkMicService.LinkMicUnicastListener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener)
        }
    }

    /**
     * Event listeners go into the same list as unicast listeners, so they get the same callbacks
     * in registration order.
     */
    override fun addLinkMicEventListener(listener: ILinkMicService.AbsLinkMicEventListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    override fun removeLinkMicEventListener(listener: ILinkMicService.AbsLinkMicEventListener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener)
        }
    }

    /**
     * Starts or restarts a matching session. All session state is reset, a fresh timer drives
     * requestLivingRoomInfo, and a matching statistics event begins under a new tag.
     */
    override fun markBusinessMatchingStart(uid: Long) {
        LiveLogger.info(TAG, "markBusinessMatchingStart, uid=$uid")
        matchingUid = uid
        // 重置失败回调次数,标记上麦请求时间
        matchingStartTime = System.currentTimeMillis()
        // The previous timer is stopped first, so two sessions never poll at once when start is
        // called twice without a stop.
        timer?.stopTimer()
        connectCount = 0
        hasGotLivingRoomInfo = false
        matchTimeMillis = System.currentTimeMillis()
        timer = TimerApiImpl().apply {
            addObserTimeListener(object : ObserTimeListener {
                override fun changeLiveTime(second: Long) {
                    LiveLogger.info(TAG, "ObserTimeListener: ")
                    // The count is incremented before the check, so polls go out on ticks 3, 6, 9,
                    // 12 and 15, at most five requests; tick 16, or the first tick after a match,
                    // stops the timer.
                    connectCount++
                    if (connectCount <= 15 && !hasGotLivingRoomInfo) {
                        // 三秒请求一次
                        if (connectCount % 3 == 0) {
                            requestLivingRoomInfo(uid)
                        }
                    } else {
                        // stopTimer is reached through the field, so it acts on whichever timer is
                        // stored there at that tick.
                        timer?.stopTimer()
                        if (hasGotLivingRoomInfo) {
                            LiveLogger.info(TAG, "hasGotUserLivingRoomInfoV2, cancel timer")
                        } else {
                            LiveLogger.info(TAG, "Reach limt count to getUserLivingRoomInfoV2, cancel timer")
                        }
                    }
                }

                override fun changeLiveTimeStr(timeStr: String) {
                }
            })
        }
        // 开始获取用户直播间信息
        timer?.startTimer()

        // The tag joins start time and uid; a start time of 5000 and uid 42 give 5000-42.
        matchRequestTag = "$matchingStartTime-$uid"
        // Begins the matching statistics event; handleLiveRoomInfo ends it on a match and
        // markBusinessMatchingStop invalidates it.
        StatisticsUtils.addBeginEvent(UriConfig.matchingEventUri, matchRequestTag ?: "")
    }

    /**
     * Ends the session. The timer stops and matchingStartTime becomes 0, which makes
     * requestLivingRoomInfo ignore any response that arrives afterwards.
     */
    override fun markBusinessMatchingStop() {
        LiveLogger.info(TAG, "markBusinessMatchingStop")
        timer?.stopTimer()
        matchingStartTime = 0
        connectCount = 0
        hasGotLivingRoomInfo = false
        matchingUid = 0L
        matchTimeMillis = 0L
        // The tag stays set after a match, so every stop that follows a start marks the matching
        // event invalid, whether a match was found or not.
        if (matchRequestTag != null) {
            StatisticsUtils.setEventInvalid(UriConfig.matchingEventUri)
            matchRequestTag = null
        }
    }

    /**
     * Entry point for pushed messages, called by LinkMicServiceImpl$$SlyBinder. parseFrom errors
     * in the handlers are not caught here, so they propagate to the caller.
     */
    @MessageBinding
    fun registerUnicast(event: UnicastMessage) {
        val eventName = event.unicastName
        when {
            eventName == inviteUnicastName -> handleInviteUnicast(event.unicastData)
            eventName == inviteResultUnicastName -> handleInviteResultUnicast(event.unicastData)
            eventName == interconnectEndUnicastName -> handleInterconnectEndUnicast(event.unicastData)
            eventName == applyConnectUpdateUnicastName -> handleApplyConnectUpdateUnicast(event.unicastData)
            eventName == updateInterconnectUnicastName -> handleUpdateInterconnectUnicast(event.unicastData)
        }
    }

    /**
     * 其他人等发起了邀请直播间主连麦的消息
     */
    private fun handleInviteUnicast(bytes: ByteArray) {
        // The steps run in this order: parse the bytes, signal a room refresh, notify listeners,
        // then acknowledge receipt to the server with the invite's inviteId.
        val inviteUnicast = InviteLiveInterconnectUnicast.parseFrom(bytes)
        LiveLogger.info(TAG, "handleInviteLiveInterconnectUnicast,updateLiveRoomInfo,$inviteUnicast]")
        ComponentRegistry.postMessage(LiveRoomUpdateMessage())
        listeners.forEach {
            it.onInviteLiveInterconnect(inviteUnicast)
        }
        val req = LpfLiveinterconnect.ReportReceiveInviteLiveInterconnectUnicastReq().apply {
            inviteId = inviteUnicast.inviteId
        }
        // ReportInviteReceiveCallback only logs the acknowledgement's result, so a failure does
        // not reach listeners.
        requestSender.reportReceiveInviteLiveInterconnectUnicast(req, ReportInviteReceiveCallback())
    }

    /**
     * 邀请者自己收到别人对他的邀请的同意或拒绝
     */
    private fun handleInviteResultUnicast(bytes: ByteArray) {
        // Delivers the accept or refuse result of an invite this user sent; nothing is sent back
        // to the server.
        val resultUnicast = InviteLiveInterconnectResultUnicast.parseFrom(bytes)
        LiveLogger.info(TAG, "handInviteLiveInterconnectResultUnicast,updateLiveRoomInfo,$resultUnicast]")
        ComponentRegistry.postMessage(LiveRoomUpdateMessage())
        listeners.forEach {
            it.onInviteLiveInterconnectResult(resultUnicast)
        }
    }

    /**
     * 互动连麦结束
     */
    private fun handleInterconnectEndUnicast(bytes: ByteArray) {
        // Notifies listeners that an interconnect ended; no matching-session state is cleared
        // here.
        val byeUnicast = LiveInterconnectEndUnicast.parseFrom(bytes)
        LiveLogger.info(TAG, "handleLiveInterconnectEndUnicast,updateLiveRoomInfo,$byeUnicast]")
        ComponentRegistry.postMessage(LiveRoomUpdateMessage())
        listeners.forEach {
            it.onLiveInterconnectEnd(byeUnicast)
        }
    }

    private fun handleApplyConnectUpdateUnicast(bytes: ByteArray) {
        val byeUnicast = ApplyConnectUpdateUnicast.parseFrom(bytes)
        ComponentRegistry.postMessage(LiveRoomUpdateMessage())
        LiveLogger.info(TAG, "handleLiveInterconnectUpdateUnicast,updateLiveRoomInfo,$byeUnicast")
        listeners.forEach {
            it.onApplyConnectListUpdated(byeUnicast)
        }
    }

    /**
     * **************          SDK API           *******************************
     */

    /**
     * 拒绝邀请直播间主连麦
     */
    override fun refuseInviteLiveInterconnectReq(sid: Long, replyInviteUserInfo: LpfLiveinterconnect.LiveInterconnectInfo, businessType: Int, position: IntArray, isAutoReject: Boolean, callBack: IDataCallback<ReplyInviteLiveInterconnectResp>?) {
        // A non-positive sid is rejected locally with code -1000 and no request is sent; for
        // example, sid 0 goes straight to onDataNotAvailable.
        if (sid <= 0) {
            LiveLogger.info(TAG, "refuseInviteLiveInterconnectReq [sid : $sid]")
            callBack?.onDataNotAvailable(-1000, "当前频道号值 异常")
            return
        }
        // 拒绝接受邀请
        val replyInviteReq = ReplyInviteLiveInterconnectReq().apply {
            this.sid = sid
            // This method only refuses, so isAccept is always false, while position and
            // isAutoReject are passed through unchanged.
            isAccept = false
            this.replyInviteUserInfo = replyInviteUserInfo
            this.businessType = businessType
            this.position = position
            this.isAutoReject = isAutoReject
        }
        LiveLogger.info(TAG, "refuseInviteLiveInterconnectReq [req : $replyInviteReq]")
        requestSender.replyInviteLiveInterconnect(replyInviteReq, ReplyInviteCallback(callBack))
    }

    /**
     * Maps the reply outcome. A transport failure passes the ServiceFailResult code and
     * description, a response code other than 0 passes that code with the message text, and code 0
     * delivers the response. With a null callback the results are only logged.
     */
    private class ReplyInviteCallback(val callback: IDataCallback<ReplyInviteLiveInterconnectResp>?) : ServiceUtils.ServiceCallback<ReplyInviteLiveInterconnectResp>() {
        /**
         * get supplies the empty message that the response bytes are parsed into.
         */
        override fun get(): ReplyInviteLiveInterconnectResp = ReplyInviteLiveInterconnectResp()

        override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
            LiveLogger.info(TAG, "refuseInviteLiveInterconnectReq onMessageFail [errorCode : ${errorCode.resultCode}]")
            callback?.onDataNotAvailable(errorCode.resultCode, errorCode.description)
        }

        override fun onMessageSuccess(response: ServiceMessage<ReplyInviteLiveInterconnectResp>) {
            LiveLogger.info(TAG, "refuseInviteLiveInterconnectReq:${response.message.code},${response.message}")
            if (response.message.code != 0) {
                callback?.onDataNotAvailable(response.message.code, response.message.toString())
            } else {
                callback?.onDataLoaded(response.message)
            }
        }
    }

    /**
     * 核心逻辑更新的消息推送
     */
    private fun handleUpdateInterconnectUnicast(bytes: ByteArray) {
        // Drops pushes older than the last accepted one: with lastUpdateTimestamp 200, a push
        // stamped 150 is discarded, while one stamped 200 or later goes through.
        val updateUnicast = UpdateLiveInterconnectUnicast.parseFrom(bytes)
        if (updateUnicast.timestamp < lastUpdateTimestamp) {
            LiveLogger.warn(TAG, "*** UpdateLiveInterconnectUnicast timestamp is invalid ***")
            return
        }
        LiveLogger.info(TAG, "handleUpdateLiveInterconnectUnicast,updateLiveRoomInfo,$updateUnicast]")
        ComponentRegistry.postMessage(LiveRoomUpdateMessage())
        // The timestamp advances only after the check passes, so a dropped push never moves it.
        lastUpdateTimestamp = updateUnicast.timestamp
        val liveRoomInfo = updateUnicast.liveRoomInfo
        // Pushed room info goes through the same match detection and listener notification as
        // polled room info.
        handleLiveRoomInfo(liveRoomInfo)
    }

    /**
     * Match detection runs only while a matching session is active and has not yet matched, but
     * listeners are notified with v in every case, including outside a session.
     */
    private fun handleLiveRoomInfo(v: LiveRoomInfoV2) {
        LiveLogger.info(TAG, "handlerUserLivingRoomInfoV2 hasGotUserLivingRoomInfoV2=$hasGotLivingRoomInfo mMatchRequestTag=$matchRequestTag mMatchingUid=$matchingUid")
        // 设置了 MatchRequestTag tag 并且还没有获取到用户直播间信息的
        if (!hasGotLivingRoomInfo) {
            val matchRequestTagLoc = matchRequestTag
            if (matchRequestTagLoc != null) {
                // A null or empty stream list only logs a warning; polling goes on, and a later
                // update can still produce the match.
                if ((v.liveInterconnectStreamInfos?.size ?: 0) > 0) {
                    v.liveInterconnectStreamInfos?.forEach {
                        // The first stream whose user uid differs from matchingUid is the matched peer.
                        // A stream with no user also differs, and then records an empty id.
                        if (!hasGotLivingRoomInfo && it.user?.uid != matchingUid) { // 获取到了主播的数据
                            hasGotLivingRoomInfo = true
                            // 活动统计
                            val secondUserId = it.user?.uid?.toString() ?: ""
                            // Ends the matching event under the session tag, then begins the
                            // matched-uid and matched-time events keyed by the peer uid.
                            StatisticsUtils.addEndEvent(UriConfig.matchingEventUri, "0", matchRequestTagLoc)
                            StatisticsUtils.addBeginEvent(UriConfig.matchedUidEventUri, secondUserId)
                            // matchTimeMillis is null only before the first start, and 0 is used
                            // in that case.
                            StatisticsUtils.addBeginEventWithTime(UriConfig.matchedTimeEventUri, matchTimeMillis
                                    ?: 0, secondUserId)
                        }
                    }
                } else { // 获取到的主播数据为空
                    LiveLogger.warn(TAG, "*** LiveRoomInfoV2 empty liveInterconnectStreamInfos ***")
                }
            }
        }
        listeners.forEach {
            it.onUpdateLiveInterconnect(v)
        }
    }

    /**
     * 定时请求用户直播间信息
     */
    private fun requestLivingRoomInfo(uid: Long) {
        // Polls the room info for uid. Failures are only logged, and the timer's next third tick
        // sends another request while the limit is not yet reached.
        LiveLogger.info(TAG, "Time to getUserLivingRoomInfoV2, uid=$uid")
        val req = LpfLiveroomtemplateV2.GetUserLivingRoomInfoReq().apply {
            this.uid = uid
        }
        requestSender.getUserLivingRoomInfo(req, object : ServiceUtils.ServiceCallback<LpfLiveroomtemplateV2.GetUserLivingRoomInfoResp>() {
            override fun get(): LpfLiveroomtemplateV2.GetUserLivingRoomInfoResp = LpfLiveroomtemplateV2.GetUserLivingRoomInfoResp()

            override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
                LiveLogger.info(TAG, "getUserLivingRoomInfoV2 onMessageFail($errorCode)")
            }

            override fun onMessageSuccess(response: ServiceMessage<LpfLiveroomtemplateV2.GetUserLivingRoomInfoResp>) {
                LiveLogger.info(TAG, "getUserLivingRoomInfoV2 onMessageSuccess ${response.message.code}")
                // A non-zero code is dropped without a callback. matchingStartTime is 0 after
                // markBusinessMatchingStop, so a response that arrives after the session ended is
                // also ignored.
                if (response.message.code == 0 && matchingStartTime != 0L) {
                    val liveRoomInfo = response.message.liveRoomInfo
                    handleLiveRoomInfo(liveRoomInfo)
                }
            }
        })
    }

    /**
     * Declared before the init block, so it is initialized before subscribe can deliver any
     * unicast whose handler uses it.
     */
    private val requestSender = LinkMicRequestSender()

    init {
        // Subscribing makes ComponentRegistry route UnicastMessage events to registerUnicast.
        ComponentRegistry.subscribe(this)
    }

    /**
     * Acknowledgement callback that only logs the outcome; nothing is retried or reported to
     * listeners.
     */
    private class ReportInviteReceiveCallback : ServiceUtils.ServiceCallback<ReportReceiveInviteLiveInterconnectUnicastResp>() {
        override fun get(): ReportReceiveInviteLiveInterconnectUnicastResp = ReportReceiveInviteLiveInterconnectUnicastResp()

        override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
            LiveLogger.info(TAG, "ReportReceiveInviteLiveInterconnectUnicastReq onMessageFail $errorCode ")
        }

        override fun onMessageSuccess(response: ServiceMessage<ReportReceiveInviteLiveInterconnectUnicastResp>) {
            LiveLogger.info(TAG, "ReportReceiveInviteLiveInterconnectUnicastReq onMessageSuccess [code : ${response.message.code}]")
        }
    }
}
