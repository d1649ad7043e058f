/*
 * Wraps a NewVideoRecord built on the given surface view, plus a cameraOpened flag, so subclasses
 * can drive a camera preview. initVideoRecord must run first: it creates the 540p recorder,
 * registers this helper for errors, calls the subclass hook onRecordCreated, turns audio off and
 * applies beauty effects through ServiceAxis. startPreview, resume and pause update the flag
 * around the recorder's own calls, and release removes beauty effects and listeners before
 * releasing the recorder.
 */
package com.dorvarex.guestclient.match.camera

import androidx.fragment.app.FragmentActivity
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.videobeauty.IVideoBeautyService
import com.zalsaza.api.config.AspectRatioType
import com.zalsaza.api.config.ResolutionType
import com.zalsaza.api.videorecord.IVideoPreviewListener
import com.zalsaza.api.videorecord.MediaRecordErrorListener
import com.zalsaza.api.videorecord.NewVideoRecord
import com.zalsaza.api.videorecord.VideoSurfaceView
import com.zalsaza.mediarecord.VideoRecordException
import tv.athena.core.axis.ServiceAxis
import tv.athena.klog.api.KLog
import tv.athena.util.StringUtil

/**
 * @description : 封装公用摄像头操作
 *
 */
internal abstract class CameraHelper(private val videoSurfaceView: VideoSurfaceView)  : MediaRecordErrorListener {
    /**
     * Assigned only in initVideoRecord; reading it earlier, as requireVideoRecord, initBeauty or
     * resume do, throws UninitializedPropertyAccessException.
     */
    protected lateinit var videoRecord: NewVideoRecord

    /**
     * True once a preview is started or resumed; startPreview uses it to skip a second start, and
     * pause, release and a failed start set it back to false.
     */
    private var cameraOpened: Boolean=false

    override fun onVideoRecordError(errCode: Int, message: String?) {
        KLog.error(tag,"record error, message = $message")
    }

    fun initVideoRecord(activity: FragmentActivity?) {
        val context = activity?.applicationContext
        videoRecord = NewVideoRecord(activity, videoSurfaceView, ResolutionType.R540P)
        videoRecord.setAspectRatio(AspectRatioType.ASPECT_RATIO_OTHER, 0, 0)
        videoRecord.setVideoRecordErrorListener(this)
        // 子类相机帮助类需要实现的回调
        onRecordCreated()
        videoRecord.setYyVersion(StringUtil.getVersionName(context!!))
        videoRecord.setEnableAudioRecord(false)
        // 美颜初始化
        activity?.let {
            // If no beauty service is registered, getService yields null and beauty setup is
            // skipped.
            ServiceAxis.getService(IVideoBeautyService::class.java)?.initRecordBeauty(it, videoRecord)
        }
    }

    abstract fun onRecordCreated()

    fun requireVideoRecord(): NewVideoRecord = videoRecord

    fun initBeauty(activity: FragmentActivity?) {
        activity?.let {
            ServiceAxis.getService(IVideoBeautyService::class.java)?.initRecordBeauty(it, videoRecord)
        }
    }

    fun isCameraOpened() = cameraOpened

    protected fun setCameraOpened(isOpen:Boolean){
        cameraOpened = isOpen
    }

    fun isVideoRecordInit() = ::videoRecord.isInitialized

    companion object {
        private const val tag = "CameraHelper"
    }

    fun resume() {
        cameraOpened = true
        videoRecord.onResume()
    }

    fun pause() {
        if (isVideoRecordInit()){
            LogHelper.logWarning(tag, "camera Pause !!")
            cameraOpened = false
            videoRecord.onPause()
        }
    }

    fun startPreview() {
        try {
            LogHelper.logWarning(tag, "startPreview isVideoRecordInit = ${isVideoRecordInit()},isCameraOpened=$cameraOpened")
            // Before initialization, or while the flag is already true, this only logs. The flag
            // is set before startPreview so that a VideoRecordException resets it to false and a
            // later call can try again.
            if (isVideoRecordInit() && !cameraOpened){
                cameraOpened = true
                videoRecord.startPreview(PreviewStartListener)
            }
        } catch (e: VideoRecordException) {
            cameraOpened = false
            LogHelper.logWithoutThrowable(tag, e.message.toString())
            e.printStackTrace()
        }
    }

    fun release(activity: FragmentActivity?) {
        // The lateinit field is never cleared here, so isVideoRecordInit still returns true after
        // release.
        if (isVideoRecordInit()) activity?.let {
            ServiceAxis.getService(IVideoBeautyService::class.java)?.removeRecordBeautyEffect(it, videoRecord)
        }
        if (isVideoRecordInit()){
            cameraOpened = false
            videoRecord.stopRecord()
            videoRecord.setPreviewEnabled(false)
            videoRecord.setFaceDetectionListener(null)
            videoRecord.setVideoRecordErrorListener(null)
            videoRecord.release()
        } 
    }

    private object PreviewStartListener : IVideoPreviewListener {
        override fun onStart() {
            KLog.debug(tag, "startPreview")
        }
    }
}
