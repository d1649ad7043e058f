// Stand-in for the maker's video-record SDK (com.zalsaza, not served by any registry): a camera device is not rebuilt.
package com.zalsaza.api.videorecord;

import android.content.Context;

import com.zalsaza.api.config.AspectRatioType;
import com.zalsaza.api.config.ResolutionType;
import com.zalsaza.mediarecord.VideoRecordException;
import com.zalsaza.toolbox.camera.core.ICameraEventCallback;

/**
 * A camera recorder drawing into a VideoSurfaceView. This stand-in keeps the recorder's state
 * (previewing, paused, recording, released) and reports the front camera as opened when the
 * preview starts; there is no camera behind it and no frame is drawn.
 */
public class NewVideoRecord {
    private final VideoSurfaceView surfaceView;
    private final ResolutionType resolution;
    private MediaRecordErrorListener errorListener;
    private ICameraEventCallback cameraEventCallback;
    private Object faceDetectionListener;
    private boolean previewStarted;
    private boolean previewing;
    private boolean previewEnabled = true;
    private boolean recording;
    private boolean released;
    private boolean audioEnabled = true;
    private String outputPath;
    private String yyVersion;

    public NewVideoRecord(Context context, VideoSurfaceView surfaceView, ResolutionType resolution) {
        this.surfaceView = surfaceView;
        this.resolution = resolution;
    }

    public void setAspectRatio(AspectRatioType type, int width, int height) {
    }

    public void setVideoRecordErrorListener(MediaRecordErrorListener listener) {
        errorListener = listener;
    }

    public void setCameraEventCallback(ICameraEventCallback callback) {
        cameraEventCallback = callback;
    }

    public void setFaceDetectionListener(Object listener) {
        faceDetectionListener = listener;
    }

    public void setYyVersion(String version) {
        yyVersion = version;
    }

    public void setEnableAudioRecord(boolean enabled) {
        audioEnabled = enabled;
    }

    public void setPreviewEnabled(boolean enabled) {
        previewEnabled = enabled;
    }

    public void setOutputPath(String path) {
        outputPath = path;
    }

    public void startPreview(IVideoPreviewListener listener) throws VideoRecordException {
        if (released) {
            throw new VideoRecordException("recorder released");
        }
        previewStarted = true;
        previewing = true;
        if (cameraEventCallback != null) {
            cameraEventCallback.onCameraOpenSuccess(CameraDataUtils.CameraFacing.FacingFront);
        }
        if (listener != null) {
            listener.onStart();
        }
    }

    public void onResume() {
        if (previewStarted && !released) {
            previewing = true;
        }
    }

    public void onPause() {
        previewing = false;
    }

    public void startRecord() {
        if (outputPath == null && errorListener != null) {
            errorListener.onVideoRecordError(-1, "no output path");
            return;
        }
        recording = previewing;
    }

    public void stopRecord() {
        recording = false;
    }

    public void release() {
        if (released) {
            return;
        }
        released = true;
        previewing = false;
        recording = false;
        if (cameraEventCallback != null) {
            cameraEventCallback.onCameraRelease(CameraDataUtils.CameraFacing.FacingFront);
        }
    }

    public boolean isPreviewing() {
        return previewing && previewEnabled;
    }

    public boolean isRecording() {
        return recording;
    }

    public boolean isReleased() {
        return released;
    }
}
