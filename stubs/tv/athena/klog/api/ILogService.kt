// Stand-in for the maker's KLog logging SDK (not served by any registry).
package tv.athena.klog.api

import tv.athena.core.axis.AxisProvider

/** The log service found through ServiceAxis; its config sets where and from which level KLog writes. */
interface ILogService {
    fun config(): ILogConfig?
}

interface ILogConfig {
    fun logPath(path: String): ILogConfig?
    fun logLevel(level: Int): ILogConfig?
    fun apply()
}

/** The one implementation; settings take effect on apply(). */
class LogService : ILogService {
    override fun config(): ILogConfig = object : ILogConfig {
        private var path = LogService.path
        private var lvl = LogService.level
        override fun logPath(path: String): ILogConfig = apply { this.path = path }
        override fun logLevel(level: Int): ILogConfig = apply { lvl = level }
        override fun apply() {
            LogService.path = path
            LogService.level = lvl
        }
    }

    companion object {
        @Volatile @JvmStatic var level: Int = android.util.Log.VERBOSE
        @Volatile @JvmStatic var path: String? = null
    }
}

class `ILogService$$AxisBinder` : AxisProvider<ILogService> {
    override fun buildAxisPoint(clazz: Class<ILogService>): ILogService = LogService()
}
