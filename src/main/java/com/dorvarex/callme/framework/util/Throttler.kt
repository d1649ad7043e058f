/*
 * Lets a call pass at most once per interval, with a single lastTime shared by all callers. The
 * no-argument form uses 300 ms. Example: after a pass at 1000, a call at 1200 is throttled and a
 * call at 1300 passes.
 */
package com.dorvarex.callme.framework.util

object Throttler {

    private var lastTime = 0L
    private var interval = 300L

    fun isThrottled(): Boolean {
        return isThrottled(interval)
    }

    fun isThrottled(interval: Long): Boolean {
        val now = System.currentTimeMillis()
        // A throttled call leaves lastTime alone, so only calls that pass restart the window.
        return if (now - lastTime < interval) true else {
            lastTime = now
            false
        }
    }
}
