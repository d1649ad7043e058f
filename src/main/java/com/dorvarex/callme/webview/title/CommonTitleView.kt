/*
 * A FrameLayout that holds one centered TextView, created and added in the field initializer, so
 * the text view exists from construction. setTitle only replaces its text, and a null title shows
 * an empty title.
 */
package com.dorvarex.callme.webview.title

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

/**
 * Title bar above a web page.
 */
class CommonTitleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    private val titleText = TextView(context).also {
        addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun setTitle(title: CharSequence?) {
        titleText.text = title
    }
}
