/*
 * Caches screen and bar measurements from the first Activity passed to init and serves them
 * through getters; until then, every getter returns 0. Status bar height comes from the platform's
 * internal dimen class by reflection, with the window's visible frame as a fallback. Navigation
 * bar height is read only when hasNavigationBar reports a bar. The public helpers below init can
 * also be called directly without it.
 */
package com.dorvarex.callme.framework.util

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.util.DisplayMetrics
import android.view.View
import kotlin.math.max
import kotlin.math.min

/**
 * 获取屏幕相关信息
 */
object ScreenUtil {
    /**
     * These fields are written only by init, and only on its first successful run; later calls,
     * even from other Activities or after rotation, leave them as they are.
     */
    private var displayMetrics: DisplayMetrics? = null
    private var density = 0f
    private var shortSide = 0
    private var longSide = 0
    private var activityWidth = 0
    private var activityHeight = 0
    private var statusBarHeight = 0
    private var navigationBarHeight = 0
    private var realWidth = 0
    private var realHeight = 0
    private var initialized = false

    fun init(activity: Activity?) {
        // A null Activity is ignored. Inside run, resources and windowManager belong to the passed
        // Activity.
        activity?.run {
            if (!initialized) {
                displayMetrics = resources.displayMetrics
                density = displayMetrics!!.density
                // The two sides do not depend on orientation: a 1080x2340 or a 2340x1080 reading
                // both give 1080 and 2340.
                shortSide = min(displayMetrics!!.widthPixels, displayMetrics!!.heightPixels)
                longSide = max(displayMetrics!!.widthPixels, displayMetrics!!.heightPixels)
                // Measured sizes are 0 if init runs before the decor view's first layout pass.
                activityWidth = getActivityWidth(this)
                activityHeight = getActivityHeight(this)
                statusBarHeight = calcStatusBarHeight(activity)
                navigationBarHeight = calcNavigationBarHeight(activity)
                val display = this.windowManager.defaultDisplay
                val point = Point()
                // getRealSize counts the full display, including system decoration areas that
                // displayMetrics may leave out.
                display.getRealSize(point)
                realWidth = point.x
                realHeight = point.y

                // Set last, so an exception partway through leaves this false and the next call
                // runs init again.
                initialized = true
            }
        }
    }

    fun getShortSide() = shortSide

    fun getLongSide() = longSide

    fun getStatusBarHeight() = statusBarHeight

    /**
     * The result is truncated toward zero: with a short side of 1080, 0.5f gives 540 and 0.333f
     * gives 359.
     */
    fun scaleToShortSide(scale: Float): Int = (scale * getShortSide()).toInt()

    /**
     * 计算状态栏高度
     *
     * @param activity Activity
     * @return 状态栏高度
     */
    private fun calcStatusBarHeight(activity: Activity?): Int {
        if (activity == null) {
            return 0
        }
        var result = 0
        val resourceId: Int
        try {
            // Any reflection failure here jumps to the visible-frame fallback.
            val clazz = Class.forName("com.android.internal.R\$dimen")
            val `object` = clazz.newInstance()
            val height_status = clazz.getField("status_bar_height")
            resourceId = height_status.get(`object`).toString().toInt()
            result = activity.resources.getDimensionPixelSize(resourceId)
        } catch (e: Exception) {
            val rectangle = Rect()
            activity.window.decorView.getWindowVisibleDisplayFrame(rectangle)
            // The frame top matches the status bar height only after the window has been laid out
            // with the bar showing; before that it can be 0.
            result = rectangle.top
        }
        return result
    }

    /**
     * 获取Activity宽度
     *
     * @param act Activity
     * @return Activity宽度
     */
    private fun getActivityWidth(act: Activity): Int {
        val decorView: View = act.window.decorView
        return decorView.measuredWidth
    }

    /**
     * 获取Activity高度
     *
     * @param act Activity
     * @return Activity高度
     */
    private fun getActivityHeight(act: Activity): Int {
        val decorView: View = act.getWindow().decorView
        return decorView.measuredHeight
    }

    /**
     * 获取状态栏高度
     *
     * @param mActivity Activity
     * @return 状态栏高度
     */
    fun getStatusBarHeightByResource(mActivity: Activity): Int {
        val resources = mActivity.resources
        // An unknown name makes getIdentifier return 0, which getDimensionPixelSize rejects with
        // an exception that reaches the caller.
        return resources.getDimensionPixelSize(resources.getIdentifier("status_bar_height", "dimen", "android"))
    }

    /**
     * 读取状态栏高度
     *
     * @param context Context
     * @return 状态栏高度
     */
    fun readStatusBarHeight(context: Context): Int {
        // This is the same reflective lookup as calcStatusBarHeight but without the frame
        // fallback. On any failure it prints the stack trace and returns 0.
        return try {
            val clazz = Class.forName("com.android.internal.R\$dimen")
            val obj = clazz.newInstance()
            val field = clazz.getField("status_bar_height")
            val resourceId = field[obj].toString().toInt()
            context.resources.getDimensionPixelSize(resourceId)
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
    }

    /**
     * 计算NavigationBar高度
     *
     * @param mActivity Activity
     * @return 导航栏高度
     */
    fun calcNavigationBarHeight(mActivity: Activity): Int {
        var navigationBarHeight = 0
        // The result is 0 whenever no navigation bar is reported, even if the dimen resource
        // exists.
        if (hasNavigationBar(mActivity)) {
            val resources = mActivity.resources
            navigationBarHeight = resources.getDimensionPixelSize(
                resources.getIdentifier("navigation_bar_height", "dimen", "android")
            )
        }
        return navigationBarHeight
    }

    /**
     * 设备是否有虚拟按键栏
     *
     * @param context Context
     * @return true 表示有虚拟按键栏
     */
    fun hasNavigationBar(context: Context): Boolean {
        var flag = false
        val rs = context.resources
        // The first guess comes from the framework's config_showNavigationBar boolean. An id of 0
        // means the resource was not found, and the guess stays false.
        val id = rs.getIdentifier("config_showNavigationBar", "bool", "android")
        if (id > 0) {
            flag = rs.getBoolean(id)
        }
        try {
            val systemPropertiesClass = Class.forName("android.os.SystemProperties")
            val getProperty = systemPropertiesClass.getMethod("get", String::class.java)
            // The qemu.hw.mainkeys system property, read by reflection, overrides the guess: "1"
            // forces false and "0" forces true. Any other value, or a reflection failure, keeps
            // the guess.
            val navBarOverride = getProperty.invoke(systemPropertiesClass, "qemu.hw.mainkeys") as String
            if ("1" == navBarOverride) {
                flag = false
            } else if ("0" == navBarOverride) {
                flag = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return flag
    }

    fun getNavigationBarHeight() = navigationBarHeight
}
