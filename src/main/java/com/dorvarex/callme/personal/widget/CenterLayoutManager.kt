/*
 * Makes a vertical or horizontal list's smooth scroll bring the target item to the middle of the
 * visible area instead of just into view. Each smoothScrollToPosition call builds a fresh
 * CenterSmoothScroller, which centres the item, moves at a fixed speed per pixel scaled by screen
 * density, and never spends more than 100 ms on any one scroll step.
 */
package com.dorvarex.callme.personal.widget

import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 * Layout manager whose smooth scroll brings the target item to the center of the list.
 */
class CenterLayoutManager: LinearLayoutManager {
    constructor(context: Context, orientation: Int, reverseLayout: Boolean) : super(context, orientation, reverseLayout) {}
    /**
     * Matches the constructor signature RecyclerView calls when it creates a layout manager from
     * the layoutManager XML attribute.
     */
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {}

    /**
     * The state argument is ignored. startSmoothScroll stops any smooth scroll already running, so
     * a new call takes over from the old one.
     */
    override fun smoothScrollToPosition(
        recyclerView: RecyclerView,
        state: RecyclerView.State?,
        position: Int
    ) {
        val context = recyclerView.context
        val smoothScroller = CenterSmoothScroller(context)
        smoothScroller.setTargetPosition(position)
        startSmoothScroll(smoothScroller)
    }

    private class CenterSmoothScroller(context: Context) : LinearSmoothScroller(context) {
        // Offset that moves the view's center onto the center of the box
        override fun calculateDtToFit(
            viewStart: Int,
            viewEnd: Int,
            boxStart: Int,
            boxEnd: Int,
            snapPreference: Int
        ): Int {
            // Integer halves truncate. Example: box 0..1000 and view 1200..1400 give 500 - 1300 =
            // -800, which shifts the view 800 px toward the start. snapPreference is not used, so
            // the item is always centred.
            return boxStart + (boxEnd - boxStart) / 2 - (viewStart + (viewEnd - viewStart) / 2)
        }

        override fun calculateTimeForScrolling(dx: Int): Int {
            val ms = super.calculateTimeForScrolling(dx)
            // Example at 480 dpi: 1000 px takes about 313 ms at the normal speed, but returns 100.
            return if (ms > 100) 100 else ms
        }

        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
            // Milliseconds per pixel. At 480 dpi this is 0.3125 ms, so denser screens scroll more
            // pixels in the same time.
            return 150f / displayMetrics.densityDpi
        }

    }
}
