/*
 * Draws a TextView's text with a horizontal linear gradient from startColor to endColor. Both
 * colours are read from styled attributes and are transparent when unset. The shader is created on
 * the first draw and set on the text paint before the normal TextView drawing.
 */
package com.dorvarex.callme.framework.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet
import android.widget.TextView
import com.dorvarex.callme.framework.ResourceIds

@SuppressLint("AppCompatCustomView")
class GradientTextView : TextView {

  private var startColor = 0
  private var endColor = 0
  private var gradient: LinearGradient? = null

  constructor(context: Context) : this(context, null)
  constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
  constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
    context,
    attrs,
    defStyle
  ) {
    initAttributes(context, attrs)
  }

  /**
   * 获取属性
   */
  private fun initAttributes(context: Context, attrs: AttributeSet?) {
    val typedArray: TypedArray =
      context.obtainStyledAttributes(attrs, ResourceIds.styleable.GradientTextView)
    startColor =
      typedArray.getColor(ResourceIds.styleable.GradientTextView_startColor, Color.TRANSPARENT)
    endColor =
      typedArray.getColor(ResourceIds.styleable.GradientTextView_endColor, Color.TRANSPARENT)
    typedArray.recycle()
  }

  override fun onDraw(canvas: Canvas?) {
    // Built once from the width at the first draw and then reused, so a later width change keeps
    // the old span. With width 300, the gradient spans x 0 to 300, and CLAMP extends endColor past
    // it.
    gradient ?: LinearGradient(
      0f,
      0f,
      width / 1.0f,
      0f,
      intArrayOf(startColor, endColor),
      null,
      Shader.TileMode.CLAMP
    ).apply {
      gradient = this
    }
    paint.shader = gradient
    super.onDraw(canvas)
  }
}
