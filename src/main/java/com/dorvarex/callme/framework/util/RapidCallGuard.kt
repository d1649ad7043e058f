/*
 * Reports whether this call came within 1000 ms of the previous call.
 */
package com.dorvarex.callme.framework.util

object RapidCallGuard {

    private var lastCallTime = 0L


    fun isRapidRepeat(): Boolean {
        val now = System.currentTimeMillis()
        val isRapid = (now - lastCallTime) <= 1000
        // Updated on every call, so calls 800 ms apart keep returning true.
        lastCallTime = now
        return isRapid
    }
}
