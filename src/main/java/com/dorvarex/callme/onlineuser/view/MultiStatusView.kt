/*
 * Stacks a centred spinner and a centred text, and lets the status setter pick which one shows.
 */
package com.dorvarex.callme.onlineuser.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.dorvarex.callme.personal.R

/**
 * Empty view of the online-user list. status: 0 loaded (shows the empty text), 1 loading (shows a
 * spinner), 2 load failed (shows the retry text).
 */
class MultiStatusView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val progress = ProgressBar(context)
    private val text = TextView(context)

    var status: Int = 0
        set(value) {
            field = value
            // Only value 1 shows the spinner; every other value, unknown ones included, shows the
            // text.
            progress.visibility = if (value == 1) View.VISIBLE else View.GONE
            text.visibility = if (value == 1) View.GONE else View.VISIBLE
            // The text is the failure string for 2 and the empty string otherwise; it is set even
            // at 1, while it is hidden.
            text.setText(if (value == 2) R.string.multi_status_failed else R.string.multi_status_empty)
        }

    init {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        addView(progress, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(text, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        // A property initializer writes the backing field without running the setter, so this
        // assignment is what first applies the visibilities and the text.
        status = 0
    }
}
