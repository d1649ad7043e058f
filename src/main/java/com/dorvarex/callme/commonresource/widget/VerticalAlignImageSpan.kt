/*
 * An ImageSpan that draws its drawable by translating the canvas, with the vertical offset chosen
 * from the span's alignment. The constructor fixes the alignment to ALIGN_CENTER, so drawing takes
 * the centring branch.
 */
package com.dorvarex.callme.commonresource.widget

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan

/**
 ************************************
 ** @desc 垂直对齐的ImageSpan  **
 *************************************
 */
class VerticalAlignImageSpan(drawable: Drawable) : ImageSpan(drawable, DynamicDrawableSpan.ALIGN_CENTER) {

    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        val image = drawable
        canvas.save()
        // The default branch centres the drawable on the midpoint of the font's ascent and descent
        // lines. Example: ascent -28, descent 8, y 100, bounds bottom 20 gives
        // (8 + 200 - 28) / 2 - 20 / 2 = 80.
        val transY = if (mVerticalAlignment == ALIGN_BOTTOM) {
            // Puts the drawable's bottom on the line bottom; for example, bottom 120 and bounds
            // bottom 20 give 100.
            bottom - image.bounds.bottom
        } else if (mVerticalAlignment == ALIGN_BASELINE) {
            -paint.fontMetricsInt.descent
        } else {
            (paint.fontMetricsInt.descent + y + y + paint.fontMetricsInt.ascent) / 2 - image.bounds.bottom / 2
        }
        // restore undoes this translation, so later spans and text draw from the unshifted origin.
        canvas.translate(x, transY.toFloat())
        image.draw(canvas)
        canvas.restore()
    }
}
