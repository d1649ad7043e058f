// Stand-in for the maker's Hiido analytics SDK (not served by any registry).
package com.yy.hiidostatis.inner.util

import android.app.ActivityManager
import android.content.Context

object ProcessUtil {
    /** True when none of this app's processes is in the foreground. */
    @JvmStatic
    fun isBackground(context: Context): Boolean {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return true
        val procs = am.runningAppProcesses ?: return true
        return procs.none {
            it.processName == context.packageName &&
                it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        }
    }
}
