package com.dorvarex.callme.framework.widget.photoview

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** Full-screen photo view; reset() puts the image back to its fitted, unscaled state. */
class PhotoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    fun reset() {
        imageMatrix = Matrix()
        scaleType = ScaleType.FIT_CENTER
    }
}
