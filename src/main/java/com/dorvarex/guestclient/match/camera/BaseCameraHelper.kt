/*
 * Wraps one NewVideoRecord recorder for a camera preview and tracks two flags around it.
 * initCamera must run first. It builds the recorder on the given surface, hooks up errors and the
 * subclass's camera callback, turns audio off, and hands the recorder to the beauty service if one
 * is registered. openCamera starts the preview the first time and resumes it after that,
 * closeCamera pauses it, and clearCameraListeners releases the recorder and resets both flags so
 * initCamera can build a new one.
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

/**
 * The camera preview of the matching tab, on the recorder of the maker's video-record SDK:
 * initCamera builds the recorder (540p, no audio, beauty on), openCamera starts or resumes the
 * preview, closeCamera pauses it, clearCameraListeners releases the recorder.
 */
abstract class BaseCameraHelper(private val videoSurfaceView: VideoSurfaceView) : MediaRecordErrorListener {

    private var videoRecord: NewVideoRecord? = null
    /**
     * This is true once startPreview has been called on the current recorder, and it decides
     * between startPreview and onResume. It goes back to false on release or when startPreview
     * throws.
     */
    private var previewStarted = false
    /**
     * This is true while the preview is running. It stops openCamera from running twice and stops
     * closeCamera from pausing a camera that was never opened.
     */
    protected var cameraOpened = false

    /** Subclasses bind their camera event callback to the new recorder. */
    abstract fun bindCameraCallback()

    fun getVideoRecord(): NewVideoRecord? = videoRecord

    /**
     * Returns the same recorder as getVideoRecord.
     */
    fun getLastRecordBeauty(): NewVideoRecord? = videoRecord

    fun isInitialed(): Boolean = videoRecord != null

    fun isOpened(): Boolean = cameraOpened

    fun initCamera(activity: FragmentActivity?) {
        // A null activity leaves the helper without a recorder, so openCamera keeps returning
        // early.
        activity ?: return
        val record = NewVideoRecord(activity, videoSurfaceView, ResolutionType.R540P)
        videoRecord = record
        record.setAspectRatio(AspectRatioType.ASPECT_RATIO_OTHER, 0, 0)
        record.setVideoRecordErrorListener(this)
        // bindCameraCallback runs after videoRecord is assigned, so a subclass can reach the new
        // recorder through getVideoRecord.
        bindCameraCallback()
        record.setYyVersion(versionName(activity))
        record.setEnableAudioRecord(false)
        ServiceAxis.getService(IVideoBeautyService::class.java)?.initRecordBeauty(activity, record)
    }

    fun openCamera(activity: FragmentActivity? = null) {
        val record = videoRecord ?: return
        // Returns with nothing done before initCamera or while the camera is already open.
        if (cameraOpened) return
        try {
            // The flag is set before the recorder call so the catch can undo it. On
            // VideoRecordException both flags return to false, so the next openCamera tries
            // startPreview again.
            cameraOpened = true
            if (previewStarted) {
                record.onResume()
            } else {
                previewStarted = true
                record.startPreview(PreviewListener)
            }
        } catch (e: VideoRecordException) {
            cameraOpened = false
            previewStarted = false
            LogHelper.logWithoutThrowable(TAG, e.message.toString())
        }
    }

    fun reOpenCamera() {
        // Clearing the flag gets openCamera past its guard, so the recorder is resumed, or started
        // if the preview never began, even when the camera was marked open.
        cameraOpened = false
        openCamera(null)
    }

    fun closeCamera() {
        if (cameraOpened) {
            cameraOpened = false
            videoRecord?.onPause()
        }
    }

    fun clearCameraListeners(activity: FragmentActivity?) {
        // The camera callback is detached before release. Afterwards isInitialed is false and
        // openCamera does nothing until initCamera runs again.
        videoRecord?.setCameraEventCallback(null)
        videoRecord?.release()
        videoRecord = null
        previewStarted = false
        cameraOpened = false
    }

    override fun onVideoRecordError(errCode: Int, message: String?) {
        LogHelper.logError(TAG, "record error $errCode, message = $message")
    }

    private fun versionName(activity: FragmentActivity): String =
        activity.packageManager.getPackageInfo(activity.packageName, 0).versionName ?: ""

    /**
     * This single shared listener only logs when the preview starts.
     */
    private object PreviewListener : IVideoPreviewListener {
        override fun onStart() {
            LogHelper.logInfo(TAG, "preview started")
        }
    }

    companion object {
        private const val TAG = "BaseCameraHelper"
    }
}
