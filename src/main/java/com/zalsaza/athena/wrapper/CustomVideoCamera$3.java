package com.zalsaza.athena.wrapper;

import android.view.ViewGroup;

import com.zalsaza.api.videorecord.VideoSurfaceView;

/**
 * Touches views, so it must run on the UI thread.
 */
class CustomVideoCamera$3 implements Runnable {
    CustomVideoCamera camera;

    @Override
    public void run() {
        //在这里设置SurfaceView。
        camera.surfaceView = new VideoSurfaceView(camera.container.getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        camera.container.addView(camera.surfaceView, params);

        // The recorder gets the surface only after it is attached, full size, to the container.
        camera.videoRecord.setSurfaceView(camera.surfaceView);
    }
}
