package com.zalsaza.athena.wrapper;

class CustomVideoCamera$4 implements Runnable {
    CustomVideoCamera camera;

    @Override
    public void run() {
        // The view is removed before container is cleared, which leaves container null.
        camera.container.removeView(camera.surfaceView);
        camera.container = null;
    }
}
