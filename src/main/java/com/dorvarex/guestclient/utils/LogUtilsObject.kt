package com.dorvarex.guestclient.utils

/** Callers reach the log helpers of LogUtils.kt through this name. */
object LogUtils {
    @JvmStatic
    fun logDebug(tag: String, msg: String) = com.dorvarex.guestclient.utils.logDebug(tag, msg)

    @JvmStatic
    fun logWarning(tag: String, msg: String) = com.dorvarex.guestclient.utils.logWarning(tag, msg)
}
