// Stand-in for the maker's tv.athena.util SDK (not served by any registry): obfuscated helpers.
package tv.athena.util

import android.content.Context

/** `r.a()` and `r.c` are the application context, `r.a` the process name. */
object r {
    @JvmField var c: Context? = null
    @JvmStatic fun a(): Context = AppInfo.getAppContext()
    @JvmStatic val a: String? get() = AppEnvironment.getProcessName()
}

/** `l.a(ctx)` and `l.b(ctx)` tell whether the network is available. */
object l {
    @JvmStatic fun b(context: Context?): Boolean = NetworkUtils.isNetworkAvailable(context)
    @JvmStatic fun a(context: Context?): Boolean = NetworkUtils.isNetworkAvailable(context)
}
