package com.dorvarex.callme.framework.util

import android.view.View

/**
 * setVisible 函数的补充
 */
object ViewVisibilityUtil {

    /**
     * 设置布尔化的 view list 可见性
     * @param visible
     * @param views
     */
    fun setViewsVisible(visible: Boolean, vararg views: View) {
        // false uses GONE, not INVISIBLE, so hidden views give up their layout space.
        val visibility = if (visible) View.VISIBLE else View.GONE
        for (view in views) {
            view.visibility = visibility
        }
    }
}
