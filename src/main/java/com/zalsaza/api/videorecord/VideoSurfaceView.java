/*
 * A SurfaceView that passes touch and size-change events on to the shared SurfaceEventHelper. The
 * constructor checks once whether the helper can be obtained and records the outcome in sdkReady.
 */
package com.zalsaza.api.videorecord;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.zalsaza.event.SurfaceEventHelper;

public class VideoSurfaceView extends SurfaceView {
    boolean sdkReady = false;

    public VideoSurfaceView(Context context) {
        this(context, null);
    }

    public VideoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Touch and size events are forwarded only if the helper can be loaded
        try {
            SurfaceEventHelper.getInstance();
            sdkReady = true;
        } catch (Throwable t) {
            sdkReady = false;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // SurfaceView skips onDraw by default, and clearing this flag lets it draw.
        setWillNotDraw(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = super.onTouchEvent(event);
        if (sdkReady) {
            // When the helper is ready, its result replaces the value from super, so the helper
            // alone decides whether the event is consumed.
            ret = SurfaceEventHelper.getInstance().onTouch(event);
        }
        return ret;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sdkReady) {
            SurfaceEventHelper.getInstance().onSizeChanged(w, h, oldw, oldh);
        }
    }
}
