/*
 * Base Application that sets up app info, starts crash reporting and optionally installs MultiDex
 * in attachBaseContext, in that order. In onCreate, and only in the main process, it configures
 * logging and schedules onDelayedStart five seconds later. Subclasses supply the debug mode, the
 * crash app id, the MultiDex need and the delayed work. They may override the loader activity, the
 * process suffix, the crash start and whether logging is configured. After initLog, UILog calls
 * are routed through LogAdapter to KLog.
 */
package tv.athena.platform

import android.app.Application
import android.content.Context
import android.os.Handler
import android.text.TextUtils
import tv.athena.core.axis.ServiceAxis
import tv.athena.crash.api.ICrashService
import tv.athena.klog.api.ILogService
import tv.athena.klog.api.KLog
import tv.athena.klog.api.KLogLevel
import tv.athena.platform.multidex.LoadDexActivity
import tv.athena.platform.multidex.LoadDexHelper
import tv.athena.util.AppEnvironment
import tv.athena.util.AppInfo
import tv.athena.util.FP
import tv.athena.util.StorageUtils
import tv.athena.util.log.UILog
import tv.athena.util.log.UILogHolder

/**
 * @Description: 所有Application的基类，业务上所有的App均需要继承此类
 *
 */
abstract class BaseApplication : Application() {
    /**
     * Built with the no-arg constructor, so it binds to the Looper of the thread that constructs
     * the Application, and onDelayedStart runs on that thread.
     */
    private val handler = Handler()
    /**
     * Delay before onDelayedStart: 5 * 1000 = 5000 ms.
     */
    private val delayMillis = 5 * 1000L

    /**
     * 延迟加载处理的内容
     */
    abstract fun onDelayedStart()

    /**
     * 返回multiDex加载对应的activity
     */
    open fun getLoadDexActivityClass(): Class<*> {
        return LoadDexActivity::class.java
    }

    /**
     * 是否是debug模式
     */
    abstract fun isDebugMode(): Boolean

    /**
     * @return 位于进程名称中的后缀，如：com.xx.athena是主进程名称，com.xx.athena:athena_async_multiDex_load即此进程中会执行LoadDexActivity
     */
    open fun getMultiDexProcessName(): String {
        return ":athena_async_multiDex_load"
    }

    open fun startCrashService() {
        ServiceAxis.getService(ICrashService::class.java)?.let {
            // Passes an empty string as the second argument, and does nothing when no
            // ICrashService is registered.
            it.start(getCrashAppId(), "")
        }
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        initConfig()
        startCrashService()
        // installMultiDex itself does nothing on API 21 and above, so this only has effect on
        // older devices.
        if (needsMultiDex()) {
            LoadDexHelper.installMultiDex(this, base, getLoadDexActivityClass(), getMultiDexProcessName())
        }
    }

    /**
     * 是否需要分包
     */
    abstract fun needsMultiDex(): Boolean

    abstract fun getCrashAppId(): String

    override fun onCreate() {
        super.onCreate()

        // Only the process whose name equals the package name passes. Secondary processes,
        // including the MultiDex loader process, skip log setup and the delayed start.
        if (TextUtils.equals(packageName, AppEnvironment.getProcessName())) {
            initLog()
            //delay加载较为耗时的代码，放在onDelayedStart里面
            handler.postDelayed({
                onDelayedStart()
            }, delayMillis)

            KLog.v("BaseApplication") {
                "onCreate"
            }
        }

    }


    private fun initConfig() {
        AppInfo.with(this)
                .appId(packageName)
                .channel(AppEnvironment.getProcessName() ?: "")
                .appDebug(isDebugMode())
                .appVer(FP.select(AppInfo.CODE, AppInfo.NUM))
    }

    /**
     * 初始话log日志
     */
    private fun initLog() {
        // When shouldInitLog returns false or no ILogService is registered, log configuration is
        // skipped, but the adapter below is still installed.
        if (shouldInitLog()) {
            ServiceAxis.getService(ILogService::class.java)
                    ?.config()
                    ?.logPath(StorageUtils.LogDirs.getDir(this, false, "tv.athena.log").absolutePath)
                    ?.logLevel(KLogLevel.getConsoleLogLevel())
                    ?.apply()
        }
        UILogHolder.logAdapter = LogAdapter()
    }

    /**
     * 处理[tv.athena.util.log.UILog] 和[tv.athena.klog.api.KLog]的对接
     */
    class LogAdapter : UILog {
        /**
         * Each method forwards its arguments unchanged to the KLog method of the same level,
         * spreading varargs with the * operator.
         */
        override fun v(tag: String, message: () -> Any?) {
            KLog.v(tag, message)
        }

        override fun v(tag: String, format: String, vararg args: Any?) {
            KLog.v(tag, format, *args)
        }

        override fun i(tag: String, message: () -> Any?) {
            KLog.i(tag, message)
        }

        override fun i(tag: String, format: String, vararg args: Any?) {
            KLog.i(tag, format, *args)
        }

        override fun d(tag: String, message: () -> Any?) {
            KLog.d(tag, message)
        }

        override fun d(tag: String, format: String, vararg args: Any?) {
            KLog.d(tag, format, *args)
        }

        override fun w(tag: String, message: () -> Any?) {
            KLog.w(tag, message)
        }

        override fun w(tag: String, format: String, vararg args: Any?) {
            KLog.w(tag, format, *args)
        }

        override fun e(tag: String, message: () -> Any?, error: Throwable?) {
            KLog.e(tag, message, error)
        }

        override fun e(tag: String, format: String, error: Throwable?, vararg args: Any?) {
            KLog.e(tag, format, error, *args)
        }
    }

    /**
     * 是否需要初始化log
     */
    open fun shouldInitLog() = true
}
