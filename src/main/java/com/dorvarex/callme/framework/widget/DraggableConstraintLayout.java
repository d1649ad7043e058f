/*
 * Lets the user drag this ConstraintLayout around the screen by touch. dispatchTouchEvent records
 * where and when a touch began. On each move it shifts the view's bounds by the finger's offset
 * from that point and clamps them: horizontally to the screen's short side, vertically between the
 * top and bottom paddings. updateMargins then turns the clamped bounds into layout margins,
 * measured against the bounds and margins that onLayout captured before any drag. On release, a
 * short touch that barely moved is passed through as a click; any other release gives the children
 * a cancel instead.
 */
package com.dorvarex.callme.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.constraintlayout.widget.ConstraintLayout;

import tv.athena.util.common.ScreenUtils;

public class DraggableConstraintLayout extends ConstraintLayout {
    private float touchDownX = 0, touchDownY = 0;
    private long touchDownTime = 0L;
    /**
     * The short side bounds horizontal drags and the long side bounds vertical drags.
     */
    private int minScreenSize = 0, maxScreenSize = 0;
    /**
     * These stay all zero until the first drag, and onLayout uses that to know whether to capture
     * the resting bounds.
     */
    private int dragLeft = 0, dragRight = 0, dragTop = 0, dragBottom = 0;
    private int layoutLeft = 0, layoutRight = 0, layoutTop = 0, layoutBottom = 0;
    private int originalLeftMargin = 0, originalRightMargin = 0, originalTopMargin = 0, originalBottomMargin = 0;
    private int topDragPadding = 0, bottomDragPadding = 0; // 顶部以及底部的避让区域 默认是 0

    public DraggableConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In edit mode the screen sizes stay 0.
        if (!isInEditMode()) {
            initScreenSize();
        }
    }

    private void initScreenSize() {
        int w = ScreenUtils.getScreenWidth();
        int h = ScreenUtils.getScreenHeight();
        minScreenSize = Math.min(w, h);
        maxScreenSize = Math.max(w, h);
    }

    @Override public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownTime = System.currentTimeMillis();
            touchDownX = event.getX();
            touchDownY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float deltaX = event.getX() - touchDownX;
            float deltaY = event.getY() - touchDownY;
            // A move is applied only when both axes changed, so a purely horizontal or purely
            // vertical move is ignored.
            if (deltaX != 0 && deltaY != 0) {
                int l = (int) (getLeft() + deltaX);
                int r = (int) (getRight() + deltaX);
                int t = (int) (getTop() + deltaY);
                int b = (int) (getBottom() + deltaY);
                int measuredWidth = getMeasuredWidth();
                int measuredHeight = getMeasuredHeight();
                if (l < 0) {
                    // keep inside the left edge
                    l = 0;
                    r = 0 + measuredWidth;
                } else if (r > minScreenSize) {
                    r = minScreenSize;
                    l = r - measuredWidth;
                }
                if (t < topDragPadding) {
                    t = topDragPadding;
                    b = t + measuredHeight;
                } else if (b > maxScreenSize - bottomDragPadding) {
                    b = maxScreenSize - bottomDragPadding;
                    t = b - measuredHeight;
                }
                dragLeft = l;
                dragRight = r;
                dragTop = t;
                dragBottom = b;
                updateMargins(l, t, r, b);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float deltaX = event.getX() - touchDownX;
            float deltaY = event.getY() - touchDownY;
            double distance = Math.sqrt(Math.pow(deltaX, 2) + Math.pow(deltaY, 2));
            // The distance check is strict: a move of 9 by 12 is exactly 15, so it is not a click.
            boolean isClick = System.currentTimeMillis() - touchDownTime < 300 && distance < 15;
            if (isClick) {
                return super.dispatchTouchEvent(event);
            } else {
                // The children get a cancel instead of the up, so a drag never ends in
                // a child click.
                MotionEvent cancelEvent = MotionEvent.obtain(event);
                cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancelEvent);
                cancelEvent.recycle();
                return false;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Capturing happens only before the first drag, so re-layouts caused by the margin updates
        // do not overwrite the reference bounds.
        if (dragLeft == 0 && dragTop == 0 && dragRight == 0 && dragBottom == 0) {
            layoutLeft = l;
            layoutRight = r;
            layoutTop = t;
            layoutBottom = b;
            MarginLayoutParams layoutParams = (MarginLayoutParams) getLayoutParams();
            originalLeftMargin = layoutParams.leftMargin;
            originalRightMargin = layoutParams.rightMargin;
            originalTopMargin = layoutParams.topMargin;
            originalBottomMargin = layoutParams.bottomMargin;
        }
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * A side whose original margin is non-zero is shifted by the drag offset. For example,
     * original left margin 20, captured left 20 and new left 50 give a left margin of 50. When
     * both margins on an axis are zero, the right or bottom margin is set to the distance from the
     * screen edge instead.
     */
    private void updateMargins(int l, int t, int r, int b) {
        MarginLayoutParams layoutParams = (MarginLayoutParams) getLayoutParams();
        if (originalLeftMargin != 0) {
            layoutParams.leftMargin = originalLeftMargin + l - layoutLeft;
        }
        if (originalRightMargin != 0) {
            layoutParams.rightMargin = originalRightMargin + layoutRight - r;
        }
        if (originalLeftMargin == 0 && originalRightMargin == 0) {
            layoutParams.rightMargin = minScreenSize - r;
        }
        if (originalTopMargin != 0) {
            layoutParams.topMargin = originalTopMargin + t - layoutTop;
        }
        if (originalBottomMargin != 0) {
            layoutParams.bottomMargin = originalBottomMargin + layoutBottom - b;
        }
        if (originalTopMargin == 0 && originalBottomMargin == 0) {
            layoutParams.bottomMargin = maxScreenSize - b;
        }
        setLayoutParams(layoutParams);
    }

    /**
     * The new value takes effect from the next move event.
     */
    public void setTopDragPadding(int topDragPadding) {
        this.topDragPadding = topDragPadding;
    }

    public void setBottomDragPadding(int bottomDragPadding) {
        this.bottomDragPadding = bottomDragPadding;
    }
}
