package com.dorvarex.callme.framework.platform

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager

/**
 * Activity helpers: liveness checks, status-bar style, full screen and the secure flag that
 * offline mode sets. Callers reach some of them under several names.
 */
object ActivityUtils {

    /** False for null, finishing or destroyed activities. */
    @JvmStatic
    fun isActivityValid(activity: Activity?): Boolean =
        activity != null && !activity.isFinishing && !activity.isDestroyed

    @JvmStatic
    fun isActivityAlive(activity: Activity?): Boolean = isActivityValid(activity)

    @JvmStatic
    fun isActive(activity: Activity?): Boolean = isActivityValid(activity)

    /** Transparent status bar; dark icons and text when darkFont is true. */
    @JvmStatic
    fun setStatusBarStyle(activity: Activity, darkFont: Boolean) {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        var flags = window.decorView.systemUiVisibility or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = if (darkFont) {
                flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
        }
        window.decorView.systemUiVisibility = flags
    }

    /** The screen setup BaseActivity does: transparent status bar with dark font. */
    @JvmStatic
    fun setup(activity: Activity) = setStatusBarStyle(activity, true)

    @JvmStatic
    fun initActivity(activity: Activity) = setup(activity)

    @JvmStatic
    fun prepare(activity: Activity) = setup(activity)

    @JvmStatic
    fun initialize(activity: Activity) = setup(activity)

    @JvmStatic
    fun setupActivity(activity: Activity) = setup(activity)

    @JvmStatic
    fun setTransparentStatusBar(activity: Activity) = setStatusBarStyle(activity, true)

    /** A full-screen page over the camera is shown: light status-bar font. */
    @JvmStatic
    fun applyShownStyle(activity: Activity) = setStatusBarStyle(activity, false)

    /** The full-screen page is hidden again: back to the dark font. */
    @JvmStatic
    fun applyHiddenStyle(activity: Activity) = setStatusBarStyle(activity, true)

    @JvmStatic
    fun setFullScreen(activity: Activity, fullScreen: Boolean) {
        if (fullScreen) {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    /** Offline mode: the window may not be captured (FLAG_SECURE). */
    @JvmStatic
    fun handleOffline(activity: Activity) {
        activity.window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
    }

    @JvmStatic
    fun markSecure(activity: Activity) = handleOffline(activity)

    @JvmStatic
    fun applyOfflineMode(activity: Activity) = handleOffline(activity)
}
