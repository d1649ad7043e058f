// Stand-in for the maker's tv.athena.widget SDK (not served by any registry).
package tv.athena.widget.image

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** An image clipped to a circle, with an optional border ring. */
open class CircleImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : AppCompatImageView(context, attrs, defStyle) {
    private val clip = Path()
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private var borderWidth = 0

    fun setBorderColor(color: Int) {
        borderPaint.color = color
        invalidate()
    }

    fun setBorderWidth(width: Int) {
        borderWidth = width
        borderPaint.strokeWidth = width.toFloat()
        invalidate()
    }

    /** Obfuscated spelling: redraws with the current border settings. */
    fun a() = invalidate()

    override fun onDraw(canvas: Canvas) {
        val cx = width / 2f
        val cy = height / 2f
        val radius = minOf(cx, cy)
        clip.reset()
        clip.addCircle(cx, cy, radius, Path.Direction.CW)
        canvas.save()
        canvas.clipPath(clip)
        super.onDraw(canvas)
        canvas.restore()
        if (borderWidth > 0) canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint)
    }
}
