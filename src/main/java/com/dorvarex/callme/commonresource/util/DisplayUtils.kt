/*
 * Converts dp to pixels and reads the default display's metrics, both through the application
 * context from BasicConfig, and exposes the same two functions as static DisplayUtils members for
 * Java callers.
 */
package com.dorvarex.callme.commonresource.util

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager
import com.dorvarex.callme.framework.util.BasicConfig

fun dpToPx(dp: Float): Int {
    val resources = BasicConfig.getAppContext().resources
    val scale = resources.displayMetrics.density
    // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 gives 27.5 +
    // 0.5 = 28.0, so 28.
    return (dp * scale + 0.5f).toInt()
}

fun getDisplayMetrics(): DisplayMetrics {
    val metrics = DisplayMetrics()
    val windowManager = BasicConfig.getAppContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
    windowManager.defaultDisplay.getMetrics(metrics)
    return metrics
}

/** Callers reach the functions above as DisplayUtils members too. */
object DisplayUtils {
    @JvmStatic
    fun dpToPx(dp: Float): Int = com.dorvarex.callme.commonresource.util.dpToPx(dp)

    @JvmStatic
    fun getDisplayMetrics(): DisplayMetrics = com.dorvarex.callme.commonresource.util.getDisplayMetrics()
}
