// Stand-in for the maker's tv.athena.util SDK (not served by any registry).
package tv.athena.util

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process

/** The name of the running process. */
object AppEnvironment {
    @JvmStatic
    fun getProcessName(): String? = getProcessName(AppInfo.appContext)

    @JvmStatic
    fun getProcessName(context: Context?): String? {
        if (Build.VERSION.SDK_INT >= 28) Application.getProcessName()?.let { return it }
        val am = context?.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return null
        return am.runningAppProcesses?.firstOrNull { it.pid == Process.myPid() }?.processName
    }
}
