// Stand-in for the maker's video-record SDK (com.zalsaza, not served by any registry): a camera device is not rebuilt.
package com.zalsaza.event;

import android.view.MotionEvent;

/** Receives the touches and size changes of the preview surface; nothing consumes them here. */
public final class SurfaceEventHelper {
    private static final SurfaceEventHelper INSTANCE = new SurfaceEventHelper();
    private int width;
    private int height;

    private SurfaceEventHelper() {
    }

    public static SurfaceEventHelper getInstance() {
        return INSTANCE;
    }

    public boolean onTouch(MotionEvent event) {
        return false;
    }

    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        width = w;
        height = h;
    }
}
