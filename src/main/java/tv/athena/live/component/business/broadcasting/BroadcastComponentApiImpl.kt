/*
 * Exposes the broadcast component API as one object: live-room calls go to the view model's
 * broadcast object, preview and view calls go to BroadcastView, and engine calls pass straight
 * through to ThunderHandle. It also listens to Thunder events. Each local video stats sample feeds
 * a publish-quality pipeline that reports encoder figures to the server, makes the CDN push
 * request once figures exist, and forwards quality levels to a listener. Quality levels come from
 * the report reply, from heartbeat broadcasts, or from a local estimate when the report fails, and
 * they reach the listener only while reporting is active. setComponent or onCreate must run first;
 * until then the component, view and view-model references are null and most delegating calls do
 * nothing. The stats list and the cdnPushed, pushToCdn and qualityReportActive flags are shared by
 * the event callbacks, the request callbacks and the public calls.
 */
package tv.athena.live.component.business.broadcasting

import android.view.ViewGroup

import com.thunder.livesdk.LiveTranscoding
import com.thunder.livesdk.ThunderAudioFilePlayer
import com.thunder.livesdk.ThunderEventHandler
import com.thunder.livesdk.ThunderMultiVideoViewParam
import com.thunder.livesdk.ThunderRtcConstant
import com.thunder.livesdk.ThunderVideoCanvas
import com.thunder.livesdk.ThunderVideoEncoderConfiguration
import com.thunder.livesdk.video.IVideoCaptureObserver
import com.thunder.livesdk.video.IVideoDecodeObserver
import com.yy.liveplatform.proto.nano.LpfHeartbeat
import com.yy.liveplatform.proto.nano.LpfLiveroomtemplateV2
import com.yy.liveplatform.proto.nano.LpfMedia
import com.yy.mediaframework.gpuimage.custom.IGPUProcess

import tv.athena.annotation.MessageBinding
import tv.athena.core.sly.ComponentRegistry
import tv.athena.klog.api.KLog
import tv.athena.live.api.IDataCallback
import tv.athena.live.api.broadcast.IAudioFilePlayer
import tv.athena.live.api.broadcast.IBroadcastComponentApi
import tv.athena.live.api.broadcast.ILivePublishQualityListener
import tv.athena.live.api.broadcast.bean.LinkMicParams
import tv.athena.live.api.broadcast.bean.LivePublishQuality
import tv.athena.live.api.broadcast.bean.LiveRoomTypeParams
import tv.athena.live.api.broadcast.bean.StartLiveParams
import tv.athena.live.basesdk.config.SdkConfigManager
import tv.athena.live.basesdk.thunderblotwrapper.IThunderBlotApi
import tv.athena.live.basesdk.thunderblotwrapper.ThunderEventAdapter
import tv.athena.live.basesdk.thunderblotwrapper.ThunderHandle
import tv.athena.live.component.business.broadcasting.accessibility.audiofile.AudioFilePlayerImpl
import tv.athena.live.component.business.broadcasting.request.LiveRequests
import tv.athena.live.utils.LiveLogger
import tv.athena.live.utils.ServiceUtils
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage
import tv.athena.service.api.event.ServiceBroadcastEvent

/**
 * Serves both as the Thunder event adapter, which receives stats and size-change events once
 * registered with the handle, and as the implementation handed out for IBroadcastComponentApi.
 */
class BroadcastComponentApiImpl(mThunderHandle: ThunderHandle) : ThunderEventAdapter(), IBroadcastComponentApi, IThunderBlotApi {

    private val thunderHandle: ThunderHandle = mThunderHandle
    private var tag = "BroadcastComponentApiImpl"

    override fun getApiKey(): Class<out IBroadcastComponentApi> {
        return IBroadcastComponentApi::class.java
    }

    /**
     * All three are set together in setComponent from the same component, and each stays null
     * until then.
     */
    private var broadcastProvider: BroadcastViewModel? = null
    private var previewController: BroadcastView? = null
    private var component: BroadcastComponent? = null

    /**
     * Takes the component's view and view model, subscribes to ComponentRegistry, and registers
     * with the Thunder handle so that onLocalVideoStats and onVideoSizeChanged arrive here;
     * onDestroy undoes both registrations. A view or view model of another type throws
     * ClassCastException on these casts, while a null one just leaves the field null.
     */
    fun setComponent(broadcastComponent: BroadcastComponent) {
        LiveLogger.i(tag, "setComponent ($broadcastComponent)")
        this.component = broadcastComponent
        this.previewController = broadcastComponent.componentView as BroadcastView?
        this.broadcastProvider = broadcastComponent.componentViewModel as BroadcastViewModel?
        ComponentRegistry.subscribe(this)
        thunderHandle.registerThunderEventListener(this)
    }

    /**
     * Same as setComponent apart from the extra log line.
     */
    fun onCreate(broadcastComponent: BroadcastComponent) {
        LiveLogger.i(tag, "onCreate ($broadcastComponent)")
        setComponent(broadcastComponent)
    }

    /**
     * Undoes setComponent's two registrations and clears cdnPushed, so a later session sends its
     * CDN push request again; the stats list, the quality listener and the component references
     * are kept.
     */
    override fun onDestroy() {
        ComponentRegistry.unSubscribe(this)
        thunderHandle.unRegisterThunderEventListener(this)
        cdnPushed = false
    }

    /**
     * The shorter overloads fill in a null extend, a null callback and isLeaveMediaRoom = true, so
     * they all leave the media room.
     */
    override fun stopLive() {
        return stopLive(null, null)
    }

    override fun stopLive(callback: IDataCallback<LpfMedia.EndLiveResp>?) {
        return stopLive(null, callback)
    }

    override fun stopLive(extend: String?, callback: IDataCallback<LpfMedia.EndLiveResp>?) {
        return stopLive(extend, true, callback)
    }

    override fun stopLive(
        extend: String?,
        isLeaveMediaRoom: Boolean,
        callback: IDataCallback<LpfMedia.EndLiveResp>?
    ) {
        // With no view model this call does nothing, but when leaving the room the audio player
        // and preview view are still torn down below.
        broadcastProvider?.broadcast?.stopLive(extend, isLeaveMediaRoom, callback)
        if (isLeaveMediaRoom) {
            destroyAudioPlayer()
            destroyView()
        }
    }

    override fun startPreview(viewGroup: ViewGroup?) {
        previewController?.startPreview(viewGroup)
    }

    override fun tempBindLiveInfo(
        liveRoomInfoV2: LpfLiveroomtemplateV2.LiveRoomInfoV2,
        callBack: IDataCallback<Int?>?
    ) {
        // The cast only changes the generic argument, which is erased at runtime, so the same
        // callback object is handed on; the same holds for the other IDataCallback casts in this
        // class.
        broadcastProvider?.broadcast?.tempBindLiveInfo(liveRoomInfoV2, callBack as IDataCallback<Int>?)
    }

    override fun bindLiveInfoAndSendInvite(
        liveParams: StartLiveParams,
        linkMicParams: LinkMicParams
    ) {
        broadcastProvider?.broadcast?.bindLiveInfoAndSendInvite(liveParams, linkMicParams)
    }

    override fun bindLiveInfoAndAcceptInvite(
        liveParams: StartLiveParams,
        linkMicParams: LinkMicParams
    ) {
        broadcastProvider?.broadcast?.bindLiveInfoAndAcceptInvite(liveParams, linkMicParams)
    }

    override fun unBindLiveInfo(
        extend: String?,
        callBack: IDataCallback<Int?>?,
        isLeaveRoom: Boolean
    ) {
        broadcastProvider?.broadcast?.unBindLiveInfo(extend, callBack as IDataCallback<Int>?, isLeaveRoom)
    }

    override fun unBindLiveInfoAndCancelInviteReq(
        inviteUid: Long,
        inviteSid: Long,
        businessType: Int,
        extend: String?,
        callBack: IDataCallback<Int?>?
    ) {
        broadcastProvider?.broadcast?.unBindLiveInfoAndCancelInviteReq(
            inviteUid,
            inviteSid,
            businessType,
            extend,
            callBack as IDataCallback<Int>?
        )
    }

    override fun startLive(
        title: String,
        coverUrl: String,
        extend: String?,
        liveBzType: Int,
        callBack: IDataCallback<Int?>?,
        audioSourceType: Int?
    ) {
        // A null audioSourceType takes the interface's default, 2.
        broadcastProvider?.broadcast?.startLive(title, coverUrl, extend, liveBzType, audioSourceType ?: 2, callBack as IDataCallback<Int>?)
    }

    override fun startLive(startLiveParams: StartLiveParams) {
        broadcastProvider?.broadcast?.startLive(startLiveParams)
    }

    override fun uploadCoverUrl(imagePath: String, callback: IDataCallback<String?>?) {
        broadcastProvider?.broadcast?.uploadCoverUrl(imagePath, callback as IDataCallback<String>?)
    }

    /**
     * Tracks the camera side this class last asked for, starting at front; switchFrontCamera
     * further down does not update it.
     */
    private var frontCamera = true

    override fun switchCamera() {
        // Flipped before the call, so the first switchCamera asks for the back camera.
        frontCamera = !frontCamera
        thunderHandle?.switchFrontCamera(frontCamera)
    }

    override fun registerAbsThunderEventListener(listener: ThunderEventAdapter) {
        thunderHandle.registerThunderEventListener(listener)
    }

    override fun unRegisterAbsThunderEventListener(listener: ThunderEventAdapter) {
        thunderHandle.unRegisterThunderEventListener(listener)
    }

    override fun unRegisterAllAbsThunderEventListener() {
        thunderHandle.unRegisterAllThunderEventListener()
    }

    /**
     * Stops sending local video before stopping the camera preview, then lets the view release its
     * preview.
     */
    override fun stopPreview() {
        LiveLogger.i(tag, "stopPreview")
        thunderHandle.stopLocalVideoStream(true)
        thunderHandle.stopVideoPreview()
        previewController?.releasePreview()
    }

    override fun setPreviewZOrderOnTop(onTop: Boolean) {
        previewController?.setPreviewZOrder(onTop)
    }

    override fun switchLocalVideoContainer(viewGroup: ViewGroup?) {
        previewController?.switchLocalVideoContainer(viewGroup)
    }


    override fun takeMic(isEnable: Boolean) {
        broadcastProvider?.broadcast?.takeMic(isEnable)
    }

    override fun enableAudio(isEnable: Boolean) {
        LiveLogger.i(tag, "enableAudioEngine,isEnable:$isEnable")
        // The flag is inverted because the handle call takes a stop argument: enableAudio(true)
        // sends stopLocalAudioStream(false).
        thunderHandle.stopLocalAudioStream(!isEnable)
    }

    /**
     * Created lazily on the first getAudioFilePlayer and kept afterwards; destroyAudioPlayer does
     * not clear this field, so a later get returns the same instance.
     */
    private var audioFilePlayer: IAudioFilePlayer? = null
    override fun getAudioFilePlayer(): IAudioFilePlayer? {
        if (audioFilePlayer == null) {
            audioFilePlayer = AudioFilePlayerImpl(thunderHandle)
        }
        return audioFilePlayer
    }


    /**
     * Does nothing if no player was ever requested.
     */
    override fun destroyAudioPlayer() {
        audioFilePlayer?.destroyAudioFilePlayer()
    }

    override fun checkLivePermission(
        liveBzType: Int,
        callBack: IDataCallback<LpfMedia.CheckLivePermissionResp?>
    ) {
        broadcastProvider?.broadcast?.checkLivePermission(liveBzType, callBack as IDataCallback<LpfMedia.CheckLivePermissionResp>)
    }

    /**
     * Set and cleared only by observeLivePublishQuality.
     */
    private var qualityListener: ILivePublishQualityListener? = null;
    /**
     * Gates both stats collection and notification delivery.
     */
    private var qualityReportActive = false

    /**
     * Set by isPushToCDN; pushCdn does nothing while it is false.
     */
    private var pushToCdn: Boolean = false;
    /**
     * Last media type given to isPushToCDN; when it is null, mediaType is left unset on the push
     * request.
     */
    private var mediaType: Int? = null
    /**
     * Becomes true only after a push reply with code 0. It is cleared on a video size change and
     * in onDestroy, so the push is then requested again.
     */
    private var cdnPushed: Boolean = false;

    /**
     * Subscribes to, or unsubscribes from, the one service group named after the current stream
     * room; for example, room 123 gives "StreamRoomId_123". With no stream room id nothing
     * changes, and the listener and active flag keep their old values.
     */
    override fun observeLivePublishQuality(
        startReport: Boolean,
        iLivePublishQualityListener: ILivePublishQualityListener?
    ) {
        LiveLogger.i(
            tag,
            "observeLivePublishQuality ($startReport, $iLivePublishQualityListener)"
        )
        this.component?.componentManager?.viewModel?.streamRoomId?.let {
            val key = "StreamRoomId_$it"
            val roomKeys = HashSet<String>()
            roomKeys.add(key)
            if (startReport) {
                this.qualityListener = iLivePublishQualityListener
                ServiceUtils.subscribeGroups(roomKeys)
            } else {
                this.qualityListener = null
                ServiceUtils.unSubscribeGroups(roomKeys)
            }
            // Set only on the room-id path, after the listener.
            this.qualityReportActive = startReport
        } ?: LiveLogger.i(tag, "observeLivePublishQuality failed streamRoomId == null")
    }

    /* 内部后台数据上报 Begin*/

    private val localVideoStatsList = ArrayList<ThunderEventHandler.LocalVideoStats>()

    /**
     * This value is checked before the configured batch size. With 1, the first sample, and the
     * first after each clear, triggers a report and a CDN push attempt.
     */
    private var statsReportCount = 1//首次上报数据阈值，即收集1次码流报告就上报

    /**
     * 收集视频码流信息
     */
    private fun collectVideoStats(videoStats: ThunderEventHandler.LocalVideoStats, streamRoomId: String) {
        // Samples are dropped unless reporting is active, so the deferred CDN push made from this
        // method only happens after observeLivePublishQuality(true).
        if (!qualityReportActive) {
            return
        }
        localVideoStatsList.add(videoStats)

        // Example with a configured batch of 5: sample 1 sends a one-item report and tries the CDN
        // push, samples 2 to 4 only accumulate, and sample 5 sends a five-item report and clears
        // the list. Sample 6 then starts the cycle again as a new first sample.
        if (localVideoStatsList.size == statsReportCount) { // 采集第一次后，上报码率参数，并开始推流
            reportLivePublishMediaParam(streamRoomId)
            pushCdn(mediaType, videoStats)
        } else if (localVideoStatsList.size == SdkConfigManager.getDefaultPublishMediaParamCount()) {
            reportLivePublishMediaParam(streamRoomId)
            localVideoStatsList.clear()
        }


    }

    /**
     * 上报已收集的视频码流参数 LivePublishMediaParam
     * 上报失败时走本地安全策略
     */
    private fun reportLivePublishMediaParam(streamRoomId: String) {
        // Builds one report from the whole list. The configured targets and the codec type come
        // from the first sample, and one encoded entry per sample carries the measured bitrate and
        // frame size. first() throws NoSuchElementException on an empty list, but the caller adds
        // a sample just before calling this.
        val configMediaParam = LpfHeartbeat.ConfigMediaParam()
        val arrayOftMediaParam = ArrayList<LpfHeartbeat.EncodeMediaParam>()
        val videoCodecType: Int
        localVideoStatsList.first().let {
            //设置期望参数基准
            configMediaParam.videoBitrate = it.configBitRate
            configMediaParam.videoFrameRate = it.configFrameRate
            configMediaParam.videoHeight = it.configHeight
            configMediaParam.videoWidth = it.configWidth
            videoCodecType = it.codecType
        }

        //收集实际码率参数上报
        localVideoStatsList.forEach {
            val encodeParam = LpfHeartbeat.EncodeMediaParam()
            encodeParam.videoBitrate = it.encodedBitrate
            encodeParam.videoHeight = it.encodedFrameHeight
            encodeParam.videoWidth = it.encodedFrameWidth
            arrayOftMediaParam.add(encodeParam)
        }

        val livePublishMediaParam = LpfHeartbeat.LivePublishMediaParam()
        livePublishMediaParam.configParam = configMediaParam;
        livePublishMediaParam.encodeParams = arrayOftMediaParam.toTypedArray();
        livePublishMediaParam.videoCodecType = videoCodecType;

        // bzSid carries the stream room id, the same field that onLivePublishQualityResult matches
        // on.
        val req = LpfHeartbeat.ReportLivePublishMediaParamReq()
        req.param = livePublishMediaParam
        req.bzSid = streamRoomId
        // The callbacks capture this request, so the local estimate works from exactly the figures
        // that were sent.
        LiveRequests.reportLivePublishMediaParam(
            req,
            object : ServiceUtils.ServiceCallback<LpfHeartbeat.ReportLivePublishMediaParamResp>() {

                override fun get() = LpfHeartbeat.ReportLivePublishMediaParamResp()

                override fun onMessageSuccess(response: ServiceMessage<LpfHeartbeat.ReportLivePublishMediaParamResp>) {
                    LiveLogger.i(
                        tag,
                        "reportLivePublishMediaParam onMessageSuccess ${response.message.code}"
                    )
                    // Code 0 with a quality result is forwarded. Code 0 without one is only
                    // logged, and no local estimate is made.
                    if (response.message.code == 0) {
                        if (null == response.message.qualityResult) {
                            LiveLogger.i(
                                tag,
                                "reportLivePublishMediaParam qualityResult == null"
                            )
                            return
                        }

                        notifyLivePublishQuality(streamRoomId, response.message.qualityResult)
                    } else {
                        // Any non-zero code falls back to the local estimate, as does a transport
                        // failure below.
                        checkSafeStrategy(req);
                    }
                }


                override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
                    LiveLogger.i(
                        tag,
                        "reportLivePublishMediaParam onMessageFail $errorCode, ${ex?.message}"
                    )
                    checkSafeStrategy(req);
                }

            })
    }

    /**
     * 只用在上报失败之后才会处理；
     */
    fun checkSafeStrategy(reportLivePublishMediaParamReq: LpfHeartbeat.ReportLivePublishMediaParamReq) {
        /**
         * 处理如果只收集到一次码率的时候
         */
        if (reportLivePublishMediaParamReq.param.encodeParams.size.toInt() == 1) {
            // A single sample yields no level, so the one-item first report of each cycle never
            // produces a local estimate.
            return;
        }
        // The ratio compares the summed encoded bitrates with the configured bitrate times the
        // sample count; for example, encoded 400, 500 and 600 against a configured 1000 give 1500
        // / 3000 = 0.5.
        var currentData = 0
        reportLivePublishMediaParamReq.param.encodeParams.forEach { encodeMediaParam ->
            currentData += encodeMediaParam.videoBitrate
        }
        val currentDataDouble = currentData.toDouble()
        val mSize = reportLivePublishMediaParamReq.param.encodeParams.size
        // A configured bitrate of 0 makes the ratio infinite or NaN, and both fail the range check
        // below, giving level 1.
        val standardDataDouble: Double = mSize * reportLivePublishMediaParamReq.param.configParam.videoBitrate.toDouble()
        val percentage = currentDataDouble / standardDataDouble
        // Only the config read and the notification sit inside the try; the ratio is already
        // computed.
        try {
            val standardCalculateRate = SdkConfigManager.getLocalPublishCalculateRate() //本地统计的安全范围
            val streamRoomId = reportLivePublishMediaParamReq.bzSid
            LiveLogger.i(
                tag,
                "safeStrategy [currentData : $currentDataDouble] [size : $mSize] [standardData : $standardDataDouble] [percentage : $percentage] [standardCalculaterate : $standardCalculateRate] [streamRoomId : $streamRoomId]"
            )

            //实际码率总和与期望码率总和的比值，跟安全范围做对比
            if (percentage >= 0 && percentage <= standardCalculateRate) {
                // Inside the range, the stream reached at most that fraction of its target. With a
                // rate of 0.6, the 0.5 above gives level 4, which notifyLivePublishQuality maps to
                // HIGH.
                val livePublishQualityResult = LpfHeartbeat.LivePublishQualityResult()
                livePublishQualityResult.catonLevel = 4
                // A locally made result carries liveUid -1, which is passed on as the string "-1".
                livePublishQualityResult.liveUid = -1
                notifyLivePublishQuality(streamRoomId, livePublishQualityResult)
            } else {
                val livePublishQualityResult = LpfHeartbeat.LivePublishQualityResult()
                // Above the range, including any ratio over 1, the result is level 1, which maps
                // to NORMAL.
                livePublishQualityResult.catonLevel = 1
                livePublishQualityResult.liveUid = -1
                notifyLivePublishQuality(streamRoomId, livePublishQualityResult)
            }
        } catch (e: Exception) {
            LiveLogger.e(
                tag,
                "safeStrategy [e : ${e.message}]"
            )
        }
    }

    /**
     * The SlyBinder calls this on the main thread for every ServiceBroadcastEvent. Only
     * lpfHeartbeat events whose bzSid matches the current stream room are forwarded, and with no
     * stream room the id to match falls back to "-1".
     */
    @MessageBinding
    fun onLivePublishQualityResult(lpfHeartbeatNotify: ServiceBroadcastEvent?) {
        if (null != lpfHeartbeatNotify && lpfHeartbeatNotify.serviceName == "lpfHeartbeat") {
            val livePublishQualityResultCast =
                LpfHeartbeat.LivePublishQualityResultCast.parseFrom(lpfHeartbeatNotify.data)
            val bzSid = component?.componentManager?.viewModel?.streamRoomId ?: "-1"
            if (livePublishQualityResultCast.bzSid == bzSid) {
                LiveLogger.i(tag, "onLivePublishQualityResult $livePublishQualityResultCast")
                notifyLivePublishQuality(bzSid, livePublishQualityResultCast.qualityResult)
            }
        }
    }

    /**
     * Maps levels 1 to 5 onto NORMAL, WEAK, MEDIUM, HIGH and DUMP in that order; any other level
     * yields no notification.
     */
    private fun notifyLivePublishQuality(
        streamRoomId: String,
        livePublishQualityResult: LpfHeartbeat.LivePublishQualityResult
    ) {
        var livePublishQualityNotify: LivePublishQuality? = null;
        when (livePublishQualityResult.catonLevel) {
            1 -> livePublishQualityNotify = LivePublishQuality(
                streamRoomId,
                livePublishQualityResult.liveUid.toString(),
                LivePublishQuality.CatTonLeval.NORMAL
            )
            2 -> livePublishQualityNotify = LivePublishQuality(
                streamRoomId,
                livePublishQualityResult.liveUid.toString(),
                LivePublishQuality.CatTonLeval.WEAK
            )
            3 -> livePublishQualityNotify = LivePublishQuality(
                streamRoomId,
                livePublishQualityResult.liveUid.toString(),
                LivePublishQuality.CatTonLeval.MEDIUM
            )
            4 -> livePublishQualityNotify = LivePublishQuality(
                streamRoomId,
                livePublishQualityResult.liveUid.toString(),
                LivePublishQuality.CatTonLeval.HIGH
            )
            5 -> livePublishQualityNotify = LivePublishQuality(
                streamRoomId,
                livePublishQualityResult.liveUid.toString(),
                LivePublishQuality.CatTonLeval.DUMP
            )
        }

        // Results that arrive after observeLivePublishQuality(false), including late replies to
        // reports already sent, are dropped here.
        if (livePublishQualityNotify != null && qualityReportActive && qualityListener != null) {
            LiveLogger.i(tag, "notifyLivePublishQuality $livePublishQualityNotify")
            qualityListener?.notifyLivePublishQuality(livePublishQualityNotify)
        }
    }

    /**
     * Each sample is collected only when a stream room id exists.
     */
    override fun onLocalVideoStats(stats: ThunderEventHandler.LocalVideoStats) {
        super.onLocalVideoStats(stats)
        this.component?.componentManager?.viewModel?.streamRoomId?.let {
            this.collectVideoStats(stats, it)
        }
    }


    /**
     * A size change invalidates the collected samples and the CDN push, so the next sample starts
     * a fresh report cycle and a new push request with the new configuration.
     */
    override fun onVideoSizeChanged(
        uid: String?,
        width: Int,
        height: Int,
        rotation: Int
    ) {
        super.onVideoSizeChanged(uid, width, height, rotation)
        localVideoStatsList.clear()
        cdnPushed = false
    }

    /**
     * Stores the flag and media type, then pushes at once with the newest sample if one exists;
     * otherwise the push waits for the first sample of the next cycle in collectVideoStats.
     * Turning pushing off sends a stop request each time, even when no push was made, and leaves
     * cdnPushed as it is.
     */
    override fun isPushToCDN(mediaType: Int?, push: Boolean) {
        LiveLogger.i(tag, "isPushToCDN $mediaType,  $push")
        this.pushToCdn = push
        this.mediaType = mediaType;
        if (!localVideoStatsList.isEmpty()) {
            pushCdn(this.mediaType, localVideoStatsList.last())
        }

        if (!pushToCdn) {
            stopPushCdn()
        }
    }


    /**
     * The reply is only logged and changes no state.
     */
    private fun stopPushCdn() {
        val streamStopCDNReq = LpfMedia.StreamStopCDNReq()
        streamStopCDNReq.bzSid = component?.componentManager?.viewModel?.streamRoomId
        LiveLogger.i(tag, "stopPushCdnReq")
        LiveRequests.streamStopCDN(
            streamStopCDNReq,
            object : ServiceUtils.ServiceCallback<LpfMedia.StreamStopCDNResp>() {

                override fun get() = LpfMedia.StreamStopCDNResp()


                override fun onMessageSuccess(response: ServiceMessage<LpfMedia.StreamStopCDNResp>) {
                    LiveLogger.i(
                        tag,
                        "stopPushCdnReq onMessageSuccess ${response.message.code}"
                    )
                }


                override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
                    LiveLogger.i(
                        tag,
                        "stopPushCdnReq onMessageFail $errorCode, ${ex?.message}"
                    )
                }

            }
        )
    }


    /**
     * Returns early when pushing is off or cdnPushed is set. cdnPushed turns true only when a
     * reply carries code 0, so any call made before that sends another request.
     */
    private fun pushCdn(mediaType: Int?, localVideoStats: ThunderEventHandler.LocalVideoStats) {
        LiveLogger.i(tag, "pushCdnReq  isPushToCDN :$pushToCdn ; $cdnPushed")
        if (!pushToCdn) {
            return
        }
        if (cdnPushed) {
            return
        }
        val streamPushCDNReq = LpfMedia.StreamPushCDNReq()
        streamPushCDNReq.bzSid = component?.componentManager?.viewModel?.streamRoomId
        mediaType?.let {
            streamPushCDNReq.mediaType = it
        }
        LiveLogger.i(tag, "pushCdnReq  streamPushCDNReq")

        val configMediaParam = LpfHeartbeat.ConfigMediaParam();
        //设置期望参数基准

        /**
         * 此处用sdk接口最新收集到的码率
         */
        configMediaParam.videoBitrate = localVideoStats.configBitRate
        configMediaParam.videoFrameRate = localVideoStats.configFrameRate
        configMediaParam.videoWidth = localVideoStats.configWidth
        configMediaParam.videoHeight = localVideoStats.configHeight

        streamPushCDNReq.configMediaParam = configMediaParam
        streamPushCDNReq.bzSid = component?.componentManager?.viewModel?.streamRoomId
        LiveRequests.streamPushCDN(
            streamPushCDNReq,
            object : ServiceUtils.ServiceCallback<LpfMedia.StreamPushCDNResp>() {

                override fun get() = LpfMedia.StreamPushCDNResp()


                override fun onMessageSuccess(response: ServiceMessage<LpfMedia.StreamPushCDNResp>) {
                    KLog.i(
                        tag,
                        "isPushToCDN onMessageSuccess ${response.message.code}"
                    )
                    // A non-zero code or a failure leaves cdnPushed false, so later calls try
                    // again.
                    if (response.message.code == 0) {
                        cdnPushed = true
                    }
                }


                override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
                    KLog.i(
                        tag,
                        "isPushToCDN onMessageFail $errorCode"
                    )
                }

            }
        )
    }
    /* 内部后台数据上报 End*/

    override fun changeLiveRoomType(
        params: LiveRoomTypeParams,
        callBack: IDataCallback<LpfMedia.ChangeLiveRoomTypeResp>
    ) {
        broadcastProvider?.broadcast?.changeLiveRoomType(params, callBack)
    }

    override fun changeLiveMediaType(
        mediaType: Int,
        targetUid: Long,
        callBack: IDataCallback<LpfMedia.UpdateMediaTypeResp>
    ) {
        broadcastProvider?.broadcast?.changeLiveMediaType(mediaType, targetUid, callBack)
    }

    /**
     * Both publish calls return -1 when no view model is attached.
     */
    override fun startPublishStream(): Int {
        return broadcastProvider?.broadcast?.startPublishStream() ?: -1
    }

    override fun stopPublishStream(): Int {
        return broadcastProvider?.broadcast?.stopPublishStream() ?: -1
    }

    /**
     * Also called by stopLive when it leaves the media room.
     */
    override fun destroyView() {
        previewController?.destroyView()
    }

    override fun startLiveV2(liveParams: StartLiveParams) {
        broadcastProvider?.broadcast?.startLiveV2(liveParams)
    }

    /**
     * From here on, each method passes its arguments to the ThunderHandle method of the same name
     * and returns its result as is; the nullable register variants call the handle's _2 methods.
     */
    override fun addPublishOriginStreamUrl(url: String): Int? = thunderHandle.addPublishOriginStreamUrl(url)

    override fun addPublishTranscodingStreamUrl(taskId: String, url: String): Int? = thunderHandle.addPublishTranscodingStreamUrl(taskId, url)

    override fun addSubscribe(roomId: String, uid: String): Int? = thunderHandle.addSubscribe(roomId, uid)

    override fun createAudioFilePlayer(): ThunderAudioFilePlayer? = thunderHandle.createAudioFilePlayer()

    /**
     * Takes a player from createAudioFilePlayer and does not touch the player held by
     * getAudioFilePlayer.
     */
    override fun destroyAudioFilePlayer(audioFilePlayer: ThunderAudioFilePlayer) {
        thunderHandle.destroyAudioFilePlayer(audioFilePlayer)
    }

    override fun disableAudioEngine(): Int? = thunderHandle.disableAudioEngine()

    override fun disableVideoEngine(): Int? = thunderHandle.disableVideoEngine()

    override fun enableAudioDataIndication(enablePlay: Boolean) {
        thunderHandle.enableAudioDataIndication(enablePlay)
    }

    override fun enableAudioEngine(): Int? = thunderHandle.enableAudioEngine()

    override fun enableAudioPlaySpectrum(enable: Boolean) {
        thunderHandle.enableAudioPlaySpectrum(enable)
    }

    override fun enableAudioVolumeIndication(interval: Int, moreThanThd: Int, lessThanThd: Int, smooth: Int): Int? = thunderHandle.enableAudioVolumeIndication(interval, moreThanThd, lessThanThd, smooth)

    override fun enableCapturePcmDataCallBack(enable: Boolean, sampleRate: Int, channel: Int) {
        thunderHandle.enableCapturePcmDataCallBack(enable, sampleRate, channel)
    }

    override fun enableCaptureVolumeIndication(interval: Int, moreThanThd: Int, lessThanThd: Int, smooth: Int): Int? = thunderHandle.enableCaptureVolumeIndication(interval, moreThanThd, lessThanThd, smooth)

    override fun enableLocalVideoCapture(enable: Boolean): Int? = thunderHandle.enableLocalVideoCapture(enable)

    override fun enableRenderPcmDataCallBack(enable: Boolean, sampleRate: Int, channel: Int) {
        thunderHandle.enableRenderPcmDataCallBack(enable, sampleRate, channel)
    }

    override fun enableVideoEngine(): Int? = thunderHandle.enableVideoEngine()

    override fun registerVideoCaptureFrameObserver(observer: IVideoCaptureObserver): Int = thunderHandle.registerVideoCaptureFrameObserver(observer)

    override fun registerNullableVideoCaptureFrameObserver(observer: IVideoCaptureObserver?): Int? = thunderHandle.registerVideoCaptureFrameObserver_2(observer)

    override fun registerVideoCaptureTextureObserver(observer: IGPUProcess): Int = thunderHandle.registerVideoCaptureTextureObserver(observer)

    override fun registerNullableVideoCaptureTextureObserver(observer: IGPUProcess?): Int? = thunderHandle.registerVideoCaptureTextureObserver_2(observer)

    override fun registerVideoDecodeFrameObserver(uid: String?, observer: IVideoDecodeObserver?): Int = thunderHandle.registerVideoDecodeFrameObserver(uid, observer)

    override fun removeLiveTranscodingTask(taskId: String): Int? = thunderHandle.removeLiveTranscodingTask(taskId)

    override fun removePublishOriginStreamUrl(url: String): Int? = thunderHandle.removePublishOriginStreamUrl(url)

    override fun removeSubscribe(roomId: String, uid: String): Int? = thunderHandle.removeSubscribe(roomId, uid)

    override fun sendUserAppMsgData(msgData: ByteArray): Int? = thunderHandle.sendUserAppMsgData(msgData)

    override fun setArea(area: Int): Int? = thunderHandle.setArea(area)

    override fun setAudioConfig(profile: Int, commutMode: Int, scenarioMode: Int): Int? = thunderHandle.setAudioConfig(profile, commutMode, scenarioMode)

    override fun setAudioSourceType(mode: Int) {
        thunderHandle.setAudioSourceType(mode)
    }

    override fun setAudioVolumeIndication(interval: Int, moreThanThd: Int, lessThanThd: Int, smooth: Int): Int? = thunderHandle.setAudioVolumeIndication(interval, moreThanThd, lessThanThd, smooth)

    override fun setCompressorParam(param: ThunderRtcConstant.CompressorParam): Int? = thunderHandle.setCompressorParam(param)

    override fun setEnableCompressor(enabled: Boolean): Int? = thunderHandle.setEnableCompressor(enabled)

    override fun setEnableEqualizer(enabled: Boolean): Int? = thunderHandle.setEnableEqualizer(enabled)

    override fun setEnableLimiter(enabled: Boolean): Int? = thunderHandle.setEnableLimiter(enabled)

    override fun setEnableReverb(enabled: Boolean): Int? = thunderHandle.setEnableReverb(enabled)

    override fun setEqGains(gains: IntArray): Int? = thunderHandle.setEqGains(gains)

    override fun setExternalAudioProcessor(eap: Long) {
        thunderHandle.setExternalAudioProcessor(eap)
    }

    override fun setLimiterParam(param: ThunderRtcConstant.LimterParam): Int? = thunderHandle.setLimiterParam(param)

    override fun setLiveTranscodingTask(taskId: String, transcoding: LiveTranscoding): Int? = thunderHandle.setLiveTranscodingTask(taskId, transcoding)

    override fun setLocalCanvasScaleMode(mode: Int): Int? = thunderHandle.setLocalCanvasScaleMode(mode)

    override fun setLocalVideoCanvas(localThunderVideoCanvas: ThunderVideoCanvas): Int? = thunderHandle.setLocalVideoCanvas(localThunderVideoCanvas)

    override fun setLocalVideoMirrorMode(mode: Int): Int? = thunderHandle.setLocalVideoMirrorMode(mode)

    override fun setMediaMode(mode: Int): Int? = thunderHandle.setMediaMode(mode)

    override fun setMicVolume(volume: Int): Int? = thunderHandle.setMicVolume(volume)

    override fun setMultiVideoViewLayout(params: ThunderMultiVideoViewParam) {
        thunderHandle.setMultiVideoViewLayout(params)
    }

    override fun setParameters(options: String): Int? = thunderHandle.setParameters(options)

    override fun setRemoteCanvasScaleMode(uid: String, mode: Int): Int? = thunderHandle.setRemoteCanvasScaleMode(uid, mode)

    override fun setRemotePlayType(playType: Int) {
        thunderHandle.setRemotePlayType(playType)
    }

    override fun setRemoteVideoCanvas(remoteView: ThunderVideoCanvas): Int? = thunderHandle.setRemoteVideoCanvas(remoteView)

    override fun setReverbExParameter(param: ThunderRtcConstant.ReverbExParameter): Int? = thunderHandle.setReverbExParameter(param)

    @Deprecated("该方法通过 请使用setMediaMode和setRoomMode接口 联合实现")
    override fun setRoomConfig(profile: Int, channelProfile: Int): Int? = thunderHandle.setRoomConfig(profile, channelProfile)

    override fun setRoomMode(mode: Int) {
        thunderHandle.setRoomMode(mode)
    }

    override fun setSceneId(sceneId: Long) {
        thunderHandle.setSceneId(sceneId)
    }

    override fun setUse64bitUid(is64bitUid: Boolean): Int? = thunderHandle.setUse64bitUid(is64bitUid)

    override fun setVideoEncoderConfig(yyVideoConfig: ThunderVideoEncoderConfiguration): Int? = thunderHandle.setVideoEncoderConfig(yyVideoConfig)

    override fun setVoiceChanger(mode: Int): Int? = thunderHandle.setVoiceChanger(mode)

    override fun startAudioSaver(fileName: String, saverMode: Int, fileMode: Int): Boolean = thunderHandle.startAudioSaver(fileName, saverMode, fileMode)

    /**
     * Starts only the engine preview; unlike startPreview, it does not involve the preview view.
     */
    override fun startVideoPreview(): Int? {
        return thunderHandle.startVideoPreview()
    }

    override fun stopAllRemoteAudioStreams(stop: Boolean): Int? = thunderHandle.stopAllRemoteAudioStreams(stop)

    override fun stopAllRemoteVideoStreams(stop: Boolean): Int? = thunderHandle.stopAllRemoteVideoStreams(stop)

    override fun stopAudioSaver(): Boolean = thunderHandle.stopAudioSaver()

    /**
     * Makes the same handle call as enableAudio, but with the flag not inverted.
     */
    override fun stopLocalAudioStream(stop: Boolean): Int? = thunderHandle.stopLocalAudioStream(stop)

    override fun stopLocalVideoStream(stop: Boolean): Int? = thunderHandle.stopLocalVideoStream(stop)

    override fun stopRemoteAudioStream(uid: String, stop: Boolean): Int? = thunderHandle.stopRemoteAudioStream(uid, stop)

    override fun stopRemoteVideoStream(uid: String, stop: Boolean): Int? = thunderHandle.stopRemoteVideoStream(uid, stop)

    /**
     * Unlike stopPreview, this neither stops the local video stream nor releases the preview view.
     */
    override fun stopVideoPreview(): Int? {
        return thunderHandle.stopVideoPreview()
    }

    /**
     * Does not update frontCamera, so a later switchCamera flips from the side that switchCamera
     * itself last chose.
     */
    override fun switchFrontCamera(bFront: Boolean): Int? = thunderHandle.switchFrontCamera(bFront)

    override fun updateToken(token: ByteArray): Int? = thunderHandle.updateToken(token)
}
