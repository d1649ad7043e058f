/*
 * Adds View extensions for showing or hiding a view and for throttling clicks to the first one in
 * a window. ViewExtUtil exposes both as static methods.
 */
package com.dorvarex.callme.framework.util

import android.util.SparseArray
import android.view.View

/**
 * Last click times are keyed by each view's hashCode and shared by all throttled views.
 */
private val clickTimes = SparseArray<Long?>()

fun View.setVisible(visible: Boolean) {
    // Hidden views use GONE, so they also give up their layout space.
    this.visibility = if (visible) View.VISIBLE else View.GONE
}

fun View.setOnClickListenerThrottleFirst(
    throttleMillis: Long,
    onClickListener: (view: View?) -> Unit
) {
    setOnClickListener {
        val lastClickTime = clickTimes.get(this.hashCode()) ?: 0L
        if (System.currentTimeMillis() - lastClickTime > throttleMillis) {
            onClickListener(this)
        }
        // The time is recorded on every click, including suppressed ones. With 500 ms, taps at 0,
        // 400 and 800 ms fire only the first.
        clickTimes.put(this.hashCode(), System.currentTimeMillis())
    }
}

/** The helpers above, for callers that reach them through the class name. */
object ViewExtUtil {
    @JvmStatic
    fun setVisible(view: View, visible: Boolean) = view.setVisible(visible)

    @JvmStatic
    fun setThrottleFirstClickListener(view: View, throttleMillis: Long, onClickListener: (view: View?) -> Unit) =
        view.setOnClickListenerThrottleFirst(throttleMillis, onClickListener)
}
