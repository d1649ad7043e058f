// Stand-in for the maker's KLog logging SDK (not served by any registry).
package tv.athena.klog.api

import android.util.Log

/** Log levels, as android.util.Log priorities. */
object LogLevel {
    @JvmStatic fun defaultLevel(): Int = Log.INFO
}

object KLogLevel {
    @JvmStatic fun getConsoleLogLevel(): Int = Log.VERBOSE
}
