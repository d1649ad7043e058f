/*
 * Clips the image's drawing to a rounded rectangle the size of the view. The path is rebuilt on
 * each draw, so size or cornerRadius changes take effect at the next onDraw.
 */
package com.dorvarex.callme.framework.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** An image view whose picture is clipped to rounded corners. */
class RoundCornerImageView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * Defaults to 4 dp in pixels; for example, density 2.0 gives 8 px. Setting it does not
     * invalidate, so a change shows only at the next redraw.
     */
    var cornerRadius: Float = 4 * resources.displayMetrics.density

    private val clip = Path()
    private val bounds = RectF()

    override fun onDraw(canvas: Canvas) {
        bounds.set(0f, 0f, width.toFloat(), height.toFloat())
        clip.reset()
        clip.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW)
        canvas.save()
        canvas.clipPath(clip)
        super.onDraw(canvas)
        canvas.restore()
    }
}
