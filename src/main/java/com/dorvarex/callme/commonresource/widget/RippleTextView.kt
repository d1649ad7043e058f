/*
 * On construction the view becomes clickable, so the ripple shows on touch even without a click
 * listener.
 */
package com.dorvarex.callme.commonresource.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.RippleDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.dorvarex.callme.commonresource.R

/** A clickable TextView that shows a ripple over its background when pressed. */
class RippleTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        isClickable = true
        // The existing background, possibly null, becomes the ripple's content; the mask is null.
        // The ripple colour comes from R.color.ripple_color.
        background = RippleDrawable(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.ripple_color)), background, null)
    }
}
