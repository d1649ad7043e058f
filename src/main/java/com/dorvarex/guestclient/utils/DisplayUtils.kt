/*
 * Screen helpers that read display data through the application context from BasicConfig, so
 * callers need no Context of their own.
 */
package com.dorvarex.guestclient.utils

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager
import com.dorvarex.callme.framework.util.BasicConfig

/**
 * dp转px
 *
 * @param dpValue The dp value.
 * @return px值
 */
fun dpToPx(dpValue: Float): Int {
    val scale: Float = BasicConfig.getAppContext().resources.displayMetrics.density
    // Adding 0.5 before truncation rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 +
    // 0.5 = 28.
    return (dpValue * scale + 0.5f).toInt()
}

fun getScreenMetrics(): DisplayMetrics {
    val metrics = DisplayMetrics()
    val wm: WindowManager = BasicConfig.getAppContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
    // getMetrics fills the new object in place with the default display's values.
    wm.defaultDisplay.getMetrics(metrics)
    return metrics
}
