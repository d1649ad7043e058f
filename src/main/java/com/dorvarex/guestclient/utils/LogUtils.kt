/*
 * Top-level wrappers that forward a tag and message to FrameworkLog's LogHelper.
 */
package com.dorvarex.guestclient.utils

import com.dorvarex.callme.framework.FrameworkLog

fun logDebug(tag: String, msg: String) {
    FrameworkLog.LogHelper.logWarning(tag, msg)
}

fun logWarning(tag: String, msg: String) {
    FrameworkLog.LogHelper.logWarning(tag, msg)
}
