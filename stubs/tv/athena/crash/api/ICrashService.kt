// Stand-in for the maker's crash-report SDK (not served by any registry).
package tv.athena.crash.api

import android.util.Log
import java.util.concurrent.ConcurrentHashMap
import tv.athena.core.axis.AxisProvider

/** The crash service found through ServiceAxis. */
interface ICrashService {
    fun start(appId: String, extra: String)
    fun config(): ICrashConfig?
}

interface ICrashConfig {
    fun addExtInfo(info: Map<String, String>): ICrashConfig
    fun setGUid(guid: String): ICrashConfig
}

/**
 * No crash server here: once started, an uncaught exception is logged with the app id, user
 * id and extra info, then handed on to the previous handler.
 */
class CrashService : ICrashService, ICrashConfig {
    private val ext = ConcurrentHashMap<String, String>()
    @Volatile private var guid = ""
    @Volatile private var started = false

    override fun config(): ICrashConfig = this
    override fun addExtInfo(info: Map<String, String>) = apply { ext.putAll(info) }
    override fun setGUid(guid: String) = apply { this.guid = guid }

    override fun start(appId: String, extra: String) {
        if (started) return
        started = true
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { t, e ->
            Log.e("CrashService", "crash appId=$appId guid=$guid ext=$ext thread=${t.name}", e)
            previous?.uncaughtException(t, e)
        }
    }
}

class `ICrashService$$AxisBinder` : AxisProvider<ICrashService> {
    override fun buildAxisPoint(clazz: Class<ICrashService>): ICrashService = CrashService()
}
