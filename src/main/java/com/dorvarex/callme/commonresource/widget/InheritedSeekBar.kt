/*
 * SeekBar that can draw its progress value as text above the thumb, optionally with a shadow, and
 * can ignore touches so the value cannot be dragged. Style attributes are read once by
 * initAttributes into fields and textPaint, and onDraw uses them after the normal drawing. Below
 * Android M, onSizeChanged re-centres the thumb and track vertically, using ProgressBar's private
 * mMaxHeight read by reflection.
 */
package com.dorvarex.callme.commonresource.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatSeekBar
import com.dorvarex.callme.commonresource.R

class InheritedSeekBar : AppCompatSeekBar {

  private val textPaint = Paint()

  private var withText = false

  private var textSize = 0f
  private var textColor = Color.BLACK
  private var textMarginBottom = 0

  private var withTextShadow = false
  private var textShadowColor = Color.BLACK
  private var textShadowRadius = 0
  private var textShadowOffsetX = 0
  private var textShadowOffsetY = 0
  /**
   * When false, onTouchEvent swallows every touch without changing progress.
   */
  private var canDrag = true

  /**
   * Only this constructor reads attributes; the shorter ones delegate to it.
   */
  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    initAttributes(context, attrs)
  }

  constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

  constructor(context: Context) : this(context, null)

  private fun initAttributes(context: Context, attrs: AttributeSet?) {
    val validAttrs = context.obtainStyledAttributes(attrs, R.styleable.InheritedSeekBar)
    this.withText = validAttrs.getBoolean(R.styleable.InheritedSeekBar_withText, false)
    this.canDrag = validAttrs.getBoolean(R.styleable.InheritedSeekBar_canDrag, true)
    if (withText) {
      // Default text size is 12sp in pixels; at density 3 that is 36 px.
      this.textSize = validAttrs.getDimensionPixelSize(R.styleable.InheritedSeekBar_textSize,
          TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, context.resources.displayMetrics).toInt()).toFloat()
      this.textColor = validAttrs.getColor(R.styleable.InheritedSeekBar_textColor, textColor)
      this.textMarginBottom = validAttrs.getDimensionPixelSize(R.styleable.InheritedSeekBar_textMarginBottom, 0)
    }

    // Shadow settings are read even without withText, but only appear when text is drawn.
    this.withTextShadow = validAttrs.getBoolean(R.styleable.InheritedSeekBar_withTextShadow, false)
    if (withTextShadow) {
      this.textShadowColor = validAttrs.getColor(R.styleable.InheritedSeekBar_textShadowColor, textShadowColor)
      this.textShadowRadius = validAttrs.getDimensionPixelSize(R.styleable.InheritedSeekBar_textShadowRadius, 0)
      this.textShadowOffsetX = validAttrs.getDimensionPixelOffset(R.styleable.InheritedSeekBar_textShadowOffsetX, 0)
      this.textShadowOffsetY = validAttrs.getDimensionPixelOffset(R.styleable.InheritedSeekBar_textShadowOffsetY, 0)
    }

    // All reads must happen before recycle; the paint is set up afterwards from the copied fields.
    validAttrs.recycle()

    if (withText) {
      textPaint.run {
        // The qualified this is needed because inside run, textSize alone names the Paint's
        // property.
        textSize = this@InheritedSeekBar.textSize
        color = textColor
        // Centre alignment makes the x passed to drawText the middle of the text, so it sits over
        // the thumb.
        textAlign = Paint.Align.CENTER
      }
    }

    if (withTextShadow) {
      textPaint.setShadowLayer(textShadowRadius.toFloat(), textShadowOffsetX.toFloat(),
          textShadowOffsetY.toFloat(), textShadowColor)
    }
  }

  override fun onTouchEvent(event: MotionEvent?): Boolean {
    if(canDrag){
      return super.onTouchEvent(event)
    }
    // Returning true consumes the event, so neither the bar nor its parents react to it.
    return true
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    if (withText) {
      drawProgressText(canvas)
    }
  }

  private fun drawProgressText(canvas: Canvas) {
    val saveCount = canvas.save()
    val thumbBounds = thumb.bounds
    // Linear position across the content width: width 220, paddings 20 and 20, progress 50 of max
    // 100 gives 20 + 0.5 × 180 = 110.
    val thumbX = paddingStart.toFloat() + progress.toFloat() / max * (width - paddingStart - paddingEnd)
    val thumbY = thumbBounds.top
    // The y is the text baseline, textMarginBottom pixels above the thumb's top edge.
    canvas.drawText(progress.toString(), thumbX, thumbY.toFloat() - textMarginBottom, textPaint)
    canvas.restoreToCount(saveCount)
  }

  /**
   * 低于 Android M 时，通过反射读取 ProgressBar 的 mMaxHeight，使 thumb 和进度条在控件高度内垂直居中
   */
  override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
    super.onSizeChanged(w, h, oldw, oldh)
    // On M and later no adjustment is made.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      try {
        val maxHeightField = ProgressBar::class.java.getDeclaredField("mMaxHeight")
        maxHeightField.isAccessible = true
        val maxHeight = maxHeightField.get(this)
        if (maxHeight is Int) {
          val thumbBounds = thumb.bounds
          // Height 48 and thumb height 24 give top 12; the thumb's own height is kept.
          val thumbBoundsTop = (height - thumb.intrinsicHeight) / 2
          val progressBounds = progressDrawable.bounds
          // Height 48 and mMaxHeight 4 put the track between 22 and 26.
          val progressBoundsTop = (height - maxHeight) / 2
          thumb.setBounds(thumbBounds.left, thumbBoundsTop, thumbBounds.right, thumbBoundsTop + thumbBounds.bottom - thumbBounds.top)
          progressDrawable.setBounds(progressBounds.left, progressBoundsTop, progressBounds.right, progressBoundsTop + maxHeight)
        }
      } catch (e: Exception) {
        // Any reflection failure only prints the trace and leaves the bounds set by super.
        e.printStackTrace()
      }
    }
  }
}
