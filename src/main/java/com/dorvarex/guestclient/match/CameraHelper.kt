/*
 * Listens for camera events on the base helper's video recorder, registering itself as that
 * recorder's event callback. Open, release and preview-parameter events are only logged; an open
 * failure also clears the inherited cameraOpened flag.
 */
package com.dorvarex.guestclient.match

import com.dorvarex.guestclient.match.camera.BaseCameraHelper
import com.zalsaza.api.videorecord.CameraDataUtils
import com.zalsaza.api.videorecord.VideoSurfaceView
import com.zalsaza.toolbox.camera.core.ICameraEventCallback
import com.zalsaza.toolbox.camera.core.PreviewParameter
import tv.athena.klog.api.KLog

class CameraHelper constructor(videoSurfaceView: VideoSurfaceView) : BaseCameraHelper(videoSurfaceView), ICameraEventCallback {

    /**
     * When getVideoRecord() returns null, nothing is registered, and the elvis fallback keeps the
     * return type Unit.
     */
    override fun bindCameraCallback() = getVideoRecord()?.setCameraEventCallback(this) ?: Unit

    override fun onCameraOpenSuccess(cameraId: CameraDataUtils.CameraFacing?) {
        KLog.d("CameraHelper", "onCameraOpenSuccess, cameraId = $cameraId")
    }

    override fun onCameraRelease(cameraId: CameraDataUtils.CameraFacing?) {
        KLog.d("CameraHelper", "onCameraRelease, cameraId = $cameraId")
    }

    override fun onCameraPreviewParameter(cameraId: CameraDataUtils.CameraFacing?, param: PreviewParameter?) {
        KLog.d("CameraHelper", "onCameraPreviewParameter, cameraId = $cameraId")
    }

    override fun onCameraOpenFail(cameraId: CameraDataUtils.CameraFacing?, errorMsg: String?) {
        KLog.d("CameraHelper", "onCameraOpenFail, cameraId = $cameraId")
        cameraOpened = false
    }
}
