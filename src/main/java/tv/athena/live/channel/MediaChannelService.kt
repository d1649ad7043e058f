/*
 * Joins a media room for a uid. It resets engine state, fetches live parameters through
 * LiveParamsRepository and checks the stream id, stream uid and token in the response. It then
 * asks ThunderHandleManager to join the room. The caller's callback is parked in joinCallback and
 * answered by whichever comes first: onJoinRoomSuccess, onError, or a 5-second timeout posted on
 * the main looper. The service registers itself as a Thunder event handler when joining and
 * unregisters when leaving. It keeps the last code-0 parameters for getCurrentMediaParams.
 */
package tv.athena.live.channel

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.thunder.livesdk.ThunderEventHandler
import com.yy.liveplatform.proto.nano.LpfMedia
import tv.athena.annotation.ServiceRegister
import tv.athena.live.api.IDataCallback
import tv.athena.live.api.channel.IMediaChannelService
import tv.athena.live.basesdk.thunderblotwrapper.ThunderEventAdapter
import tv.athena.live.basesdk.thunderblotwrapper.ThunderHandleManager
import tv.athena.live.config.UriConfig
import tv.athena.live.utils.LiveLogger
import tv.athena.live.utils.ServiceUtils
import tv.athena.live.utils.StatisticsUtils
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage

@ServiceRegister(serviceInterface = IMediaChannelService::class)
class MediaChannelService() : ThunderEventAdapter(), IMediaChannelService {

    /**
     * Callback of a join still waiting on Thunder. It is set just before joinRoom and cleared by
     * the first of success, error or timeout, so that path answers the caller once.
     */
    private var joinCallback: IDataCallback<Int>? = null

    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Set by onError and reset before each joinRoom attempt, so the timeout does not fail a join
     * that onError has already failed.
     */
    private var errored: Boolean = false

    /**
     * The uid from the last join, as a string, used as the key when statistics events are ended
     * from the response callback and the timeout.
     */
    private var uid: String? = null

    private var mToken: String = ""
    /**
     * Last response with code 0. It is cleared at the start of every join and on leave.
     */
    private var mediaParams: LpfMedia.GetLiveParametersResp? = null

    companion object {
        private const val TAG = "MediaChannelService"
    }

    override fun joinMediaChannel(
        uid: Long,
        liveBzType: Int?,
        bzSid: String?,
        mediaArea: Int?,
        callback: IDataCallback<Int>?
    ) {
        LiveLogger.info(
            TAG,
            "joinMediaChannel liveBzType=$liveBzType bzSid=$bzSid uid=$uid mediaArea=$mediaArea"
        )
        // Cleared first so getCurrentMediaParams returns null until a new code-0 response arrives.
        mediaParams = null
        // A uid of 0 or below fails with -1000 before any engine state changes or any statistics
        // event begins.
        if (uid <= 0) {
            callback?.onDataNotAvailable(-1000, "uid is invalid")
            return
        }
        // Optional fields are set only when given; otherwise the request keeps its defaults.
        val req: LpfMedia.GetLiveParametersReq = LpfMedia.GetLiveParametersReq().apply {
            liveBzType?.let { this.liveBzType = it }
            bzSid?.let { this.bzSid = it }
        }

        // Registering here lets onJoinRoomSuccess and onError reach this service. Any current room
        // is left and remote audio and video are stopped before the new join.
        ThunderHandleManager.getEventHandler()?.register(this)
        ThunderHandleManager.leaveRoom()
        mediaArea?.let { ThunderHandleManager.getEngine()?.setArea(it) }
        ThunderHandleManager.getEngine()?.stopAllRemoteAudioStreams(true)
        ThunderHandleManager.getEngine()?.stopAllRemoteVideoStreams(true)

        this.uid = uid.toString()
        StatisticsUtils.setUid(uid.toString())

        // Begins a statistics event keyed by the uid. The failure paths below end it under the
        // same key.
        StatisticsUtils.addBeginEvent(UriConfig.getUrl(), "$uid")

        LiveParamsRepository.getLiveParameters(
            req,
            object :
                ServiceUtils.ServiceCallback<LpfMedia.GetLiveParametersResp>() {
                override fun get(): LpfMedia.GetLiveParametersResp {
                    return LpfMedia.GetLiveParametersResp()
                }

                override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
                    LiveLogger.info(
                        TAG,
                        "joinMediaChannel.onMessageFail errorCode = $errorCode , $ex"
                    )
                    fail(errorCode.getCode(), errorCode.getDescription())
                }

                /** Ends the statistics event begun before the request, keyed by the same uid, and fails the join. */
                private fun fail(code: Int, desc: String) {
                    StatisticsUtils.addEndEvent(
                        UriConfig.getUrl(),
                        "fail",
                        this@MediaChannelService.uid ?: ""
                    )
                    callback?.onDataNotAvailable(code, desc)
                }

                override fun onMessageSuccess(response: ServiceMessage<LpfMedia.GetLiveParametersResp>) {
                    LiveLogger.info(
                        TAG,
                        "joinMediaChannel.onMessageSuccess ${response.message.code}, ${response.message}"
                    )
                    // Code 0 is success. Any other code goes to the else branch.
                    if (response.message.code == 0) {
                        // Stored before the checks below, so it stays set even when one of them
                        // fails the join.
                        mediaParams = response.message//hold this
                        mToken = response.message.token

                        val mediaStreamId = response.message.mediaStreamId
                        val mediaStreamUid = response.message.mediaStreamUid
                        // Checked in this order: stream uid, stream id, token. The first empty one
                        // fails the join with -1000, and nothing is sent to the engine.
                        if (TextUtils.isEmpty(mediaStreamUid)) {
                            LiveLogger.info(
                                TAG,
                                "*** joinMediaChannel ignore, mediaStreamUid isEmpty ***"
                            )
                            fail(-1000, "mediaStreamUid is empty")
                            return
                        }
                        if (TextUtils.isEmpty(mediaStreamId)) {
                            LiveLogger.warn(
                                TAG,
                                "*** joinMediaChannel ignore, mediaStreamId isEmpty ***"
                            )
                            fail(-1000, "mediaStreamId is empty")
                            return
                        }
                        if (TextUtils.isEmpty(mToken)) {
                            LiveLogger.info(TAG, "*** joinMediaChannel ignore, mToken isEmpty ***")
                            fail(-1000, "token is empty")
                            return
                        }
                        // BroadcastNormalImpl reads userId back as the stream id and roomId as
                        // the stream uid.
                        ThunderHandleManager.setUserId(mediaStreamId)
                        ThunderHandleManager.setRoomId(mediaStreamUid)

                        // If the engine already reports a joined room, the caller gets 0 at once
                        // and no timeout is armed.
                        if (!ThunderHandleManager.isHasJoinRoom()) {
                            LiveLogger.info(
                                TAG,
                                "Try joinMediaChannel($mediaStreamId, $mediaStreamUid) uid=$uid"
                            )

                            //callback has to wait for Thunder onJoinRoomSuccess.
                            joinCallback = callback
                            errored = false
                            // Removing first leaves at most one timeout pending if joins overlap.
                            mainHandler.removeCallbacks(mTimeoutRunnable)
                            mainHandler.postDelayed(mTimeoutRunnable, 5000)
                            // A joinRoom result of -1001 is treated as an immediate success.
                            // onJoinRoomSuccess is called directly, which cancels the timeout and
                            // answers the parked callback with 0. Any other result waits for the
                            // engine callbacks or the timeout.
                            if (ThunderHandleManager.joinRoom(
                                    mToken.toByteArray(),
                                    mediaStreamId,
                                    mediaStreamUid
                                ) == -1001
                            ) {
                                onJoinRoomSuccess(mediaStreamId, mediaStreamUid, 0)
                            }
                        } else {
                            LiveLogger.info(
                                TAG,
                                "Has joinMediaChannel(${ThunderHandleManager.getJoinedRoomName()})"
                            )
                            callback?.onDataLoaded(0)
                        }
                        // The token goes to the engine on both branches, including when the room
                        // was already joined.
                        ThunderHandleManager.getEngine()?.updateToken(mToken.toByteArray())
                    } else {
                        LiveLogger.info(
                            TAG,
                            "joinMediaChannel:${response.message.code},${response.message}"
                        )
                        StatisticsUtils.addEndEvent(
                            UriConfig.getUrl(),
                            "fail",
                            this@MediaChannelService.uid ?: ""
                        )
                        // A non-zero server code is reported as data, not as a failure. For
                        // example, code 5 gives onDataLoaded(5), so callers must check the value
                        // and not only which method fired.
                        callback?.onDataLoaded(response.message.code)
                    }
                }
            })
    }

    override fun leaveMediaChannel() {
        // Undoes joinMediaChannel: it stops receiving engine events, leaves the room, and clears
        // both ids and the stored parameters.
        ThunderHandleManager.getEventHandler().unregister(this)
        ThunderHandleManager.leaveRoom()
        ThunderHandleManager.setUserId(null)
        ThunderHandleManager.setRoomId(null)
        mediaParams = null
    }

    override fun hasJoinMediaChannel(): Boolean {
        return ThunderHandleManager.isHasJoinRoom()
    }

    override fun getCurrentMediaParams(): LpfMedia.GetLiveParametersResp? {
        return mediaParams
    }

    /**
     * Runs 5000 ms after a join attempt unless success or an error removes it first. A
     * still-pending callback gets 401, and the engine is marked as not joined.
     */
    private val mTimeoutRunnable = object : Runnable {
        override fun run() {
            LiveLogger.info(TAG, "mTimeoutRunnable.run")
            mainHandler.removeCallbacks(this)
            // When onError has already run, the join was answered there and the timeout does
            // nothing.
            if (!errored) {
                StatisticsUtils.addEndEvent(
                    UriConfig.getUrl(),
                    "fail",
                    if (uid.isNullOrEmpty()) "" else uid!!
                )
                joinCallback?.let { callback ->
                    callback.onDataNotAvailable(401, "join thunder Room overtime")
                    joinCallback = null

                    ThunderHandleManager.setHasJoinRoom(false)
                }
            }
        }
    }

    /**
     * Reached from Thunder, or directly after a -1001 joinRoom result. The uid parameter here is
     * the engine's stream uid and shadows the field, so the statistics event is ended under that
     * value.
     */
    override fun onJoinRoomSuccess(room: String?, uid: String?, elapsed: Int) {
        LiveLogger.info(TAG, "onJoinRoomSuccess($room, $uid, $elapsed)")
        mainHandler.removeCallbacks(mTimeoutRunnable)
        // With no pending callback, success only cancels the timeout.
        joinCallback?.let { callback ->
            StatisticsUtils.addEndEvent(
                UriConfig.getUrl(),
                "0",
                if (uid.isNullOrEmpty()) "" else uid!!
            )
            callback.onDataLoaded(0)
            joinCallback = null
        }
    }

    override fun onLeaveRoom(status: ThunderEventHandler.RoomStats?) {
    }

    /**
     * Any engine error fails a pending join with 400. errored stays true until the next join
     * attempt resets it.
     */
    override fun onError(error: Int) {
        LiveLogger.info(TAG, "onError($error")
        errored = true
        mainHandler.removeCallbacks(mTimeoutRunnable)
        joinCallback?.let { callback ->
            StatisticsUtils.addEndEvent(
                UriConfig.getUrl(),
                "fail",
                if (uid.isNullOrEmpty()) "" else uid!!
            )
            callback.onDataNotAvailable(400, "join thunder Room error")
            joinCallback = null
        }

    }
}
