package com.im.hide.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A count badge: shows the number (99+ above 99); with hideOnNull a zero count hides it.
 */
class BadgeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    private var hideOnNull = true

    fun setHideOnNull(hide: Boolean) {
        hideOnNull = hide
    }

    fun setBadgeCount(count: Int) {
        text = if (count > 99) "99+" else count.toString()
        visibility = if (hideOnNull && count <= 0) GONE else VISIBLE
    }
}
