/*
 * Hosts a video recorder inside a caller-supplied view container, and nests small helpers that
 * hold a back-reference to the outer object and read or write its shared fields. The attacher
 * creates the surface view, adds it to the container and hands it to the recorder. The detacher
 * removes that view and drops the container. A separate task wrapper runs another runnable and
 * then signals threads waiting on a shared flag.
 */
package com.zalsaza.athena.wrapper;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zalsaza.api.videorecord.CameraDataUtils;
import com.zalsaza.api.videorecord.MediaRecordErrorListener;
import com.zalsaza.api.videorecord.NewVideoRecord;
import com.zalsaza.api.videorecord.VideoSurfaceView;
import com.zalsaza.toolbox.camera.core.ICameraEventCallback;
import com.zalsaza.toolbox.camera.core.PreviewParameter;
import com.zalsaza.toolbox.log.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

import tv.athena.live.vsprotocol.IATHCustomVideoCamera;

/**
 * Holds the recorder, host container, surface view and activity that the nested helper classes
 * read and write.
 */
public class CustomVideoCamera implements IATHCustomVideoCamera {

    NewVideoRecord videoRecord;

    ViewGroup container;

    VideoSurfaceView surfaceView;

    Activity activity;

    /**
     * Reports recorder errors to the user, but only for error code 3; every other code is ignored.
     * The camera field must be set before a callback arrives, because the toast uses its activity.
     */
    static class RecordErrorToaster implements MediaRecordErrorListener {
        CustomVideoCamera camera;

        @Override
        public void onVideoRecordError(int i, String s) {

            if(i == 3) {
                Toast.makeText(camera.activity, s, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Only logs camera lifecycle events under one tag and changes no camera state; for preview
     * parameters, only the facing is logged.
     */
    static class CameraEventLogger implements ICameraEventCallback {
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
            Logger.info("MFCustomVideoCamera", " onCameraPreviewParameter cameraFacing " + cameraFacing);
        }

        @Override
        public void onCameraRelease(CameraDataUtils.CameraFacing cameraFacing) {
            Logger.info("MFCustomVideoCamera", " onCameraRelease cameraFacing " + cameraFacing);
        }
    }

    /**
     * Needs the camera's container and recorder to be set. The view is built from the container's
     * context and fills the container in both directions.
     */
    static class SurfaceViewAttacher implements Runnable {
        CustomVideoCamera camera;

        @Override
        public void run() {
            //在这里设置SurfaceView。
            camera.surfaceView = new VideoSurfaceView(camera.container.getContext());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            camera.container.addView(camera.surfaceView, params);

            // The recorder receives the view only after the view has been added, so it gets a
            // surface that is already in the layout.
            camera.videoRecord.setSurfaceView(camera.surfaceView);
        }
    }

    static class SurfaceViewDetacher implements Runnable {
        CustomVideoCamera camera;

        @Override
        public void run() {
            camera.container.removeView(camera.surfaceView);
            // Once this runs, the container must be set again before the attacher runs, because
            // the attacher reads the container's context.
            camera.container = null;
        }
    }

    static class NotifyingTask implements Runnable {
        AtomicBoolean done;
        Runnable task;

        @Override
        public void run() {
            // A waiter synchronized on the same flag wakes only after this block releases the
            // lock, and by then the flag is already true.
            synchronized (done) {
                task.run();
                done.notifyAll();
                done.set(true);
            }
        }
    }
}
