/*
 * Module-internal contract for the media-engine operations the wrapper exposes: engine and preview
 * control, canvases, audio effects and processing, transcoding and stream publishing, stream
 * subscription, and app messages. Most setters return Int?, so an implementation can give back an
 * Int result or null, while a few return Unit or Boolean. Frame and texture observers have both
 * nullable and non-null register variants. A player created by createAudioFilePlayer is released
 * through destroyAudioFilePlayer.
 */
package tv.athena.live.basesdk.thunderblotwrapper

import com.thunder.livesdk.LiveTranscoding
import com.thunder.livesdk.ThunderAudioFilePlayer
import com.thunder.livesdk.ThunderMultiVideoViewParam
import com.thunder.livesdk.ThunderRtcConstant
import com.thunder.livesdk.ThunderVideoCanvas
import com.thunder.livesdk.ThunderVideoEncoderConfiguration
import com.thunder.livesdk.video.IVideoCaptureObserver
import com.thunder.livesdk.video.IVideoDecodeObserver
import com.yy.mediaframework.gpuimage.custom.IGPUProcess

internal interface IThunderBlotApi {

    fun setParameters(options: String): Int?

    fun registerVideoDecodeFrameObserver(
        uid: String?,
        observer: IVideoDecodeObserver?
    ): Int

    fun registerVideoCaptureFrameObserver(observer: IVideoCaptureObserver): Int

    /**
     * Nullable twin of registerVideoCaptureFrameObserver: it accepts a null observer and may
     * return null, where the non-null form always returns an Int.
     */
    fun registerNullableVideoCaptureFrameObserver(observer: IVideoCaptureObserver?): Int?

    fun registerNullableVideoCaptureTextureObserver(observer: IGPUProcess?): Int?

    fun registerVideoCaptureTextureObserver(observer: IGPUProcess): Int

    /**
     * The token is passed as raw bytes, not as a String.
     */
    fun updateToken(token: ByteArray): Int?

    fun setSceneId(sceneId: Long)

    /**
     * Deprecated; its message points callers to setMediaMode together with setRoomMode, and of
     * those two only setMediaMode returns a result.
     */
    @Deprecated("该方法通过 请使用setMediaMode和setRoomMode接口 联合实现")
    fun setRoomConfig(
        profile: Int,
        channelProfile: Int
    ): Int?

    fun setMediaMode(mode: Int): Int?

    fun setRoomMode(mode: Int)

    fun enableAudioEngine(): Int?

    fun disableAudioEngine(): Int?

    fun enableVideoEngine(): Int?

    fun disableVideoEngine(): Int?

    fun startVideoPreview(): Int?

    fun setLocalVideoCanvas(localThunderVideoCanvas: ThunderVideoCanvas): Int?

    fun stopVideoPreview(): Int?

    fun setRemoteCanvasScaleMode(
        uid: String,
        mode: Int
    ): Int?

    fun setRemoteVideoCanvas(remoteView: ThunderVideoCanvas): Int?

    fun setLocalCanvasScaleMode(mode: Int): Int?

    fun setLocalVideoMirrorMode(mode: Int): Int?

    fun setVoiceChanger(mode: Int): Int?

    fun setReverbExParameter(param: ThunderRtcConstant.ReverbExParameter): Int?

    fun enableRenderPcmDataCallBack(
        enable: Boolean,
        sampleRate: Int,
        channel: Int
    )

    /**
     * Like the render variant, this returns Unit, so callers get no result value to check.
     */
    fun enableCapturePcmDataCallBack(
        enable: Boolean,
        sampleRate: Int,
        channel: Int
    )

    /**
     * Audio data indication and play spectrum are plain switches with no result, unlike the audio
     * effect setters below.
     */
    fun enableAudioDataIndication(enablePlay: Boolean)

    fun enableAudioPlaySpectrum(enable: Boolean)

    /**
     * The limiter and the compressor each pair an enable switch with a separate parameter call,
     * and the equalizer does the same with setEqGains, so enabling an effect and configuring it
     * are independent calls.
     */
    fun setEnableLimiter(enabled: Boolean): Int?

    fun setLimiterParam(param: ThunderRtcConstant.LimterParam): Int?

    fun setEnableCompressor(enabled: Boolean): Int?

    fun setCompressorParam(param: ThunderRtcConstant.CompressorParam): Int?

    fun setEnableEqualizer(enabled: Boolean): Int?

    fun setEnableReverb(enabled: Boolean): Int?

    fun setEqGains(gains: IntArray): Int?

    fun addPublishTranscodingStreamUrl(
        taskId: String,
        url: String
    ): Int?

    fun setLiveTranscodingTask(
        taskId: String,
        transcoding: LiveTranscoding
    ): Int?

    fun removeLiveTranscodingTask(taskId: String): Int?

    fun setArea(area: Int): Int?

    fun switchFrontCamera(bFront: Boolean): Int?

    fun setMicVolume(volume: Int): Int?

    fun setAudioConfig(profile: Int, commutMode: Int, scenarioMode: Int): Int?

    fun stopLocalVideoStream(stop: Boolean): Int?

    fun stopLocalAudioStream(stop: Boolean): Int?

    fun stopAllRemoteVideoStreams(stop: Boolean): Int?

    fun stopAllRemoteAudioStreams(stop: Boolean): Int?

    fun stopRemoteVideoStream(
        uid: String,
        stop: Boolean
    ): Int?

    fun stopRemoteAudioStream(
        uid: String,
        stop: Boolean
    ): Int?

    fun enableCaptureVolumeIndication(
        interval: Int,
        moreThanThd: Int,
        lessThanThd: Int,
        smooth: Int
    ): Int?

    fun setAudioVolumeIndication(
        interval: Int,
        moreThanThd: Int,
        lessThanThd: Int,
        smooth: Int
    ): Int?

    fun enableAudioVolumeIndication(
        interval: Int,
        moreThanThd: Int,
        lessThanThd: Int,
        smooth: Int
    ): Int?

    fun setAudioSourceType(mode: Int)

    /**
     * Returns Int? like the stream stop calls below, so a null result must be handled rather than
     * assumed to be a number.
     */
    fun enableLocalVideoCapture(enable: Boolean): Int?

    fun setExternalAudioProcessor(eap: Long)

    /**
     * Takes a non-null player, so a null result from createAudioFilePlayer must not be passed
     * here.
     */
    fun destroyAudioFilePlayer(audioFilePlayer: ThunderAudioFilePlayer)

    /**
     * Switches the engine between the two uid widths; uids elsewhere in this interface are always
     * passed as String.
     */
    fun setUse64bitUid(is64bitUid: Boolean): Int?

    fun startAudioSaver(
        fileName: String,
        saverMode: Int,
        fileMode: Int
    ): Boolean

    /**
     * The audio saver calls return Boolean, not Int? like most methods here.
     */
    fun stopAudioSaver(): Boolean
    /**
     * Result is nullable, so callers must check it before use and later release a non-null player
     * through destroyAudioFilePlayer.
     */
    fun createAudioFilePlayer(): ThunderAudioFilePlayer?

    ////////////////////////////////多流相关///////////////////////////////////////////////////////////////////////////////
    fun setMultiVideoViewLayout(params : ThunderMultiVideoViewParam)
    /**
     * Origin stream publishing needs only a URL, while transcoded publishing through
     * addPublishTranscodingStreamUrl also needs a taskId.
     */
    fun addPublishOriginStreamUrl(url : String):Int?
    fun removePublishOriginStreamUrl(url : String):Int?
    ////////////////////////////////多流相关///////////////////////////////////////////////////////////////////////////////


    fun setVideoEncoderConfig(yyVideoConfig: ThunderVideoEncoderConfiguration): Int?
    fun setRemotePlayType(playType: Int)

    // 订阅单路流
    fun addSubscribe(roomId: String, uid: String): Int?
    // 移除单路流
    fun removeSubscribe(roomId: String, uid: String): Int?

    fun sendUserAppMsgData(msgData : ByteArray) : Int?
}
