package com.dorvarex.guestclient.utils

import android.util.DisplayMetrics

/** Callers reach the display helpers of DisplayUtils.kt through this name. */
object DisplayUtils {
    @JvmStatic
    fun dpToPx(dpValue: Float): Int = com.dorvarex.guestclient.utils.dpToPx(dpValue)

    @JvmStatic
    fun getScreenMetrics(): DisplayMetrics = com.dorvarex.guestclient.utils.getScreenMetrics()
}
