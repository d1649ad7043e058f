/*
 * Blocks repeated taps on a view by storing the last accepted click time in the view's own tag, so
 * each view is throttled separately.
 */
package com.dorvarex.guestclient.utils

import android.view.View
import androidx.annotation.IntRange
import com.dorvarex.guestclient.ResourceIds

class ClickUtils {
    companion object {
        @JvmOverloads
        @JvmStatic
        fun isFastClick(target: View, @IntRange(from = 0) ceil: Long = 1000): Boolean {
            val now = System.currentTimeMillis()
            // A view with no stored time has never been clicked, so its time is recorded and the
            // click is treated as not fast.
            val lastClickTime = target.getTag(ResourceIds.IdRes2.last_click_time) ?: run {
                target.setTag(ResourceIds.IdRes2.last_click_time, now)
                return false
            }
            val interval = now - lastClickTime as Long
            val ret = interval < ceil
            // The time is refreshed only for accepted clicks: with ceil 1000 and clicks at 0, 600
            // and 1100 ms, 600 is fast, and 1100 is measured from 0 and accepted.
            if (!ret) {
                target.setTag(ResourceIds.IdRes2.last_click_time, now)
            }
            return ret
        }
    }
}
