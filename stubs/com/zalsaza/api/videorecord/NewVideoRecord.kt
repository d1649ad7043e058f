// Stand-in for the maker's media SDK (com.zalsaza camera/recorder, not served by any registry): a device.
package com.zalsaza.api.videorecord

import android.content.Context
import com.zalsaza.api.config.AspectRatioType
import com.zalsaza.api.config.ResolutionType
import com.zalsaza.mediarecord.VideoRecordException
import com.zalsaza.gpuimagefilter.filter.FilterSession
import com.zalsaza.toolbox.camera.core.ICameraEventCallback
import java.io.File

/**
 * The camera preview and recorder on a surface. There is no camera here: opening it always works,
 * and a recording is a copy of [cameraClip], the clip "filmed" by this device (set by whoever
 * plays the camera, e.g. a test).
 */
class NewVideoRecord(context: Context?, surface: VideoSurfaceView?, resolution: ResolutionType) {
    private var errorListener: MediaRecordErrorListener? = null
    private var cameraCallback: ICameraEventCallback? = null
    private var outputPath: String? = null
    private var previewing = false
    private var cameraOpen = false
    private var recording = false
    private var released = false

    /** The beauty filters on what this recorder records. */
    val recordFilterSessionWrapper = FilterSession()

    fun setAspectRatio(type: AspectRatioType, width: Int, height: Int) {}

    fun setYyVersion(version: String?) {}

    fun setEnableAudioRecord(enable: Boolean) {}

    fun setFaceDetectionListener(listener: Any?) {}

    fun setPreviewEnabled(enabled: Boolean) {}

    fun setVideoRecordErrorListener(listener: MediaRecordErrorListener?) {
        errorListener = listener
    }

    fun setCameraEventCallback(callback: ICameraEventCallback?) {
        cameraCallback = callback
    }

    @Throws(VideoRecordException::class)
    fun startPreview(listener: IVideoPreviewListener?) {
        if (released) throw VideoRecordException("recorder released")
        previewing = true
        openCamera()
        listener?.onStart()
    }

    fun onResume() {
        if (previewing) openCamera()
    }

    fun onPause() {
        if (!cameraOpen) return
        cameraOpen = false
        cameraCallback?.onCameraRelease(CameraDataUtils.CameraFacing.FacingFront)
    }

    fun setOutputPath(path: String?) {
        outputPath = path
    }

    fun startRecord() {
        recording = cameraOpen
        if (!recording) errorListener?.onVideoRecordError(-1, "camera not open")
    }

    fun stopRecord() {
        if (!recording) return
        recording = false
        val clip = cameraClip
        val path = outputPath
        if (clip == null || path == null) {
            errorListener?.onVideoRecordError(-1, "nothing recorded")
            return
        }
        clip.copyTo(File(path), overwrite = true)
    }

    fun release() {
        stopRecord()
        onPause()
        previewing = false
        released = true
    }

    private fun openCamera() {
        if (cameraOpen) return
        cameraOpen = true
        cameraCallback?.onCameraOpenSuccess(CameraDataUtils.CameraFacing.FacingFront)
    }

    companion object {
        /** What this device's camera films; null: nothing, a recording fails. */
        @JvmStatic
        var cameraClip: File? = null
    }
}
