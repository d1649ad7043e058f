/*
 * Draws an image span vertically centred on the text line's font box and nudged 2dp upward,
 * replacing ImageSpan's own placement.
 */
package com.dorvarex.callme.commonresource

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan

import com.dorvarex.callme.commonresource.util.DisplayUtils

class CenteredImageSpan(drawable: Drawable): ImageSpan(drawable, DynamicDrawableSpan.ALIGN_CENTER) {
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
        val drawable = drawable
        val tranY: Int
        canvas.save()
        if(mVerticalAlignment == ALIGN_BASELINE) {
            tranY = 0 - paint.fontMetricsInt.descent
        } else if(mVerticalAlignment == ALIGN_BOTTOM) {
            tranY = bottom - drawable.bounds.bottom
        } else {
            val fontMetrics: Paint.FontMetricsInt = paint.fontMetricsInt
            // The text centre is the midpoint of ascent and descent around baseline y, and half
            // the drawable height is taken from it. For example, y=40, ascent=-30 and descent=8
            // give 29, and a drawable with bottom 20 then gets top 19.
            tranY = (y + y + fontMetrics.descent + fontMetrics.ascent) / 2 -
                    drawable.bounds.bottom / 2
        }
        // Subtracting 2dp raises the image, and save/restore keeps this translation from affecting
        // later drawing on the canvas.
        canvas.translate(x, (tranY - DisplayUtils.dpToPx(2f)).toFloat())
        drawable.draw(canvas)
        canvas.restore()
    }
}
