// Stand-in for the maker's tv.athena.util SDK (not served by any registry).
package tv.athena.util

import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo

/** The application's context and build facts, set once by `AppInfo.with(app)` at start. */
object AppInfo {
    /** Version forms for [appVer]: the version code and the version name. */
    const val CODE = 1
    const val NUM = 2

    @JvmField var appContext: Context? = null
    @JvmField var context: Context? = null
    @JvmField var isDebug = false
    @JvmField var isDebuggable = false
    @JvmField var isMainProcess = true
    @JvmField var appId: String? = null
    @JvmField var channel: String? = null
    @JvmField var versionCode = 0L
    @JvmField var versionName: String? = null
    val debuggable: Boolean get() = isDebuggable

    @JvmStatic fun with(ctx: Context): AppInfo {
        val app = ctx.applicationContext ?: ctx
        appContext = app
        context = app
        isDebuggable = (app.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        isMainProcess = AppEnvironment.getProcessName(app).let { it == null || it == app.packageName }
        return this
    }

    fun appId(id: String?): AppInfo = apply { appId = id }
    fun channel(name: String?): AppInfo = apply { channel = name }
    fun appDebug(debug: Boolean): AppInfo = apply { isDebug = debug }

    /** Reads the version forms named by [forms] (a [FP.select] of CODE and NUM) from the package. */
    fun appVer(forms: Int): AppInfo = apply {
        val ctx = appContext ?: return@apply
        val info = try { ctx.packageManager.getPackageInfo(ctx.packageName, 0) } catch (e: Exception) { null } ?: return@apply
        @Suppress("DEPRECATION")
        if (forms and CODE != 0) versionCode = info.versionCode.toLong()
        if (forms and NUM != 0) versionName = info.versionName
    }

    @JvmStatic fun get(): Application = appContext as Application
    @JvmStatic fun getAppContext(): Context = appContext!!
    @JvmStatic fun getContext(): Context = appContext!!
}
