package com.dorvarex.callme.framework.widget

import android.os.SystemClock
import android.view.View

/**
 * A click listener that tells a click from one that comes too soon after the last: within
 * [intervalMillis] of the previous accepted click, onFastCLickInternal runs instead of
 * onClickInternal.
 */
abstract class BaseClickListener @JvmOverloads constructor(private val intervalMillis: Long = 500L) : View.OnClickListener {

    private var lastClickTime = 0L

    final override fun onClick(v: View?) {
        val now = SystemClock.elapsedRealtime()
        if (lastClickTime != 0L && now - lastClickTime < intervalMillis) {
            onFastCLickInternal()
        } else {
            lastClickTime = now
            onClickInternal(v)
        }
    }

    abstract fun onFastCLickInternal()

    abstract fun onClickInternal(view: View?)
}
