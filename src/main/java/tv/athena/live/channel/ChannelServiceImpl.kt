/*
 * Runs the channel entrance flow. A valid sid triggers a V2 entrance request, and a reply with
 * code 0 leads to joining the Thunder media room with the returned stream id and starting a
 * heartbeat. The caller's callback is answered by a failed request, a non-zero code, join success,
 * a join error or a three-second join timeout, and each of these paths clears callBack after using
 * it. The fields callBack, entranceResp, joined, currentSid and the bound ChannelInfo carry state
 * between these calls. leaveChannel leaves the Thunder room only for the sid of the last
 * successful entrance, and unicast invite notices reach the registered enter listeners through
 * registerUnicast.
 */
package tv.athena.live.channel

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.google.protobuf.nano.MessageNano
import com.yy.liveplatform.proto.nano.LpfChannel
import tv.athena.annotation.MessageBinding
import tv.athena.annotation.ServiceRegister
import tv.athena.core.sly.ComponentRegistry
import tv.athena.klog.api.KLog
import tv.athena.live.api.IDataCallback
import tv.athena.live.api.channel.IChannelService
import tv.athena.live.base.manager.ChannelInfo
import tv.athena.live.basesdk.thunderblotwrapper.ThunderEventAdapter
import tv.athena.live.basesdk.thunderblotwrapper.ThunderHandleManager
import tv.athena.live.utils.LiveLogger
import tv.athena.live.utils.LiveRoomBeatHeartUtils
import tv.athena.live.utils.ServiceUtils
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage
import tv.athena.service.api.event.ServiceUnicastEvent

@ServiceRegister(serviceInterface = IChannelService::class)
class ChannelServiceImpl : ThunderEventAdapter(), IChannelService {
    /**
     * Reply of the last successful entrance, kept so onJoinRoomSuccess can copy its code,
     * liveBzType and message into the result. It is cleared at each new entrance and after join
     * success.
     */
    private var entranceResp: LpfChannel.EntranceChannelV2Resp? = null
    /**
     * Pending caller callback for the current entrance. Every path that reports to it sets it to
     * null afterwards, so a later timeout or error cannot report a second time.
     */
    private var callBack: IDataCallback<IChannelService.EnterChannelResult>? = null
    private var model: ChannelInfo? = null
    /**
     * Set false just before the join timeout is armed and true by onJoinRoomSuccess or onError;
     * the timeout reports failure only while it is still false.
     */
    private var joined = false
    private val enterListeners = mutableListOf<IChannelService.EnterChannelListener>()
    /**
     * Main-looper handler that runs the join timeout; joinThunderRoom clears all of its pending
     * messages before arming a new one.
     */
    private val handler = Handler(Looper.getMainLooper())

    init {
        ComponentRegistry.subscribe(this)
    }

    override fun bindCommonViewModel(model: ChannelInfo) {
        // Entrance success writes sid and streamRoomId into this model, and join success copies
        // sid into channelSid; with no model bound, those writes are skipped.
        this.model = model
    }

    @Deprecated("请使用LiveRoomComponentManager")
    override fun entranceChannel(
        uid: Long,
        userName: String?,
        sid: Long,
        password: String?,
        token: String?,
        positionToken: String?,
        extend: String?,
        mediaToken: String?,
        callBack: IDataCallback<IChannelService.EnterChannelResult>?
    ) {
        // Both ids must be positive. For example, uid 0 or sid 0 reports -1000 at once, and no
        // request or broadcast registration happens.
        if (uid > 0L && sid > 0L) {
            // Registered before the request goes out, so it stays registered whatever the reply
            // is; only leaveChannel unregisters it.
            ChannelRepository.registerChannelBroadcast(sid)
            // Replaces any callback still pending from an earlier call, without answering it.
            this.callBack = callBack
            entranceResp = null
            // isOp true marks an entrance; leaveChannel sends the same request type with false.
            requestEntrance(uid, userName, sid, true, password, token, positionToken, extend, object : ServiceUtils.ServiceCallback<LpfChannel.EntranceChannelV2Resp>() {
                override fun get(): MessageNano {
                    return LpfChannel.EntranceChannelV2Resp()
                }

                // A transport failure reports the service error code and description, then drops
                // the callback.
                override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
                    LiveLogger.i(TAG, "entranceChannelV2.onMessageFail ${errorCode.code} - [msg: ${errorCode.description}]")
                    this@ChannelServiceImpl.callBack?.onDataNotAvailable(errorCode.code, errorCode.description)
                    this@ChannelServiceImpl.callBack = null
                }

                override fun onMessageSuccess(message: ServiceMessage<LpfChannel.EntranceChannelV2Resp>) {
                    LiveLogger.i(TAG, "entranceChannelV2.onMessageSuccess,${message.context},${message.message}")
                    // Only code 0 goes on to the media join. The caller is not answered here but
                    // later, by join success, onError or the timeout.
                    if (message.message.code == 0) {
                        model?.sid = sid
                        entranceResp = message.message
                        val mediaStreamId = message.message.mediaStreamId
                        // The room's stream id, which its room-info refresh and watcher ask by.
                        model?.streamRoomId = mediaStreamId
                        // Recorded before the join so a later leaveChannel with this sid is
                        // allowed to leave the Thunder room.
                        currentSid = sid
                        // uid is passed in decimal text, e.g. 12345 becomes "12345".
                        joinThunderRoom(mediaToken, mediaStreamId, uid.toString())
                        //心跳处理
                        LiveRoomBeatHeartUtils.startChanelHeartbeat(sid, uid)
                    } else {
                        // A non-zero code stops any running heartbeat and reports that code with
                        // the reply's text form.
                        LiveRoomBeatHeartUtils.endHeartbeat()
                        this@ChannelServiceImpl.callBack?.onDataNotAvailable(
                            message.message.code, message.message.toString()
                        )
                        this@ChannelServiceImpl.callBack = null
                    }
                }
            })
        } else {
            LiveLogger.w(TAG, "uid and sid must be greater than 0")
            callBack?.onDataNotAvailable(-1000, "uid and sid must be greater than 0")
        }
    }

    override fun entranceChannel(
        uid: Long,
        userName: String?,
        sid: String,
        password: String?,
        token: String?,
        positionToken: String?,
        extend: String?,
        mediaToken: String?,
        callback: IDataCallback<IChannelService.EnterChannelResult>?
    ) {
        // A non-numeric sid or a sid of "0" is logged and reported with -1000. A
        // negative sid passes this check and the Long overload then rejects it with -1000.
        sid.toLongOrNull()?.takeIf { it != 0L }?.let {
            entranceChannel(uid, userName, it, password, token, positionToken, extend, callBack = callback)
        } ?: run{
            LiveLogger.w(TAG, "*** Invalid sid($sid), ignore entranceChannel ***")
            callback?.onDataNotAvailable(-1000, "Invalid sid($sid)")
        }
    }

    /**
     * 使用mediaToken加入Thunder房间，超时未成功则回调失败。
     */
    private fun joinThunderRoom(
        token: String?,
        channelId: String,
        uid: String
    ) {
        // The entrance sid that leaveChannel compares against is recorded by the caller before
        // this join.
        // Any previous Thunder room is left first, unless the join type is two.
        if (!ThunderHandleManager.isJoinRoomTypeTwo()) {
            ThunderHandleManager.leaveRoom()
        }
        // Remote audio and video are muted on the engine, if one exists, before the new join.
        ThunderHandleManager.getEngine()?.stopAllRemoteAudioStreams(true)
        ThunderHandleManager.getEngine()?.stopAllRemoteVideoStreams(true)

        // Lets onJoinRoomSuccess and onError reach this service; only a matching leaveChannel
        // removes the listener.
        ThunderHandleManager.getEventHandler().addEventListener(this)
        // With a null mediaToken no join is made and no timeout is armed, so the callback stays
        // unanswered here.
        token?.let {
            // Kotlin's toByteArray encodes the token as UTF-8.
            val ret = ThunderHandleManager.joinRoom(it.toByteArray(), channelId, uid)
            joined = false
            // Drops any timeout left from an earlier join, so only this join's 3000 ms timeout can
            // fire.
            handler.removeCallbacksAndMessages(null)
            handler.postDelayed({
                if (!joined) {
                    LiveLogger.i(TAG, "joinRoom overtime channelId = $channelId uid = $uid")
                    // After 3000 ms with neither success nor error, the caller gets 401.
                    callBack?.onDataNotAvailable(401, "join thunder Room overtime")
                    callBack = null
                }
            }, 3000L)
            LiveLogger.i(TAG, "call joinRoom = $channelId uid = $uid joinRes=$ret")
            // A return of -1001 is handled as an immediate success with elapsed 0. Other negative
            // returns are only logged, and the caller then waits for onError or the timeout.
            if (ret == -1001) {
                onJoinRoomSuccess(channelId, uid, 0)
            } else if (ret < 0) {
                LiveLogger.i(TAG, "joinRoom thunder failed channelId = $channelId uid = $uid")
            }
        }
    }

    /**
     * Stays -1 until the first successful entrance; leaveChannel does not reset it.
     */
    private var currentSid: Long = -1 // 为了保证 leaveRoom时，和当前的sid是同一个。

    /**
     * Reached from Thunder events or directly from a -1001 join result. If entranceResp is null,
     * the caller gets an empty EntranceChannelResp with result code 0. A RoomStatusEvent is posted
     * only when room is non-null. Setting joined afterwards keeps the pending timeout silent.
     */
    override fun onJoinRoomSuccess(room: String?, uid: String?, elapsed: Int) {
        LiveLogger.i(TAG, "joinRoom success uid = $uid")
        model?.apply {
            this.channelSid = this.sid?.toString()
        }
        val resp = LpfChannel.EntranceChannelResp().apply {
            entranceResp?.let {
                this.code = it.code
                this.liveBzType = it.liveBzType
                this.message = it.message
            }
        }
        callBack?.onDataLoaded(IChannelService.EnterChannelResult(0, resp))
        room?.let {
            LiveLogger.i(TAG, "joinRoom success post RoomStatusEvent ")
            ComponentRegistry.post(RoomStatusEvent(0, room))
        }
        callBack = null
        entranceResp = null
        joined = true
    }

    /**
     * Any engine error is reported as 400 and ends the pending entrance; setting joined keeps the
     * timeout from reporting again.
     */
    override fun onError(error: Int) {
        super.onError(error)
        LiveLogger.i(TAG, "joinRoom onError uid")
        callBack?.onDataNotAvailable(400, "joinRoom onError")
        callBack = null
        joined = true
    }

    override fun leaveChannel(
        uid: Long,
        sid: Long
    ) {
        LiveLogger.i(TAG, "leaveChannel sid = $sid current_sid = $currentSid uid = $uid")
        // 进行leaveRoom操作需要匹配当前sid，避免leave的房间不是当前正在操作的房间
        if (currentSid != -1L && sid == currentSid) {
            ThunderHandleManager.getEventHandler().removeEventListener(this)
            ThunderHandleManager.leaveRoom()
            LiveRoomBeatHeartUtils.endHeartbeat()
        }
        // Muting, broadcast unregistering and the leave request happen for any sid. For example,
        // with currentSid 100 and sid 200, the Thunder room and heartbeat stay, but sid 200's
        // broadcast is unregistered and a leave request for 200 is sent.
        ThunderHandleManager.getEngine()?.stopAllRemoteAudioStreams(true)
        ThunderHandleManager.getEngine()?.stopAllRemoteVideoStreams(true)
        ChannelRepository.unregisterChannelBroadcast(sid)
        // The blank name becomes the uid in requestEntrance, and the request is dropped there
        // unless both uid and sid are positive.
        requestEntrance(uid, "", sid, false, "", "", "", "", LeaveChannelCallback())
    }

    override fun addEnterChannelListener(listener: IChannelService.EnterChannelListener) {
        // The contains check keeps the list free of duplicates.
        if (!enterListeners.contains(listener)) {
            enterListeners.add(listener)
        }
    }

    override fun removeEnterChannelListener(listener: IChannelService.EnterChannelListener) {
        if (enterListeners.contains(listener)) {
            enterListeners.remove(listener)
        }
    }

    /**
     * Fed by the binder for every unicast event. Only funcName "inviteUserToChannelNotice" is
     * acted on; other names are just logged.
     */
    @MessageBinding
    fun registerUnicast(event: ServiceUnicastEvent) {
        KLog.i(TAG, "funcName:${event.funcName}")
        when (event.funcName) {
            "inviteUserToChannelNotice" -> handleInviteNotice(event)
        }
    }

    private fun handleInviteNotice(event: ServiceUnicastEvent) {
        // serviceName must also be "lpfChannel". A parse failure, or an exception thrown by a
        // listener, is logged and stops the remaining listeners from being called.
        if ("inviteUserToChannelNotice" == event.funcName && "lpfChannel" == event.serviceName) {
            try {
                val notice = LpfChannel.InviteUserToChannelNotice.parseFrom(event.data)
                KLog.i(TAG, "inviteUserToChannelNotice,unicast:$notice")
                enterListeners.forEach {
                    it.onEnterChannel(notice)
                }
            } catch (e: Exception) {
                KLog.e(TAG, "parse inviteUserToChannelNotice fail", e)
            }
        }
    }

    override fun inviteUserToChannelReq(
        anchorUid: Long,
        sid: Long,
        toUids: LongArray,
        extend: String,
        callback: IDataCallback<Int>?
    ) {
        // The outcome goes to the caller through InviteUserToChannelCallback.
        ChannelRepository.inviteUserToChannel(
            anchorUid,
            sid,
            toUids,
            extend,
            InviteUserToChannelCallback(callback)
        )
    }

    /**
     * On success, passes the reply's code unchanged, non-zero included. On failure, passes the
     * service error code and description.
     */
    class InviteUserToChannelCallback(private val callback: IDataCallback<Int>?) :
        ServiceUtils.ServiceCallback<LpfChannel.InviteUserToChannelResp>() {

        override fun get(): MessageNano {
            return LpfChannel.InviteUserToChannelResp()
        }

        override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
            LiveLogger.i("ChannelCommonImpl", "inviteUserToChannelReq onMessageFail code $errorCode")
            callback?.onDataNotAvailable(errorCode.code, errorCode.description)
        }

        override fun onMessageSuccess(message: ServiceMessage<LpfChannel.InviteUserToChannelResp>) {
            LiveLogger.i("ChannelCommonImpl", "inviteUserToChannelReq onMessageSuccess code ${message.message.code},${message.message}")
            callback?.onDataLoaded(message.message.code)
        }
    }

    /**
     * Used for leave requests; both outcomes are only logged.
     */
    class LeaveChannelCallback :
        ServiceUtils.ServiceCallback<LpfChannel.EntranceChannelV2Resp>() {
        override fun get(): MessageNano {
            return LpfChannel.EntranceChannelV2Resp()
        }

        override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
            LiveLogger.i(TAG, "leaveChannel request fail errorCode = $errorCode")
        }

        override fun onMessageSuccess(message: ServiceMessage<LpfChannel.EntranceChannelV2Resp>) {
            LiveLogger.i(TAG, "leaveChannel request success ")
        }
    }

    /**
     * Sends nothing and calls no callback unless both sid and uid are positive. A null or empty
     * userName becomes the uid, e.g. 42 becomes "42", and a null extend becomes ""; password and
     * tokens are passed as given.
     */
    private fun requestEntrance(
        uid: Long,
        userName: String?,
        sid: Long,
        isOp: Boolean,
        password: String?,
        token: String?,
        positionToken: String?,
        extend: String?,
        callback: ServiceUtils.ServiceCallback<LpfChannel.EntranceChannelV2Resp>
    ) {
        if (sid > 0 && uid > 0) {
            LiveLogger.i(
                TAG,
                "channelModel.entranceChannel()  sid: $sid,uid: $uid, username: $userName, extend: $extend"
            )
            val uName = if (TextUtils.isEmpty(userName)) {
                val name = uid.toString()
                LiveLogger.d(TAG, "entranceChannel userName = %s", name)
                name
            } else {
                userName
            }
            val req = LpfChannel.EntranceChannelV2Req().apply {
                this.sid = sid
                this.uid = uid
                this.op = isOp
                this.userName = uName
                this.password = password
                this.token = token
                this.positionToken = positionToken
                this.extend = extend ?: ""
            }
            LiveLogger.i(TAG, "entranceChannelV2 req: $req")
            ChannelRepository.entranceChannelV2(req, callback)
        }
    }

    companion object {
        private const val TAG = "ChannelServiceImpl"
    }

}
