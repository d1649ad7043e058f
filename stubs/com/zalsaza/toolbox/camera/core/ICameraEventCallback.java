// Stand-in for the maker's video-record SDK (com.zalsaza, not served by any registry): a camera device is not rebuilt.
package com.zalsaza.toolbox.camera.core;

import com.zalsaza.api.videorecord.CameraDataUtils;

/** Camera events of a recorder. */
public interface ICameraEventCallback {
    void onCameraOpenSuccess(CameraDataUtils.CameraFacing cameraId);

    void onCameraRelease(CameraDataUtils.CameraFacing cameraId);

    void onCameraPreviewParameter(CameraDataUtils.CameraFacing cameraId, PreviewParameter parameter);

    void onCameraOpenFail(CameraDataUtils.CameraFacing cameraId, String errorMessage);
}
