/*
 * Frame layout that inflates a circular main image and a separate border image view. It applies
 * the XML border colour and width to the circular image.
 */
package com.dorvarex.callme.framework.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.ColorInt
import com.dorvarex.callme.framework.R
import tv.athena.widget.image.CircleImageView

class BorderSquareImageView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.framework_widget_border_imageview, this, true)
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.BorderSquareImageView)
        // The defaults are a transparent colour and zero width, so an unstyled view draws no
        // visible border.
        setCircleBorderColor(typedArray.getColor(R.styleable.BorderSquareImageView_circleBorderColor, Color.TRANSPARENT))
        // getDimension returns a float in pixels, and toInt truncates it, so 2.75 becomes 2.
        setCircleBorderWidth(typedArray.getDimension(R.styleable.BorderSquareImageView_circleBorderWidth, 0f).toInt())
        typedArray.recycle()
    }

    /**
     * The view is looked up on every call; if the layout lacks it the result is null, and the
     * border setters then do nothing.
     */
    fun getMainImageView(): CircleImageView? {
        return findViewById(R.id.main_image_view)
    }

    fun setCircleBorderColor(@ColorInt borderColor: Int) {
        getMainImageView()?.setBorderColor(borderColor)
    }

    fun setCircleBorderWidth(width: Int) {
        getMainImageView()?.setBorderWidth(width)
    }

    fun getBorder(): ImageView? {
        return findViewById(R.id.border)
    }

}
