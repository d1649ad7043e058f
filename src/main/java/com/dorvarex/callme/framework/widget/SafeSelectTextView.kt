package com.dorvarex.callme.framework.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatTextView

/**
 * A TextView whose touch handling survives the platform's text-selection errors (an
 * IndexOutOfBoundsException from a stale selection on some devices): the touch is then dropped.
 */
class SafeSelectTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    override fun onTouchEvent(event: MotionEvent?): Boolean = try {
        super.onTouchEvent(event)
    } catch (e: IndexOutOfBoundsException) {
        false
    }
}
