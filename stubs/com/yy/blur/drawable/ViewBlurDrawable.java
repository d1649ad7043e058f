// Stand-in for the maker's view-blur library (com.yy.blur): blurs what a root view shows under
// the view it backs, by drawing the root small and scaling it back up smoothly.
package com.yy.blur.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

public class ViewBlurDrawable extends BlurDrawable {
    private final View blurView;
    private final View root;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private int radius = 1;
    private Bitmap picture;
    private boolean capturing;

    public ViewBlurDrawable(View blurView, View root) {
        this.blurView = blurView;
        this.root = root;
    }

    public void setBlurRadius(int radius) {
        this.radius = Math.max(1, radius);
    }

    /** Takes a new picture of the root on the next draw. */
    public void invalidateBlur() {
        picture = null;
        invalidateSelf();
    }

    @Override
    protected void drawBlur(Canvas canvas) {
        if (picture == null && !capturing && root.getWidth() > 0 && root.getHeight() > 0) {
            capturing = true;
            picture = Bitmap.createBitmap(Math.max(1, root.getWidth() / radius),
                    Math.max(1, root.getHeight() / radius), Bitmap.Config.ARGB_8888);
            Canvas small = new Canvas(picture);
            small.scale(1f / radius, 1f / radius);
            root.draw(small);
            capturing = false;
        }
        if (picture != null) {
            int[] rootAt = new int[2];
            int[] viewAt = new int[2];
            root.getLocationInWindow(rootAt);
            blurView.getLocationInWindow(viewAt);
            canvas.save();
            canvas.translate(rootAt[0] - viewAt[0], rootAt[1] - viewAt[1]);
            canvas.drawBitmap(picture, null, new Rect(0, 0, root.getWidth(), root.getHeight()), paint);
            canvas.restore();
        }
    }
}
