/*
 * The detector sees every touch. Each scale step multiplies the running scale and clamps it, and
 * the view's scaleX and scaleY follow it around the pivot, which is the center by default.
 */
package com.im.hide.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

/**
 * The full-screen chat image: two fingers zoom it (1x to 4x); reset() returns to 1x.
 */
class PinchImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {
    private var scale = 1f
    private val detector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(d: ScaleGestureDetector): Boolean {
            // Example: at 3x, a step with factor 1.5 gives 4.5, held to 4; shrinking stops at 1.
            scale = (scale * d.scaleFactor).coerceIn(1f, 4f)
            scaleX = scale
            scaleY = scale
            return true
        }
    })

    override fun onTouchEvent(event: MotionEvent): Boolean {
        detector.onTouchEvent(event)
        return if (event.pointerCount > 1 || detector.isInProgress) true else super.onTouchEvent(event)
    }

    fun reset() {
        scale = 1f
        scaleX = 1f
        scaleY = 1f
    }
}
