// Stand-in for the maker's media SDK (com.zalsaza camera/recorder, not served by any registry): a device.
package com.zalsaza.toolbox.camera.core;

import com.zalsaza.api.videorecord.CameraDataUtils;

/** Told when the camera opens, fails to open, reports its preview size and is released. */
public interface ICameraEventCallback {
    void onCameraOpenSuccess(CameraDataUtils.CameraFacing cameraFacing);

    void onCameraOpenFail(CameraDataUtils.CameraFacing cameraFacing, String errorMessage);

    void onCameraPreviewParameter(CameraDataUtils.CameraFacing cameraFacing, PreviewParameter parameter);

    void onCameraRelease(CameraDataUtils.CameraFacing cameraFacing);
}
