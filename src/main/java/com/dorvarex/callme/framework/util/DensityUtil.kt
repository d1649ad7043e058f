package com.dorvarex.callme.framework.util

import android.content.Context

object DensityUtil {
    /** [dp] in pixels on this screen, rounded. */
    @JvmStatic
    fun dip2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
