package com.dorvarex.callme.framework.widget.pulltorefresh;

/** Turns an overscroll of the refreshable view past its start into a pull of its PullToRefreshBase. */
public final class OverscrollHelper {
    private OverscrollHelper() {
    }

    public static void overScrollBy(PullToRefreshBase<?> view, int deltaX, int scrollX, int deltaY, int scrollY,
                                    int scrollRange, int fuzzyThreshold, float scaleFactor, boolean isTouchEvent) {
        if (isTouchEvent && scrollY + deltaY < -fuzzyThreshold) {
            view.onOverscrollPastStart();
        }
    }
}
