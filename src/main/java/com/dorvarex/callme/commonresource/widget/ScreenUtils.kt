/*
 * Pixel sizes read from the platform's own dimen resources, or from the app context's display
 * metrics.
 */
package com.dorvarex.callme.commonresource.widget

import android.annotation.SuppressLint
import android.content.Context
import com.dorvarex.callme.framework.util.BasicConfig

/** Screen sizes in pixels: status and navigation bar heights from the system's dimens, screen height. */
object ScreenUtils {
    @JvmStatic
    @JvmOverloads
    fun getStatusBarHeight(context: Context? = null): Int = systemDimen(context, "status_bar_height")

    @JvmStatic
    @JvmOverloads
    fun getNavigationBarHeight(context: Context? = null): Int = systemDimen(context, "navigation_bar_height")

    @JvmStatic
    fun getScreenHeight(): Int = BasicConfig.requireAppContext().resources.displayMetrics.heightPixels

    @SuppressLint("DiscouragedApi", "InternalInsetResource")
    private fun systemDimen(context: Context?, name: String): Int {
        // A null context falls back to the application context from BasicConfig.
        val resources = (context ?: BasicConfig.requireAppContext()).resources
        val id = resources.getIdentifier(name, "dimen", "android")
        // getIdentifier returns 0 when the name is unknown, so a missing dimen reports 0 instead
        // of throwing.
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }
}
