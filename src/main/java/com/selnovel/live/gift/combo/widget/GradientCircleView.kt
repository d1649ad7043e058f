/*
 * Draws a filled circle painted with a linear or radial gradient between two colors, at a settable
 * alpha. The constructors set up an anti-aliased fill paint. When the view is inflated from XML,
 * the second constructor also reads the colors, alpha and gradient type from styled attributes.
 * onMeasure forces a square whose side is the smaller measured dimension, records that side, and
 * builds the gradient shader for the paint. onDraw applies the alpha and draws the circle from the
 * recorded side, so nothing is drawn before the first measure.
 */
package com.selnovel.live.gift.combo.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import com.selnovel.live.gift.GiftResources

class GradientCircleView: View {

    /**
     * Each shader is built in onMeasure only while null, so later measures reuse the one sized by
     * the first measure.
     */
    var linearGradient: LinearGradient? = null;
    var radialGradient: RadialGradient? = null;
    var startColor: Int;
    var endColor: Int;
    /**
     * Picks the shader in onMeasure: LINEAR_TYPE (1) or RADIAL_TYPE (2); any other value sets no
     * shader on the paint.
     */
    var type = LINEAR_TYPE;
    var alpha: Int = 0;
    /**
     * Both sizes stay null until the first onMeasure, and onDraw skips drawing while mWidth is
     * null.
     */
    var mHeight: Int? = null;
    var mWidth: Int? = null;
    var paint: Paint? = Paint();
    var mContext: Context? = null;

    constructor(context: Context) : super(context) {
        startColor = Color.parseColor("#FF5746")
        endColor = Color.parseColor("#FF7333")
        paint?.isAntiAlias = true;
        paint?.style = Paint.Style.FILL;
        mContext = context;
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        startColor = Color.parseColor("#FF5746")
        endColor = Color.parseColor("#FF7333")
        paint?.isAntiAlias = true;
        paint?.style = Paint.Style.FILL;
        mContext = context;
        val array: TypedArray =
                context.obtainStyledAttributes(attrs, GiftResources.Styleable.GradientCircleView)
        if (alpha > 255) {
            alpha = 255;
        }
        if (alpha < 0) {
            alpha = 0;
        }
        alpha = array.getInt(GiftResources.Styleable.GradientCircleView_bgAlpha, 0);
        startColor =
                array.getColor(
                    GiftResources.Styleable.GradientCircleView_startColor,
                    Color.parseColor("#FF5746")
                );
        endColor =
                array.getColor(
                    GiftResources.Styleable.GradientCircleView_endColor,
                    Color.parseColor("#FF7333")
                );
        // The gtype attribute defaults to linear when absent.
        type =
                array.getInt(GiftResources.Styleable.GradientCircleView_gtype, LINEAR_TYPE);
        // Recycling must follow the last read from the array.
        array.recycle()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Alpha is applied on every draw, so a value from setBgAlpha is used at the next onDraw.
        paint?.setAlpha(alpha);// 设置背景透明度 0-255
        mWidth?.let {
            // Center and radius are each half the side, e.g. a side of 100 gives a circle at (50,
            // 50) with radius 50 that touches all four edges.
            canvas?.drawCircle(it.toFloat() / 2, it.toFloat() / 2, it.toFloat() / 2, paint!!)
        }

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        var height = measuredHeight;
        var width = measuredWidth;

        // Keeps the smaller side, e.g. 120x80 gives 80 and 60x100 gives 60.
        if (height >= width) {
            height = width;
        }

        setMeasuredDimension(height, height);
        mHeight = height;
        mWidth = height;

        if (type == LINEAR_TYPE) {
            if (linearGradient == null) {
                // Vertical gradient with startColor at the top edge and endColor at the bottom
                // edge.
                linearGradient = LinearGradient(
                    0f,
                    0f,
                    0f,
                    mHeight?.toFloat()!!,
                    this.startColor,
                    this.endColor,
                    Shader.TileMode.MIRROR
                )
            }
            paint?.shader = linearGradient
        } else if (type == RADIAL_TYPE) {
            if (radialGradient == null) {
                // Centered in the square with a radius of half the side: startColor at the center
                // fading to endColor at the circle's rim.
                radialGradient = RadialGradient(
                    mWidth?.toFloat()!! / 2,
                    mHeight?.toFloat()!! / 2,
                    mWidth?.toFloat()!! / 2,
                    this.startColor,
                    this.endColor,
                    Shader.TileMode.MIRROR
                )
            }
            paint?.shader = radialGradient
        }
    }

    fun setBgAlpha(bgAlpha: Int) {
        this.alpha = bgAlpha
    }


    companion object {

        /**
         * 线性渐变
         */
        private var LINEAR_TYPE = 1
        /**
         * 环形渐变
         */
        private var RADIAL_TYPE = 2

    }

}
