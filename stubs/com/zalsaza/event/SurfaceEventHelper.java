// Stand-in for the maker's video-record SDK (com.zalsaza.event; not served by any registry).
package com.zalsaza.event;

import android.view.MotionEvent;

/**
 * Hands the preview surface's touches and size changes to the record SDK's effects. No effect
 * engine runs here: a touch is not consumed and a size change changes nothing.
 */
public final class SurfaceEventHelper {
    private static final SurfaceEventHelper INSTANCE = new SurfaceEventHelper();

    private SurfaceEventHelper() {
    }

    public static SurfaceEventHelper getInstance() {
        return INSTANCE;
    }

    public boolean onTouch(MotionEvent event) {
        return false;
    }

    public void onSizeChanged(int w, int h, int oldw, int oldh) {
    }
}
