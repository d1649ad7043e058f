/*
 * Draws a horizontal progress track with evenly spaced node icons. The height is fixed to one node
 * diameter, and with an AT_MOST width spec the width comes from nodeCount. onDraw paints a
 * translucent background band and its outline, then a gradient bar whose length follows progress,
 * then one scaled bitmap per node. setNodeProgress only invalidates, so a new nodeCount changes
 * the drawing but not the measured width until the next layout pass.
 */
package com.selnovel.live.gift.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import com.selnovel.live.gift.GiftResources
import com.dorvarex.callme.commonresource.util.DisplayUtils
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.util.BasicConfig

class TimeLineView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : View(context, attrs, defStyleAttr, defStyleRes) {

    companion object {
        private const val TAG = "TimeLineView"
    }

    private lateinit var paint: Paint
    private lateinit var bgRectF: RectF
    private lateinit var progressRectF: RectF
    /**
     * Half of 20 dp; it is the vertical centre of the track and the corner radius of both bars.
     */
    private var radius = 0f
    /**
     * Distance from the left edge to the first node's centre, 39 dp.
     */
    private var firstNodeOffset = 0f
    /**
     * Distance between neighbouring node centres, 62 dp.
     */
    private var nodeSpacing = 0f
    private lateinit var nodeBitmap: Bitmap
    private var nodeSize = 0
    /**
     * Defaults to 5 nodes with progress 3 until setNodeProgress is called.
     */
    private var nodeCount = 5
    private var progress = 3
    private var strokeWidth = 0f
    private var lineWidth = 0f
    /**
     * Created once, on the first draw, across the width at that time, and not rebuilt if the width
     * changes later.
     */
    private var progressGradient: LinearGradient? = null


    init {
        initialize(context)
    }

    private fun initialize(context: Context?){
        radius = DisplayUtils.dpToPx(20.0f) / 2f
        strokeWidth = DisplayUtils.dpToPx(8.0f).toFloat()
        val paint = Paint().apply {
            isAntiAlias = true
            strokeWidth = this@TimeLineView.strokeWidth
            color = Color.parseColor("#00ff00")
            style = Paint.Style.FILL
        }
        this.paint = paint
        lineWidth = DisplayUtils.dpToPx(1.0f).toFloat()
        firstNodeOffset = DisplayUtils.dpToPx(39.0f).toFloat()
        nodeSpacing = DisplayUtils.dpToPx(62.0f).toFloat()
        nodeSize = DisplayUtils.dpToPx(20.0f)
        nodeBitmap = getScaleBitmap()
        bgRectF = RectF()
        progressRectF = RectF()
    }

    fun setNodeProgress(nodeCount: Int, progress: Int) {
        this.nodeCount = nodeCount
        this.progress = progress
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = getHeightMeasureSpec()
        val width = measureWidth(widthMeasureSpec)

        setMeasuredDimension(width, height)
    }

    private fun measureWidth(measureSpec: Int): Int {
        val mode = View.MeasureSpec.getMode(measureSpec)
        var result = View.MeasureSpec.getSize(measureSpec)
        when (mode) {
            View.MeasureSpec.AT_MOST -> {
                // The width is two end margins plus the gaps between nodes; 5 nodes give 2*39 +
                // 4*62 = 326 dp in pixels. The size limit in the spec is not applied.
                result = (firstNodeOffset * 2 + (nodeCount - 1) * nodeSpacing).toInt()
                FrameworkLog.logError(TAG, "result => $result")
            }
            View.MeasureSpec.EXACTLY -> {
                return View.MeasureSpec.getSize(measureSpec)
            }
            View.MeasureSpec.UNSPECIFIED -> {
                // With no constraint, the width is a fixed 200 px whatever the node count.
                result = 200
            }
        }
        FrameworkLog.logError(TAG, "getWidthMeasureSpec $result, mode $mode")
        return result
    }

    private fun getHeightMeasureSpec(): Int {
        // heightMeasureSpec is ignored, so the height is always 20 dp, the node diameter.
        return (2 * radius).toInt()
    }

    private fun getScaleBitmap(): Bitmap {
        val temp = BitmapFactory.decodeResource(BasicConfig.instance.requireAppContext().resources, GiftResources.Drawables.icon_points_of_accumulate_recharge)
        // Scales to a square nodeSize bitmap without filtering.
        val scaleBitmap = Bitmap.createScaledBitmap(temp, nodeSize, nodeSize, false)

        // createScaledBitmap can return the same bitmap when no scaling is needed, and recycling
        // it then would ruin the bitmap that is returned.
        if (scaleBitmap != temp) {
            FrameworkLog.logError(TAG, "recycle bitmap")
            temp.recycle()
        }
        return scaleBitmap
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        // Nothing, not even the background, is drawn when there are no nodes.
        if (nodeCount <= 0) return

        // bg path
        paint.shader = null
        paint.strokeWidth = strokeWidth
        paint.style = Paint.Style.FILL
        paint.color = Color.parseColor("#33000000")
        // An 8 dp band centred on radius, trimmed by lineWidth at the top and half of it at the
        // bottom.
        bgRectF.set(0.0f, radius - strokeWidth / 2f + lineWidth, width.toFloat(), radius + strokeWidth / 2f - lineWidth / 2f)
        canvas?.drawRoundRect(bgRectF, radius, radius, paint)
        paint.strokeWidth = lineWidth
        paint.style = Paint.Style.STROKE
        paint.color = Color.parseColor("#33FFFFFF")
        // The same band again, drawn as a 1 dp outline over the fill.
        bgRectF.set(0.0f, radius - strokeWidth / 2f + lineWidth / 2f, width.toFloat(), radius + strokeWidth / 2f - lineWidth / 2f)
        canvas?.drawRoundRect(bgRectF, radius, radius, paint)

        // progress path
        paint.strokeWidth = strokeWidth
        paint.style = Paint.Style.FILL
        paint.color = Color.parseColor("#00FF00")
        // Progress 1 ends at the first node's centre, and progress below nodeCount ends at the
        // centre of node number progress. Otherwise the bar runs one end margin past that node; 5
        // nodes at progress 5 end at 78 + 248 = 326 dp, the full AT_MOST width.
        val end = when {
            progress == 1 -> firstNodeOffset
            progress < nodeCount -> firstNodeOffset + (progress - 1) * nodeSpacing
            else -> firstNodeOffset * 2 + (progress - 1) * nodeSpacing
        }
        if (progressGradient == null) {
            progressGradient = LinearGradient(0.0f, 0.0f, width.toFloat(), 0.0f, Color.parseColor("#FF7A00"), Color.parseColor("#FFBC0E"), Shader.TileMode.CLAMP)
        }
        paint.shader = progressGradient
        progressRectF.set(0.0f, radius - strokeWidth / 2f, end, radius + strokeWidth / 2f)
        canvas?.drawRoundRect(progressRectF, radius, radius, paint)

        // draw node
        var startX = 0.0f
        // Node i is centred at 39 + (i-1)*62 dp; since nodeSize equals 2*radius, subtracting
        // radius centres the bitmap, and y 0 fills the whole height.
        for (i in 1..nodeCount) {
            startX += if (i == 1) {
                firstNodeOffset
            } else {
                nodeSpacing
            }
            FrameworkLog.logError(TAG, "onDraw startX $startX")
            canvas?.drawBitmap(nodeBitmap, startX - radius, 0.0f, paint)
        }
    }
}
