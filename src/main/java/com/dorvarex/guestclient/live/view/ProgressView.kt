/*
 * Draws a horizontal progress line that grows outward from the centre. Colours and sizes come from
 * styleable attributes, with white_60, white_10 and dp defaults. setProgress stores the value and
 * invalidates, and onDraw then repaints. Each draw first paints a full-width track in the
 * secondary colour, then paints a centred segment in the main colour over it.
 */
package com.dorvarex.guestclient.live.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.dorvarex.guestclient.ResourceIds
import tv.athena.util.common.SizeUtils

class ProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    private val defaultWidth = SizeUtils.dp2px(200f)
    private val defaultHeight = SizeUtils.dp2px(1f)
    /**
     * Starts at 100, which makes the centred segment span the whole measured width.
     */
    private var progress = 100
    private var progressColor = 0
    private var secondProgressColor = 0
    private var progressWidth = 0f
    private var progressHeight = 0f
    private val paint : Paint

    init {
        val array = context.obtainStyledAttributes(attrs, ResourceIds.styleable.ProgressView)
        progressColor = array.getColor(ResourceIds.styleable.ProgressView_loadingProgressColor, context.resources.getColor(ResourceIds.color.white_60))
        secondProgressColor = array.getColor(ResourceIds.styleable.ProgressView_secondLoadingProgressColor, context.resources.getColor(ResourceIds.color.white_10))
        progressWidth = array.getDimension(ResourceIds.styleable.ProgressView_progressWidth, defaultWidth.toFloat())
        progressHeight = array.getDimension(ResourceIds.styleable.ProgressView_progressHeight, defaultHeight.toFloat())
        array.recycle()
        paint = Paint()
        paint.style = Paint.Style.FILL_AND_STROKE
        // The stroke thickness is progressWidth, and onDraw draws at y = progressWidth / 2, so the
        // top edge of the line sits at y = 0.
        paint.strokeWidth = progressWidth
        paint.isAntiAlias = true
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The size measured by super is replaced straight away by the setMeasuredDimension call
        // below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(measureDimension(widthMeasureSpec, true),
                measureDimension(heightMeasureSpec, false))
    }

    /**
     * Width ignores an AT_MOST limit and returns defaultWidth. Height under AT_MOST returns the
     * smaller of defaultHeight and the limit.
     */
    private fun measureDimension(measureSpec: Int, isWidthSize: Boolean): Int {
        var specSize = 0
        val specMode = MeasureSpec.getMode(measureSpec)
        val size = MeasureSpec.getSize(measureSpec)
        when (specMode) {
            MeasureSpec.EXACTLY -> specSize = size
            MeasureSpec.UNSPECIFIED -> specSize = if (isWidthSize) defaultWidth else defaultHeight
            MeasureSpec.AT_MOST -> specSize = if (isWidthSize) defaultWidth else defaultHeight.coerceAtMost(size)
            else -> specSize = if (isWidthSize) defaultWidth else defaultHeight
        }
        return specSize
    }

    fun setProgress(progress: Int) {
        this.progress = progress
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        paint.color = secondProgressColor
        canvas.drawLine(0f, progressWidth/2, measuredWidth.toFloat(), progressWidth/2, paint)
        // This is the half-length on each side of the centre. On a 400 px view, progress 50 gives
        // 100, so the segment runs from 100 to 300.
        var progressMeasureWidth = measuredWidth * progress/200f
        paint.color = progressColor
        canvas.drawLine(measuredWidth/2f - progressMeasureWidth, progressWidth/2, measuredWidth/2f + progressMeasureWidth, progressWidth/2, paint)
    }
}
