// Stand-in for the maker's view-blur library (com.yy.blur): a background that shows a blurred
// picture, tinted by its theme, while enabled.
package com.yy.blur.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public abstract class BlurDrawable extends Drawable {
    protected boolean enabled;
    protected int mode;
    protected long refreshInterval;
    protected RectDrawable.Theme theme = RectDrawable.Theme.NORMAL;

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setRefreshInterval(long refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    public void setTheme(RectDrawable.Theme theme) {
        this.theme = theme;
        invalidateSelf();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        invalidateSelf();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void destroy() {
        enabled = false;
    }

    /** The blurred picture, drawn before the tint. */
    protected abstract void drawBlur(Canvas canvas);

    @Override
    public void draw(Canvas canvas) {
        if (!enabled) {
            return;
        }
        drawBlur(canvas);
        canvas.drawColor(Color.argb(160, 255, 255, 255));
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
