// Stand-in for the Thunder media engine (com.thunder.livesdk; the maker's SDK, not served by any registry).
package com.thunder.livesdk.video;

import android.content.Context;
import android.view.SurfaceView;
import android.widget.FrameLayout;

/** A frame holding the surface a stream is drawn on (nothing is drawn here). */
public class ThunderPlayerMultiView extends FrameLayout {
    private final SurfaceView surfaceView;

    public ThunderPlayerMultiView(Context context) {
        super(context);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }
}
