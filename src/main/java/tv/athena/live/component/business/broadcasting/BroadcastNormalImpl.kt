/*
 * Runs a broadcaster's live session against the platform service and the media engine. Each start
 * method builds a request, sends it through LiveRequests, and on a zero response code stores sid
 * and bzSid in the shared viewModel. It then registers the channel broadcast, starts the heartbeat
 * and joins the media room through ensureJoinRoom. Several fields carry state across calls and
 * async callbacks: hasStartLive, hasTakeMic, isLiveInfoBound, startLiveParams and pushUrls. When
 * the room join finishes later, onJoinRoomSuccess completes a pending startLive. setComponent must
 * run first, because every viewModel read and write and every engine call goes through the
 * references it sets.
 */
package tv.athena.live.component.business.broadcasting

import android.text.TextUtils
import android.view.WindowManager
import com.yy.liveplatform.proto.nano.LpfGateway
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect
import com.yy.liveplatform.proto.nano.LpfLiveroomtemplateV2
import com.yy.liveplatform.proto.nano.LpfMedia
import tv.athena.live.api.IDataCallback
import tv.athena.live.api.broadcast.bean.LinkMicParams
import tv.athena.live.api.broadcast.bean.LiveRoomTypeParams
import tv.athena.live.api.broadcast.bean.StartLiveParams
import tv.athena.live.api.wath.WatchComponentApi
import tv.athena.live.base.manager.ManagerState
import tv.athena.live.basesdk.thunderblotwrapper.ThunderEventAdapter
import tv.athena.live.basesdk.thunderblotwrapper.ThunderHandle
import tv.athena.live.basesdk.thunderblotwrapper.ThunderHandleManager
import tv.athena.live.channel.ChannelRepository
import tv.athena.live.component.business.broadcasting.request.LiveRequests
import tv.athena.live.config.UriConfig
import tv.athena.live.utils.LiveLogger
import tv.athena.live.utils.LiveRoomBeatHeartUtils
import tv.athena.live.utils.ServiceUtils
import tv.athena.live.utils.StatisticsUtils
import com.dorvarex.callme.feedback.util.UploadUtil
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage

/**
 * Acts both as the IBroadcast implementation and as an engine event adapter, so the media engine
 * calls onJoinRoomSuccess on this same instance once setComponent has registered it.
 */
class BroadcastNormalImpl : ThunderEventAdapter(), IBroadcast {
    /**
     * Taken from component.managerState in setComponent. While it is null, all viewModel reads
     * fall back to defaults such as -1L, and all writes are skipped.
     */
    private var componentManager: ManagerState? = null
    private var component: BroadcastComponent? = null
    /**
     * Holds the URL from the last successful cover upload. startLive uses it when its own coverUrl
     * is empty, and an upload that succeeds with a null URL resets it to null.
     */
    private var uploadedCoverUrl: String? = null
    /**
     * Taken from managerState.thunderHandle in setComponent. Every engine call uses ?., so while
     * it is null those calls do nothing and return null.
     */
    private var rtcEngine: ThunderHandle? = null
    /**
     * Set only after a successful startLive response with a positive sid, and cleared by stopLive
     * and onDestroy. onJoinRoomSuccess and startPublishStream branch on it.
     */
    private var hasStartLive = false
    /**
     * Tracks the last takeMic value. Together with hasStartLive, it decides whether
     * startPublishStream restarts the heartbeat.
     */
    private var hasTakeMic = false
    /**
     * Holds the pending startLive request, so that changeStartLiveStatus can report its result
     * through the stored callback. It is nulled after the first report, so each call is answered
     * at most once.
     */
    private var startLiveParams: StartLiveParams? = null
    /**
     * Set to true by the three bind methods before their request is sent, whatever the outcome,
     * and cleared by both unbind methods. stopLive checks it to unbind first.
     */
    private var isLiveInfoBound = false

    companion object {
        private const val TAG = "BroadcastNormalImpl"
    }

    /**
     * Receives the CDN push URLs from the startLive response. They are added to the engine in
     * startPublishRtmpUrls and removed and cleared in removePublishRtmpUrls, which only stopLive
     * calls.
     */
    private val pushUrls = ArrayList<String>()

    /**
     * stopPreview already calls stopPublishStream, so local audio and video are muted twice here.
     * The heartbeat is ended rather than only reset, and both flags are cleared so no later join
     * event restarts publishing.
     */
    override fun onDestroy() {
        LiveLogger.info(TAG, "onDestroy")
        rtcEngine?.unregisterEventAdapter(this)
        stopPreview()
        stopPublishStream()
        LiveRoomBeatHeartUtils.instance.endHeartbeat()
        hasStartLive = false
        hasTakeMic = false
    }

    /**
     * Must run before any other method. It wires up the manager, the viewModel and the engine, and
     * registers this adapter so that join events reach onJoinRoomSuccess.
     */
    override fun setComponent(component: BroadcastComponent) {
        LiveLogger.info(TAG, "setComponent($component)")
        this.component = component
        this.componentManager = component.managerState
        rtcEngine = componentManager?.thunderHandle
        rtcEngine?.registerEventAdapter(this)
    }

    /**
     * Mutes local streams and stops the camera preview, then resets the heartbeat action.
     * stopPublishStream resets it as well.
     */
    private fun stopPreview() {
        LiveLogger.info(TAG, "stopPreview()")
        stopPublishStream()
        rtcEngine?.stopVideoPreview()
        LiveRoomBeatHeartUtils.instance.resetHeartAction()
    }

    /*
        临时接口，只在本地记录直播信息并开启心跳，不发请求
     */
    override fun tempBindLiveInfo(liveRoomInfoV2: LpfLiveroomtemplateV2.LiveRoomInfoV2, callBack: IDataCallback<Int>?) {
        // Makes no request and does not set isLiveInfoBound, so stopLive will not unbind
        // automatically after this call. mediaStreamId is only logged. A missing uid becomes -1
        // and a null bzSid becomes an empty string, and the callback always receives 0.
        val mediaStreamId = ThunderHandleManager.userId
        val uid = componentManager?.viewModel?.uid ?: -1L
        val sid = liveRoomInfoV2.channelInfo.sid
        val bzSid = liveRoomInfoV2.channelInfo.bzSid ?: ""
        LiveLogger.info(TAG, "tempBindLiveInfo sid=$sid bzSid=$bzSid uid=$uid mediaStreamId=$mediaStreamId")
        componentManager?.viewModel?.sid = sid
        componentManager?.viewModel?.bzSid = bzSid
        ChannelRepository.registerChannelBroadcast(sid)
        LiveRoomBeatHeartUtils.instance.startLiveHeartbeat(sid, uid)
        callBack?.onDataLoaded(0)
    }

    /**
     *
     * 绑定直播信息给中台
     */
    override fun startLiveV2(liveParams: StartLiveParams) {
        // The checks run in order and return early: an empty engine userId or roomId gives code
        // -1, and an empty targetSid gives -2, with no request sent. On success the server code is
        // passed to onDataLoaded even when it is non-zero, so callers must check for 0 themselves.
        LiveLogger.info(TAG, "startLiveV2: liveParams=$liveParams")
        val mediaStreamId = ThunderHandleManager.userId
        val mediaStreamRoomId = ThunderHandleManager.roomId
        if (TextUtils.isEmpty(mediaStreamId)) {
            LiveLogger.warn(TAG, "*** Ignore startLiveV2, mediaStreamId is null ***")
            liveParams.callback?.onDataNotAvailable(-1, "mediaStreamId is null")
            return
        }
        if (TextUtils.isEmpty(mediaStreamRoomId)) {
            LiveLogger.warn(TAG, "*** Ignore startLiveV2, mediaStreamUid is null ***")
            liveParams.callback?.onDataNotAvailable(-1, "mediaStreamUid is null")
            return
        }
        if (TextUtils.isEmpty(liveParams.targetSid)) {
            liveParams.callback?.onDataNotAvailable(-2, "liveParams.targetSid can't be null")
            return
        }
        isLiveInfoBound = true
        LiveRequests.startLiveV2(LpfMedia.StartLiveV2Req().apply {
            extend = liveParams.extend
            liveBzType = liveParams.liveBzType
            title = liveParams.title
            bzSid = liveParams.targetSid
            interconnectPosition = liveParams.interconnectPosition
            this.mediaStreamId = mediaStreamId
            this.mediaStreamUid = mediaStreamRoomId
        }, object : ServiceUtils.ServiceCallback<LpfMedia.StartLiveV2Resp>() {
            override fun get(): LpfMedia.StartLiveV2Resp = LpfMedia.StartLiveV2Resp()

            override fun onMessageSuccess(response: ServiceMessage<LpfMedia.StartLiveV2Resp>) {
                LiveLogger.info(TAG, "startLiveV2.onMessageSuccess ${response.data.code}, ${response.data}")
                LiveLogger.info(TAG, "startLiveV2.startLiveV2Resp=${response.data}")
                applyStartLiveV2Resp(response.data, liveParams.targetSid, true)
                liveParams.callback?.onDataLoaded(response.data.code)
            }

            override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
                LiveLogger.info(TAG, "startLiveV2.onMessageFail errorCode = $errorCode , $ex")
                liveParams.callback?.onDataNotAvailable(errorCode.code, errorCode.message)
            }

        })
    }

    /**
     * Has an effect only when code is 0. In that case sid is written to the viewModel first and
     * read back, so a null manager gives a heartbeat with sid -1L. startComponent becomes the
     * liveState value (false for accept-invite), and the room is joined with the response token
     * and the uid as text.
     */
    private fun applyStartLiveV2Resp(startLiveV2Resp: LpfMedia.StartLiveV2Resp, targetSid: String?, startComponent: Boolean) {
        if (startLiveV2Resp.code == 0) {
            componentManager?.viewModel?.liveState?.value = startComponent
            componentManager?.viewModel?.sid = startLiveV2Resp.sid
            componentManager?.viewModel?.bzSid = targetSid
            ChannelRepository.registerChannelBroadcast(startLiveV2Resp.sid)
            val sid: Long = componentManager?.viewModel?.sid ?: -1L
            val uid: Long = componentManager?.viewModel?.uid ?: -1L
            LiveRoomBeatHeartUtils.instance.startLiveHeartbeat(sid, uid)
            ensureJoinRoom(startLiveV2Resp.token, startLiveV2Resp.sid, uid.toString())
        }
    }

    /**
     * 绑定直播信息给中台并发送邀请给中台
     */
    override fun bindLiveInfoAndSendInvite(liveParams: StartLiveParams, linkMicParams: LinkMicParams) {
        LiveLogger.info(TAG, "bindLiveInfoAndSendInvite: \nliveParams=$liveParams \nlinkMicParams=$linkMicParams")
        val mediaStreamId = ThunderHandleManager.userId
        val mediaStreamRoomId = ThunderHandleManager.roomId
        if (TextUtils.isEmpty(mediaStreamId)) {
            LiveLogger.warn(TAG, "*** Ignore bindLiveInfoAndSendInvite, mediaStreamId is null ***")
            liveParams.callback?.onDataNotAvailable(-1, "mediaStreamId is null")
            return
        }
        if (TextUtils.isEmpty(mediaStreamRoomId)) {
            LiveLogger.warn(TAG, "*** Ignore bindLiveInfoAndSendInvite, mediaStreamUid is null ***")
            liveParams.callback?.onDataNotAvailable(-1, "mediaStreamUid is null")
            return
        }

        if (TextUtils.isEmpty(liveParams.targetSid)) {
            liveParams.callback?.onDataNotAvailable(-2, "liveParams.targetSid can't be null")
            return
        }

        // A null inviteUid or inviteSid counts as 0 and is rejected with -1000 through
        // inviteCallback, not through liveParams.callback. For example, an inviteUid of 0 stops
        // the call before any request or statistics event.
        if ((linkMicParams.inviteUid ?: 0) <= 0) {
            linkMicParams.inviteCallback?.onDataNotAvailable(-1000, "inviteUid 值异常")
            return
        }
        if ((linkMicParams.inviteSid ?: 0) <= 0) {
            linkMicParams.inviteCallback?.onDataNotAvailable(-1000, "inviteSid 值异常")
            return
        }
        // The flag is set before the batch request, so it stays true even if the request later
        // fails. stopLive will then still send an unbind.
        isLiveInfoBound = true
        val startLiveV2Req = LpfMedia.StartLiveV2Req().apply {
            extend = liveParams.extend
            liveBzType = liveParams.liveBzType
            title = liveParams.title
            bzSid = liveParams.targetSid
            interconnectPosition = liveParams.interconnectPosition
            this.mediaStreamId = mediaStreamId
            this.mediaStreamUid = mediaStreamRoomId
        }

        // A targetSid that is not numeric becomes sid 0 in the invite, while the startLiveV2 part
        // keeps the raw text as bzSid.
        val inviteLiveInterconnectReq = LpfLiveinterconnect.InviteLiveInterconnectReq().apply {
            sid = liveParams.targetSid?.toLongOrNull() ?: 0
            inviteUid = linkMicParams.inviteUid ?: 0
            inviteSid = linkMicParams.inviteSid ?: 0
            inviteType = 1
            position = linkMicParams.position
            isCancelInvite = false
            extend = linkMicParams.extend
            businessType = linkMicParams.businessType
            mediaType = linkMicParams.mediaType
        }
        // The invitee uid is the key for all three begin and end statistics events. For example,
        // an inviteUid of 42 opens events A, B and C under "42".
        var uid: String = inviteLiveInterconnectReq.inviteUid.toString()
        StatisticsUtils.addBeginEvent(UriConfig.sendInviteEventA(), uid)
        StatisticsUtils.addBeginEvent(UriConfig.sendInviteEventB(), uid)
        StatisticsUtils.addBeginEvent(UriConfig.sendInviteEventC(), uid)
        // Both requests go in one batch. The callback finds each result by functionName, so the
        // order of resps does not matter, and a missing entry leaves its callback uncalled.
        LiveRequests.startLiveAndInvite(startLiveV2Req, inviteLiveInterconnectReq, object : ServiceUtils.ServiceCallback<LpfGateway.BatchResp>() {
            override fun get(): LpfGateway.BatchResp = LpfGateway.BatchResp()

            override fun onMessageSuccess(response: ServiceMessage<LpfGateway.BatchResp>) {
                LiveLogger.info(TAG, "bindLiveInfoAndSendInvite.onMessageSuccess ${response.data.code}, ${response.data}")
                // Counts the sub-results that came back with code 0. Only a count of exactly 2,
                // meaning both startLiveV2 and inviteLiveInterconnect succeeded, is treated as
                // overall success.
                var times = 0
                // startLiveV2 is handled first so that room state and the heartbeat are in place
                // before the invite callback runs. Its code is reported through onDataLoaded
                // whether it is zero or not.
                response.data.resps?.forEach { inViteBatchWrap ->
                    if (inViteBatchWrap.functionName == "startLiveV2") {
                        var startLiveV2Resp = LpfMedia.StartLiveV2Resp.parseFrom(inViteBatchWrap.payload.value)
                        LiveLogger.info(TAG, "bindLiveInfoAndSendInvite.startLiveV2Resp:${startLiveV2Resp.code},$startLiveV2Resp")
                        applyStartLiveV2Resp(startLiveV2Resp, liveParams.targetSid, true)
                        if (startLiveV2Resp.code == 0)
                            times++
                        liveParams.callback?.onDataLoaded(startLiveV2Resp.code)
                    }
                }
                // A non-zero invite code goes to onDataNotAvailable, with the response's extend
                // text as the message.
                response.data.resps?.forEachIndexed { _, inViteBatchWrap ->
                    if (inViteBatchWrap.functionName == "inviteLiveInterconnect") {
                        var inviteLiveInterconnectResp = LpfLiveinterconnect.InviteLiveInterconnectResp.parseFrom(inViteBatchWrap.payload.value)
                        LiveLogger.info(TAG, "bindLiveInfoAndSendInvite.inviteResp:${inviteLiveInterconnectResp.code},$inviteLiveInterconnectResp")
                        if (inviteLiveInterconnectResp.code == 0) {
                            linkMicParams.inviteCallback?.onDataLoaded(inviteLiveInterconnectResp)
                            times++
                        } else {
                            inviteLiveInterconnectResp?.let {
                                linkMicParams.inviteCallback?.onDataNotAvailable(it.code, it.extend)
                            }
                        }
                    }
                }
                // Example: startLiveV2 returns 0 and the invite returns 1, so times is 1 and all
                // three events end as "fail". On full success only event A is closed with "0", and
                // B and C stay open until unBindLiveInfo marks them invalid.
                if (times != 2) {
                    StatisticsUtils.addEndEvent(UriConfig.sendInviteEventA(), "fail", uid)
                    StatisticsUtils.addEndEvent(UriConfig.sendInviteEventB(), "fail", uid)
                    StatisticsUtils.addEndEvent(UriConfig.sendInviteEventC(), "fail", uid)
                } else {
                    StatisticsUtils.addEndEvent(UriConfig.sendInviteEventA(), "0", uid)
                }
            }

            override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
                LiveLogger.info(TAG, "bindLiveInfoAndSendInvite.onMessageFail errorCode = $errorCode , $ex")
                liveParams.callback?.onDataNotAvailable(errorCode.code, errorCode.message)
                StatisticsUtils.addEndEvent(UriConfig.sendInviteEventA(), "fail", uid)
                StatisticsUtils.addEndEvent(UriConfig.sendInviteEventB(), "fail", uid)
                StatisticsUtils.addEndEvent(UriConfig.sendInviteEventC(), "fail", uid)

            }
        })
    }

    /**
     * 绑定直播信息给中台并发送接受邀请给中台
     */
    override fun bindLiveInfoAndAcceptInvite(liveParams: StartLiveParams, linkMicParams: LinkMicParams) {
        // Only mediaStreamId and targetSid are checked here. An empty engine roomId goes into the
        // request as mediaStreamUid without a check.
        LiveLogger.info(TAG, "bindLiveInfoAndAcceptInvite: \nliveParams=$liveParams \nlinkMicParams=$linkMicParams")
        val mediaStreamId = ThunderHandleManager.userId
        val mediaStreamRoomId = ThunderHandleManager.roomId
        if (TextUtils.isEmpty(mediaStreamId)) {
            LiveLogger.warn(TAG, "*** Ignore bindLiveInfoAndAcceptInvite, mediaStreamId is null ***")
            liveParams.callback?.onDataNotAvailable(-1, "mediaStreamId is null")
            return
        }

        if (TextUtils.isEmpty(liveParams.targetSid)) {
            liveParams.callback?.onDataNotAvailable(-2, "liveParams.targetSid can't be null")
            return
        }
        // The flag is set before sending, just as in the other bind methods, so stopLive will
        // unbind even if this batch fails.
        isLiveInfoBound = true
        val startLiveV2Req = LpfMedia.StartLiveV2Req().apply {
            extend = liveParams.extend
            liveBzType = liveParams.liveBzType
            title = liveParams.title
            bzSid = liveParams.targetSid
            interconnectPosition = liveParams.interconnectPosition
            this.mediaStreamId = mediaStreamId
            this.mediaStreamUid = mediaStreamRoomId
        }

        val replyInviteLiveInterconnectReq = LpfLiveinterconnect.ReplyInviteLiveInterconnectReq().apply {
            sid = liveParams.targetSid?.toLongOrNull() ?: 0
            isAccept = true
            replyInviteUserInfo = linkMicParams.replyInviteUserInfo
            businessType = linkMicParams.businessType
            isAutoReject = false
            position = linkMicParams.position
            mediaType = linkMicParams.mediaType
            extend = linkMicParams.extend
        }

        // The accept events are keyed by the inviter's uid from replyInviteUserInfo, or by an
        // empty string when any part of that chain is null.
        val uid = linkMicParams.replyInviteUserInfo?.user?.uid?.toString() ?: ""

        StatisticsUtils.addBeginEvent(UriConfig.acceptInviteEventA(), uid)
        StatisticsUtils.addBeginEvent(UriConfig.acceptInviteEventB(), uid)
        StatisticsUtils.addBeginEvent(UriConfig.acceptInviteEventC(), uid)
        LiveRequests.startLiveAndReplyInvite(startLiveV2Req, replyInviteLiveInterconnectReq, object : ServiceUtils.ServiceCallback<LpfGateway.BatchResp>() {
            override fun get(): LpfGateway.BatchResp = LpfGateway.BatchResp()

            override fun onMessageSuccess(response: ServiceMessage<LpfGateway.BatchResp>) {
                LiveLogger.info(TAG, "bindLiveInfoAndAcceptInvite:${response.data.code},${response.data}")
                var times = 0
                // startLiveV2 is applied with startComponent false, so on a zero code liveState
                // becomes false while sid, bzSid, the heartbeat and the room join are still set
                // up.
                response.data.resps?.forEach { acceptBatchWrap ->
                    if (acceptBatchWrap.functionName == "startLiveV2") {
                        var startLiveV2Resp = LpfMedia.StartLiveV2Resp.parseFrom(acceptBatchWrap.payload.value)
                        LiveLogger.info(TAG, "bindLiveInfoAndSendInvite.startLiveV2Resp=$startLiveV2Resp")
                        applyStartLiveV2Resp(startLiveV2Resp, liveParams.targetSid, false)
                        if (startLiveV2Resp.code == 0)
                            times++
                        liveParams.callback?.onDataLoaded(startLiveV2Resp.code)
                    }
                }
                // A zero reply code goes to replyInviteCallBack.onDataLoaded, and any other code
                // goes to onDataNotAvailable with the response's extend text.
                response.data.resps?.forEachIndexed { _, acceptBatchWrap ->
                    if (acceptBatchWrap.functionName == "replyInviteLiveInterconnect") {
                        var replyInviteLiveInterConnnectResp = LpfLiveinterconnect.ReplyInviteLiveInterconnectResp.parseFrom(acceptBatchWrap.payload.value)
                        LiveLogger.info(TAG, "bindLiveInfoAndSendInvite:${replyInviteLiveInterConnnectResp.code},$replyInviteLiveInterConnnectResp")
                        if (replyInviteLiveInterConnnectResp.code == 0) {
                            linkMicParams.replyInviteCallBack?.onDataLoaded(replyInviteLiveInterConnnectResp)
                            times++
                        } else {
                            replyInviteLiveInterConnnectResp?.let {
                                linkMicParams.replyInviteCallBack?.onDataNotAvailable(it.code, it.extend)
                            }
                        }
                    }
                }
                // As in the invite path, only a count of 2 closes event A with "0". Any partial
                // result closes all three accept events as "fail".
                if (times != 2) {
                    StatisticsUtils.addEndEvent(UriConfig.acceptInviteEventA(), "fail", uid)
                    StatisticsUtils.addEndEvent(UriConfig.acceptInviteEventB(), "fail", uid)
                    StatisticsUtils.addEndEvent(UriConfig.acceptInviteEventC(), "fail", uid)
                } else {
                    StatisticsUtils.addEndEvent(UriConfig.acceptInviteEventA(), "0", uid)
                }
            }

            override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
                LiveLogger.info(TAG, "bindLiveInfoAndAcceptInvite.onMessageFail errorCode = $errorCode , $ex")
                StatisticsUtils.addEndEvent(UriConfig.acceptInviteEventA(), "fail", uid)
                StatisticsUtils.addEndEvent(UriConfig.acceptInviteEventB(), "fail", uid)
                StatisticsUtils.addEndEvent(UriConfig.acceptInviteEventC(), "fail", uid)
                liveParams.callback?.onDataNotAvailable(errorCode.code, errorCode.message)
            }
        })
    }


    /**
     *解除直播信息的绑定
     */
    override fun unBindLiveInfo(extend: String?, callBack: IDataCallback<Int>?, isLeaveRoom: Boolean) {
        // The local state is torn down before the request is sent and does not depend on its
        // result. A failed endLiveV2 therefore still leaves this side unbound.
        val mediaStreamId = ThunderHandleManager.userId
        val mediaStreamRoomId = ThunderHandleManager.roomId
        val sid = componentManager?.viewModel?.sid
        val bzSid = componentManager?.viewModel?.bzSid
        LiveLogger.info(TAG, "unBindLiveInfo: mediaStreamUid=$mediaStreamRoomId mediaStreamId=$mediaStreamId bzSid=$bzSid 中台返回的Long sid=$sid")
        // Optional fields are copied only when they are non-null, so a null extend or null engine
        // ids leave the request's defaults in place.
        val endLiveV2Req = LpfMedia.EndLiveV2Req().apply {
            extend?.let {
                this.extend = it
            }
            mediaStreamId?.let {
                this.mediaStreamId = mediaStreamId
            }
            mediaStreamRoomId?.let {
                this.mediaStreamUid = mediaStreamRoomId
            }
        }
        // Only when leaving the room are the sid and bzSid cleared and the channel broadcast
        // unregistered. Otherwise they stay, so a later bind or onJoinRoomSuccess can reuse them.
        if (isLeaveRoom) {
            sid?.let {
                ChannelRepository.unregisterChannelBroadcast(it)
            }
            componentManager?.viewModel?.bzSid = null
            componentManager?.viewModel?.sid = 0
        }
        // Resets the heartbeat action rather than ending it, which matches what stopPreview and
        // stopPublishStream do.
        LiveRoomBeatHeartUtils.instance.resetHeartAction()
        isLiveInfoBound = false
        LiveRequests.endLiveV2(endLiveV2Req, object : ServiceUtils.ServiceCallback<LpfMedia.EndLiveV2Resp>() {
            override fun get(): LpfMedia.EndLiveV2Resp = LpfMedia.EndLiveV2Resp()

            override fun onMessageSuccess(response: ServiceMessage<LpfMedia.EndLiveV2Resp>) {
                LiveLogger.info(TAG, "unBindLiveInfo.onMessageSuccess:${response.data.code},${response.data}")
                callBack?.onDataLoaded(response.data.code)
            }

            override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
                LiveLogger.info(TAG, "unBindLiveInfo.onMessageFail errorCode = $errorCode , $ex")
                callBack?.onDataNotAvailable(errorCode.code, errorCode.message)
            }
        })
        // Only the send-invite events are invalidated here. This closes the B and C events that a
        // successful invite left open, and the accept events are not touched.
        StatisticsUtils.setEventInvalid(UriConfig.sendInviteEventA())
        StatisticsUtils.setEventInvalid(UriConfig.sendInviteEventB())
        StatisticsUtils.setEventInvalid(UriConfig.sendInviteEventC())
    }

    /**
     * 解除直播信息的绑定并发送取消邀请的消息
     */
    override fun unBindLiveInfoAndCancelInviteReq(inviteUid: Long, inviteSid: Long,
                                                  businessType: Int, extend: String?,
                                                  callBack: IDataCallback<Int>?) {
        // Unlike unBindLiveInfo, this always leaves the room state: bzSid and sid are cleared and
        // the broadcast is unregistered, with no flag to keep them.
        val mediaStreamId = ThunderHandleManager.userId
        val mediaStreamRoomId = ThunderHandleManager.roomId
        val sid = componentManager?.viewModel?.sid
        val bzSid = componentManager?.viewModel?.bzSid
        LiveLogger.info(TAG, "unBindLiveInfoAndCancelInviteReq: mediaStreamUid=$mediaStreamRoomId mediaStreamId=$mediaStreamId bzSid=$bzSid 中台返回的Long sid=$sid")
        val endLiveV2Req = LpfMedia.EndLiveV2Req().apply {
            extend?.let {
                this.extend = it
            }
            mediaStreamId?.let {
                this.mediaStreamId = mediaStreamId
            }
            mediaStreamRoomId?.let {
                this.mediaStreamUid = mediaStreamRoomId
            }
        }
        // The cancel request must be built before sid is zeroed below. For example, with sid 500
        // it carries 500; built after the reset, it would carry 0.
        val cancelInviteReq = LpfLiveinterconnect.InviteLiveInterconnectReq().apply {
            this.sid = componentManager?.viewModel?.sid ?: 0
            this.inviteUid = inviteUid
            this.inviteSid = inviteSid
            inviteType = 1
            isCancelInvite = true
            this.extend = extend
            this.businessType = businessType
        }
        // The state is cleared before the batch request is sent, so a failed request still leaves
        // the local side unbound.
        componentManager?.viewModel?.bzSid = null
        componentManager?.viewModel?.sid = 0
        sid?.let {
            ChannelRepository.unregisterChannelBroadcast(it)
        }
        LiveRoomBeatHeartUtils.instance.resetHeartAction()
        isLiveInfoBound = false
        // End-live and cancel-invite travel together in one batch. Only the batch's top-level code
        // reaches the callback, and the individual sub-results are not parsed.
        LiveRequests.endLiveAndCancelInvite(endLiveV2Req, cancelInviteReq, object : ServiceUtils.ServiceCallback<LpfGateway.BatchResp>() {
            override fun get(): LpfGateway.BatchResp = LpfGateway.BatchResp()

            override fun onMessageSuccess(response: ServiceMessage<LpfGateway.BatchResp>) {
                LiveLogger.info(TAG, "unBindLiveInfoAndCancelInviteReq:${response.data.code},${response.data}")
                callBack?.onDataLoaded(response.data.code)
            }

            override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
                LiveLogger.info(TAG, "unBindLiveInfoAndCancelInviteReq.onMessageFail errorCode = $errorCode , $ex")
                callBack?.onDataNotAvailable(errorCode.code, errorCode.message)
            }
        })
        StatisticsUtils.setEventInvalid(UriConfig.sendInviteEventA())
        StatisticsUtils.setEventInvalid(UriConfig.sendInviteEventB())
        StatisticsUtils.setEventInvalid(UriConfig.sendInviteEventC())
    }

    /**
     * 开播
     * @param title 直播标题
     * @param coverUrl 直播封面
     * @param extend 扩展字段
     * @param audioSourceType 声音来源类型
     * @param liveBzType 业务类型
     * @param callBack 回调
     */
    @Deprecated("请使用StartLiveParams参数的")
    override fun startLive(title: String, coverUrl: String, extend: String?, liveBzType: Int, audioSourceType: Int, callBack: IDataCallback<Int>?) {
        // Wraps the old arguments into StartLiveParams and forwards them, so both overloads share
        // one path and one pending callback.
        startLive(StartLiveParams(title, coverUrl, extend, liveBzType = liveBzType, audioSourceType = audioSourceType, callback = callBack))
    }

    /**
     * 开播
     */
    override fun startLive(startLiveParams: StartLiveParams) {
        val startLiveReq = LpfMedia.StartLiveReq().apply {
            title = startLiveParams.title
            // The cover is chosen in this order: the params' coverUrl if it is not empty, else the
            // last uploaded URL, else an empty string. For example, an empty coverUrl after an
            // upload that returned "u" sends "u".
            uploadCoverUrl = if (startLiveParams.coverUrl.isNotEmpty()) startLiveParams.coverUrl else uploadedCoverUrl ?: ""
            liveBzType = startLiveParams.liveBzType
            extend = startLiveParams.extend
            interconnectPosition = startLiveParams.interconnectPosition
            startLiveParams.targetSid?.let {
                // A non-numeric targetSid becomes sid 0, as in the bind methods.
                sid = it.toLongOrNull() ?: 0
            }
        }
        LiveLogger.info(TAG, "startLive ($startLiveReq)")
        // The audio source type is applied to the engine before the request, whether or not the
        // request succeeds.
        rtcEngine?.setAudioSourceType(startLiveParams.audioSourceType)
        // Stored so that changeStartLiveStatus, called from this callback, from
        // startMediaLiveAction or from onJoinRoomSuccess, can answer the caller once.
        this.startLiveParams = startLiveParams

        LiveRequests.startLive(startLiveReq, object : ServiceUtils.ServiceCallback<LpfMedia.StartLiveResp>() {
            override fun get(): LpfMedia.StartLiveResp = LpfMedia.StartLiveResp()

            override fun onMessageSuccess(response: ServiceMessage<LpfMedia.StartLiveResp>) {
                LiveLogger.info(TAG, "startLive onMessageSuccess ${response.data.code} , ${response.data}")
                // On code 0, sid is stored even when the next check rejects it. A response sid of
                // 0 or less returns without setting hasStartLive or joining the room.
                if (response.data.code == 0) {
                    componentManager?.viewModel?.sid = response.data.sid
                    val uid: String? = componentManager?.viewModel?.uid.toString()
                    if (response.data.sid <= 0L) {
                        LiveLogger.info(TAG, "startLive [sid : ${response.data.sid}]")
                        return
                    }
                    if (TextUtils.isEmpty(uid)) {
                        LiveLogger.info(TAG, "startLive mUid isEmpty")
                        return
                    }
                    // Must be set before startMediaLiveAction, because a join that finishes
                    // asynchronously reaches onJoinRoomSuccess, which only publishes and reports
                    // success while this flag is true.
                    hasStartLive = true

                    // The URLs are appended to whatever pushUrls already holds. The list is
                    // emptied only by removePublishRtmpUrls.
                    for (info in response.data.pushCDNUrl) {
                        pushUrls.add(info)
                    }
                    startMediaLiveAction(response.data.token, response.data.sid, uid!!, response.data.extend)
                } else {
                    // A non-zero code reports the server message through the pending callback and
                    // clears startLiveParams.
                    changeStartLiveStatus(response.data.code, response.data.message)
                }
            }

            override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
                LiveLogger.info(TAG, "startLive onMessageFail errorCode = $errorCode , $ex")
                changeStartLiveStatus(errorCode.code)
            }
        })
    }

    /**
     * Despite its name, errorMsg carries the response's extend text, which becomes the success
     * message when the room is already joined.
     */
    private fun startMediaLiveAction(token: String?, sid: Long, uid: String, errorMsg: String?) {
        LiveLogger.info(TAG, "startMediaLiveAction token:${if (TextUtils.isEmpty(token)) "" else "***"},sid:$sid,uid:$uid,extend:$errorMsg")
        // When the engine already reports a joined room, publishing and the success report happen
        // now. Otherwise they are left to onJoinRoomSuccess, driven by hasStartLive.
        if (ensureJoinRoom(token, sid, uid)) {
            LiveLogger.info(TAG, "Has joinRoom(${ThunderHandleManager.joinedRoomName})")
            startPublishStream()
            startPublishRtmpUrls()
            changeStartLiveStatus(0, errorMsg)
        }
        // The screen is kept on and the channel broadcast registered whether or not the room is
        // joined yet.
        component?.managerState?.activity?.window?.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        ChannelRepository.registerChannelBroadcast(sid)
    }

    /**
     * Returns whether the engine is in a room after this call, and false at once on an empty token
     * without touching the engine.
     */
    private fun ensureJoinRoom(token: String?, sid: Long, uid: String): Boolean {
        LiveLogger.info(TAG, "ensureJoinRoom token:${if (TextUtils.isEmpty(token)) "" else "***"},sid:$sid,uid:$uid")
        if (TextUtils.isEmpty(token)) {
            return false
        }
        // Registers again before joining so that this adapter receives the join event, even after
        // stopLive has unregistered it.
        rtcEngine?.registerEventAdapter(this)
        if (!ThunderHandleManager.isHasJoinRoom()) {
            LiveLogger.info(TAG, "ensureJoinRoom hasJoinRoom")
            // Joins only when not already in a room. The token is sent as bytes, and the sid and
            // uid are sent as text.
            val ret = ThunderHandleManager.joinRoom(token!!.toByteArray(), sid.toString(), uid)
            // A return of -1001 is handled by calling onJoinRoomSuccess directly with elapsed 0,
            // instead of waiting for an engine event.
            if (ret == -1001) {
                onJoinRoomSuccess(sid.toString(), uid, 0)
            }
        }
        // The token is refreshed on every call with a non-empty token, including when the room was
        // already joined, so an existing session takes the new token.
        rtcEngine?.updateToken(token!!.toByteArray())
        return ThunderHandleManager.isHasJoinRoom()
    }

    /**
     * Each URL is added to the engine as an origin-stream publish target. The value returned by
     * the engine is only logged.
     */
    private fun startPublishRtmpUrls() {
        for (url in pushUrls) {
            val value = rtcEngine?.addPublishOriginStreamUrl(url)
            try {
                val path = url.replace("rtmp", "http").replace("push", "pull") + ".m3u8"
                LiveLogger.info(TAG, "startPublishRtmpUrl [value : $value ] ; [$url ; 播放地址：$path]")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Removes every URL from the engine and then empties the list, so a later startLive starts
     * with only its own URLs.
     */
    private fun removePublishRtmpUrls() {
        for (url in pushUrls) {
            val value = rtcEngine?.removePublishOriginStreamUrl(url)
            LiveLogger.info(TAG, "removePublishRtmpUrl $url ; value = $value")
        }
        pushUrls.clear()
    }

    /**
     * Nothing is uploaded and no callback is made when there is no activity context. Upload
     * results arrive through UploadUtil's callback.
     */
    override fun uploadCoverUrl(imagePath: String, callback: IDataCallback<String>?) {
        val context = componentManager?.activity?.applicationContext
        if (context != null) {
            LiveLogger.info(TAG, "uploadCoverUrl [$imagePath]")
            UploadUtil.instance.uploadFile(imagePath, null, null, object : UploadUtil.UploadCallBack {
                override fun onSuccess(uploadUrl: String?) {
                    // Stored before the null check, so a success with a null URL clears any
                    // earlier upload that startLive would otherwise fall back to.
                    uploadedCoverUrl = uploadUrl

                    uploadUrl?.let {
                        callback?.onDataLoaded(uploadUrl)
                    } ?: callback?.onDataNotAvailable(-1, "uploadCoverUrl fail")
                }

                override fun onFail() {
                    LiveLogger.info(TAG, "uploadCoverUrl onFail()")
                    callback?.onDataNotAvailable(-1, "uploadCoverUrl fail")
                }
            })
        }
    }

    /**
     * Teardown order: unbind if still bound, send endLive asynchronously, then stop preview and
     * publishing, drop the push URLs and, if asked, leave the media room. The local steps do not
     * wait for the server reply.
     */
    override fun stopLive(extend: String?, isLeaveMediaRoom: Boolean, callback: IDataCallback<LpfMedia.EndLiveResp>?) {
        LiveLogger.info(TAG, "stopLive endLiveReq $extend,$isLeaveMediaRoom,$hasStartLive,$isLiveInfoBound ")
        // Covers callers that bound live info but never unbound it, so the platform side is
        // released before endLive is sent.
        if (isLiveInfoBound) {
            LiveLogger.warn(TAG, "************* Lose unBindLiveInfo **************")
            unBindLiveInfo()
        }
        val endLiveReq = LpfMedia.EndLiveReq()
        LiveRequests.endLive(endLiveReq, object : ServiceUtils.ServiceCallback<LpfMedia.EndLiveResp>() {
            override fun get(): LpfMedia.EndLiveResp = LpfMedia.EndLiveResp()

            override fun onMessageSuccess(response: ServiceMessage<LpfMedia.EndLiveResp>) {
                LiveLogger.info(TAG, "endLiveReq onMessageSuccess:${response.data.code},${response.data}")
                if (response.data.code != 0) {
                    callback?.onDataNotAvailable(response.data.code, response.data.message)
                } else {
                    callback?.onDataLoaded(response.data)
                }
            }

            override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
                LiveLogger.info(TAG, "endLiveReq onMessageFail errorCode = $errorCode, $ex")
                callback?.onDataNotAvailable(errorCode.code, errorCode.message)
            }
        })
        // Runs right after the request is queued, not inside its callback, so local media stops
        // even if endLive fails.
        stopPreview()
        removePublishRtmpUrls()
        // When leaving the room, the adapter is unregistered before leaveRoom, so no join event
        // from this room reaches onJoinRoomSuccess afterwards. ensureJoinRoom registers it again.
        if (isLeaveMediaRoom) {
            val sid = componentManager?.viewModel?.sid
            sid?.let {
                ChannelRepository.unregisterChannelBroadcast(it)
            }
            rtcEngine?.unregisterEventAdapter(this)
            rtcEngine?.leaveRoom()
        }
        // Clearing hasStartLive stops a later onJoinRoomSuccess from publishing again or reporting
        // a stale start.
        LiveRoomBeatHeartUtils.instance.resetHeartAction()
        hasStartLive = false
    }

    /**
     * A code of 0 reports success with that code. Any other code reports failure with msg, where a
     * null msg becomes an empty string.
     */
    private fun changeStartLiveStatus(code: Int, msg: String? = "") {
        LiveLogger.info(TAG, "changeStartLiveStatus ($code, $msg)")
        if (code != 0) {
            startLiveParams?.callback?.onDataNotAvailable(code, msg ?: "")
        } else {
            startLiveParams?.callback?.onDataLoaded(code)
        }
        // Clearing the params turns later calls into no-ops. For example, after
        // startMediaLiveAction reports success, a following onJoinRoomSuccess will not call the
        // callback a second time.
        startLiveParams = null
    }

    /**
     * 检测开播权限
     *
     * @param liveBzType
     * @param callBack
     */
    override fun checkLivePermission(liveBzType: Int, callBack: IDataCallback<LpfMedia.CheckLivePermissionResp>) {
        // Success is decided by the envelope's response.code, while the failure message comes from
        // response.data.message.
        val checkLivePermissionReq = LpfMedia.CheckLivePermissionReq()
        checkLivePermissionReq.liveBzType = liveBzType
        LiveLogger.info(TAG, "checkLivePermission $checkLivePermissionReq")
        LiveRequests.checkLivePermission(checkLivePermissionReq, object : ServiceUtils.ServiceCallback<LpfMedia.CheckLivePermissionResp>() {
            override fun get(): LpfMedia.CheckLivePermissionResp = LpfMedia.CheckLivePermissionResp()

            override fun onMessageSuccess(response: ServiceMessage<LpfMedia.CheckLivePermissionResp>) {
                LiveLogger.info(TAG, "checkLivePermission:${response.data.code},${response.data}")
                if (response.code == 0) {
                    callBack.onDataLoaded(response.data)
                } else {
                    callBack.onDataNotAvailable(response.code, response.data.message)
                }
            }

            override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
                LiveLogger.info(TAG, "checkLivePermission onMessageFail ${errorCode.code} - ${errorCode.message}")
                callBack.onDataNotAvailable(errorCode.code, errorCode.message)
            }
        })
    }

    override fun startPublishStream(): Int {
        val mediaStreamId = ThunderHandleManager.userId
        val mediaStreamRoomId = ThunderHandleManager.roomId
        val bzSid = component?.managerState?.viewModel?.bzSid

        val hasJoinMediaChannel = ThunderHandleManager.isHasJoinRoom()
        LiveLogger.info(TAG, "startPublishStream, mediaStreamId=$mediaStreamId mediaStreamUid=$mediaStreamRoomId bzSid=$bzSid hasStartLive=$hasStartLive hasTakeMic=$hasTakeMic hasJoinMediaChannel=$hasJoinMediaChannel")

        var ret = -1
        // Passing false un-mutes the local audio and video streams. The result is 0 only when both
        // engine calls return 0, so a null engine gives -1.
        val ret0 = rtcEngine?.stopLocalAudioStream(false)
        val ret1 = rtcEngine?.stopLocalVideoStream(false)
        if (ret0 == 0 && ret1 == 0) {
            ret = 0
        }

        // The heartbeat restarts only while live or on the mic, and only when the viewModel gives
        // both a sid and a uid.
        if (hasStartLive || hasTakeMic) {
            val sid: Long? = component?.managerState?.viewModel?.sid
            val uid: Long? = component?.managerState?.viewModel?.uid
            if (sid != null && uid != null) {
                LiveRoomBeatHeartUtils.instance.startLiveHeartbeat(sid, uid)
            }
        }
        return ret
    }

    /**
     * Always returns 0, even when there is no engine and nothing was muted.
     */
    override fun stopPublishStream(): Int {
        rtcEngine?.let {
            LiveLogger.info(TAG, "stopPublishStream()")
            it.stopLocalAudioStream(true)
            it.stopLocalVideoStream(true)
        }
        LiveRoomBeatHeartUtils.instance.resetHeartAction()
        return 0
    }

    /**
     * Completes a startLive whose room join finished after the response: it reports success,
     * publishes, and adds the push URLs. With hasStartLive false, only the bzSid fallback below
     * runs.
     */
    override fun onJoinRoomSuccess(mediaStreamId: String, uid: String, elapsed: Int) {
        LiveLogger.info(TAG, "onJoinRoomSuccess [mediaStreamRoomId : $mediaStreamId], [uid: $uid ], [elapsed : $elapsed] , [hasStartLive : $hasStartLive]")
        if (hasStartLive) {
            changeStartLiveStatus(0)
            startPublishStream()
            startPublishRtmpUrls()
        }
        // When no bzSid was set, the numeric sid is used as text. For example, sid 123 gives bzSid
        // "123".
        if(componentManager?.viewModel?.bzSid == null){
            componentManager?.viewModel?.bzSid = componentManager?.viewModel?.sid?.toString()
        }
    }

    /**
     * The flag is updated before the publish call, because startPublishStream reads it to decide
     * whether to restart the heartbeat.
     */
    override fun takeMic(isEnable: Boolean) {
        LiveLogger.info(TAG, "takeMic ($isEnable) ")
        if (isEnable) {
            hasTakeMic = isEnable
            startPublishStream()
        } else {
            hasTakeMic = isEnable
            stopPublishStream()
        }
    }

    /**
     * 切换麦位流类型
     *
     * @param mediaType 流类型
     * @param targetUid 操作的目标用户uid
     * @param callBack
     */
    override fun changeLiveMediaType(mediaType: Int, targetUid: Long, callBack: IDataCallback<LpfMedia.UpdateMediaTypeResp>) {
        // A null or non-positive sid fails at once with -1 and sends no request. The request
        // itself carries sid, mediaType and the target uid.
        val sid = componentManager?.viewModel?.sid

        if (sid != null && sid > 0) {
            val updateMediaTypeReq = LpfMedia.UpdateMediaTypeReq()
            updateMediaTypeReq.sid = sid
            updateMediaTypeReq.mediaType = mediaType
            updateMediaTypeReq.updateUid = targetUid

            findMicMediaType()

            LiveRequests.updateMediaType(updateMediaTypeReq, object : ServiceUtils.ServiceCallback<LpfMedia.UpdateMediaTypeResp>() {
                override fun get(): LpfMedia.UpdateMediaTypeResp = LpfMedia.UpdateMediaTypeResp()

                override fun onMessageSuccess(response: ServiceMessage<LpfMedia.UpdateMediaTypeResp>) {
                    LiveLogger.info(TAG, "changeLiveMediaType.onMessageSuccess:${response.data.code},${response.data}")
                    if (response.data.code == 0) {
                        callBack.onDataLoaded(response.data)
                    } else {
                        callBack.onDataNotAvailable(response.data.code, response.data.message)
                    }
                }

                override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
                    LiveLogger.info(TAG, "changeLiveMediaType onMessageFail ${errorCode.code} - ${errorCode.message} ${ex?.message}")
                    callBack.onDataNotAvailable(errorCode.code, errorCode.message)
                }

            })

            LiveLogger.info(TAG, "changeLiveMediaType $updateMediaTypeReq")
        } else {
            LiveLogger.info(TAG, "changeLiveMediaType() sid is invalid")
            callBack.onDataNotAvailable(-1, "sid is invalid")
        }
    }

    /**
     * Looks up the watch component's mic entries and returns the mediaType of the first entry
     * whose user uid equals this user's uid, or 3 when none matches.
     */
    private fun findMicMediaType(): Int {
        val watchViewModel = componentManager?.componentManager?.getComponent(WatchComponentApi::class.java)
        if (watchViewModel != null) {
            watchViewModel.getMicInfos()?.let {
                for (micInfo in it) {
                    // 因为麦位上的uid为Long类型,所以使用long类型
                    val uid: Long? = componentManager?.viewModel?.uid
                    // Both sides are nullable, so a missing own uid also matches an entry whose
                    // user or uid is null.
                    if (uid == micInfo.value?.user?.uid) {
                        return micInfo.value.mediaType
                    }
                }
            }
        }
        // 未找到自己的麦位时返回 3
        return 3
    }

    /**
     * 切换房间类型
     */
    override fun changeLiveRoomType(params: LiveRoomTypeParams, callBack: IDataCallback<LpfMedia.ChangeLiveRoomTypeResp>) {
        // As with the media type change, a null or non-positive sid fails at once with -1. Only
        // the non-null optional fields from params are copied into the request.
        val sid = componentManager?.viewModel?.sid

        if (sid != null && sid > 0) {
            val changeLiveRoomTypeReq = LpfMedia.ChangeLiveRoomTypeReq()
            changeLiveRoomTypeReq.sid = sid

            // 目标业务类型
            params.targetLiveBzType?.let {
                changeLiveRoomTypeReq.targetLiveBzType = it
            }

            // 原连麦业务类型
            params.originInterconnectBzType?.let {
                changeLiveRoomTypeReq.originInterconnectBzType = it
            }

            // 目标连麦业务类型
            params.targetInterconnectBzType?.let {
                changeLiveRoomTypeReq.targetInterconnectBzType = it
            }

            params.extend?.let {
                changeLiveRoomTypeReq.extend = it
            }

            // positionStretchType is always sent as 2, whatever the params contain.
            changeLiveRoomTypeReq.positionStretchType = 2

            LiveRequests.changeLiveRoomType(changeLiveRoomTypeReq, object : ServiceUtils.ServiceCallback<LpfMedia.ChangeLiveRoomTypeResp>() {
                override fun get(): LpfMedia.ChangeLiveRoomTypeResp = LpfMedia.ChangeLiveRoomTypeResp()

                override fun onMessageSuccess(response: ServiceMessage<LpfMedia.ChangeLiveRoomTypeResp>) {
                    LiveLogger.info(TAG, "changeLiveRoomType.onMessageSuccess:${response.data.code},${response.data}")
                    if (response.data.code == 0) {
                        callBack.onDataLoaded(response.data)
                    } else {
                        // A non-zero code is reported with the whole response's text as the
                        // message, not just a message field.
                        callBack.onDataNotAvailable(response.data.code, response.data.toString())
                    }
                }

                override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
                    LiveLogger.info(TAG, "changeLiveRoomType onMessageFail ${errorCode.code} - ${errorCode.message} ${ex?.message}")
                    callBack.onDataNotAvailable(errorCode.code, errorCode.message)
                }

            })

            LiveLogger.info(TAG, "changeLiveRoomType $changeLiveRoomTypeReq")
        } else {
            LiveLogger.info(TAG, "changeLiveRoomType() sid is invalid")
            callBack.onDataNotAvailable(-1, "sid is invalid")
        }
    }

}
