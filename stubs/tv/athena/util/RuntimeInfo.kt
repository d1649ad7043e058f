// Stand-in for the maker's tv.athena.util SDK (not served by any registry).
package tv.athena.util

import android.content.Context

/** Older spelling of [AppInfo]. */
object RuntimeInfo {
    val sAppContext: Context get() = AppInfo.getAppContext()
    val sIsDebuggable: Boolean get() = AppInfo.isDebuggable
}
