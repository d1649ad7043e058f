package com.zalsaza.athena.wrapper;

import com.zalsaza.api.videorecord.CameraDataUtils;
import com.zalsaza.toolbox.camera.core.ICameraEventCallback;
import com.zalsaza.toolbox.camera.core.PreviewParameter;
import com.zalsaza.toolbox.log.Logger;

/**
 * Camera lifecycle callbacks only log under the MFCustomVideoCamera tag. None of them changes
 * state, so a failed open is visible only in the log.
 */
class CustomVideoCamera$2 implements ICameraEventCallback {
    @Override
    public void onCameraOpenSuccess(CameraDataUtils.CameraFacing cameraFacing) {
        Logger.info("MFCustomVideoCamera", " onCameraOpenSuccess cameraFacing " + cameraFacing);
    }

    @Override
    public void onCameraOpenFail(CameraDataUtils.CameraFacing cameraFacing, String s) {
        Logger.info("MFCustomVideoCamera", " onCameraOpenFail cameraFacing " + cameraFacing + " reason " + s);
    }

    @Override
    public void onCameraPreviewParameter(CameraDataUtils.CameraFacing cameraFacing, PreviewParameter parameter) {
        // Only the facing is logged; the preview parameter is not.
        Logger.info("MFCustomVideoCamera", " onCameraPreviewParameter cameraFacing " + cameraFacing);
    }

    @Override
    public void onCameraRelease(CameraDataUtils.CameraFacing cameraFacing) {
        Logger.info("MFCustomVideoCamera", " onCameraRelease cameraFacing " + cameraFacing);
    }
}
