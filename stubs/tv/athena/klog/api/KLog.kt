// Stand-in for the maker's KLog logging SDK (not served by any registry).
package tv.athena.klog.api

import android.util.Log

/**
 * Writes to logcat at or above the level [ILogService] was configured with. `format` is a
 * String.format pattern when args are given; a trailing Throwable among the args is logged as
 * the error.
 */
object KLog {
    @JvmStatic fun verbose(tag: String?, format: String?, vararg args: Any?) = log(Log.VERBOSE, tag, format, null, args)
    @JvmStatic fun debug(tag: String?, format: String?, vararg args: Any?) = log(Log.DEBUG, tag, format, null, args)
    @JvmStatic fun info(tag: String?, format: String?, vararg args: Any?) = log(Log.INFO, tag, format, null, args)
    @JvmStatic fun warn(tag: String?, format: String?, vararg args: Any?) = log(Log.WARN, tag, format, null, args)
    @JvmStatic fun error(tag: String?, format: String?, vararg args: Any?) = log(Log.ERROR, tag, format, null, args)
    @JvmStatic fun error(tag: String?, format: String?, error: Throwable?, vararg args: Any?) = log(Log.ERROR, tag, format, error, args)

    @JvmStatic fun v(tag: String?, format: String?, vararg args: Any?) = verbose(tag, format, *args)
    @JvmStatic fun d(tag: String?, format: String?, vararg args: Any?) = debug(tag, format, *args)
    @JvmStatic fun i(tag: String?, format: String?, vararg args: Any?) = info(tag, format, *args)
    @JvmStatic fun w(tag: String?, format: String?, vararg args: Any?) = warn(tag, format, *args)
    @JvmStatic fun e(tag: String?, format: String?, vararg args: Any?) = error(tag, format, *args)
    @JvmStatic fun e(tag: String?, format: String?, error: Throwable?, vararg args: Any?) = error(tag, format, error, *args)

    @JvmStatic fun v(tag: String?, message: () -> Any?) = lazy(Log.VERBOSE, tag, message, null)
    @JvmStatic fun d(tag: String?, message: () -> Any?) = lazy(Log.DEBUG, tag, message, null)
    @JvmStatic fun i(tag: String?, message: () -> Any?) = lazy(Log.INFO, tag, message, null)
    @JvmStatic fun w(tag: String?, message: () -> Any?) = lazy(Log.WARN, tag, message, null)
    @JvmStatic fun e(tag: String?, message: () -> Any?, error: Throwable?) = lazy(Log.ERROR, tag, message, error)

    private fun lazy(level: Int, tag: String?, message: () -> Any?, error: Throwable?) {
        if (level >= LogService.level) write(level, tag, message()?.toString() ?: "null", error)
    }

    private fun log(level: Int, tag: String?, format: String?, error: Throwable?, args: Array<out Any?>) {
        if (level < LogService.level) return
        var t = error
        var rest: Array<out Any?> = args
        if (t == null && args.isNotEmpty() && args.last() is Throwable) {
            t = args.last() as Throwable
            rest = args.copyOfRange(0, args.size - 1)
        }
        val text = if (rest.isEmpty() || format == null) format ?: "null" else try {
            String.format(format, *rest)
        } catch (e: java.util.IllegalFormatException) {
            format + " " + rest.joinToString()
        }
        write(level, tag, text, t)
    }

    private fun write(level: Int, tag: String?, text: String, error: Throwable?) {
        val msg = if (error != null) text + "\n" + Log.getStackTraceString(error) else text
        Log.println(level, tag ?: "KLog", msg)
    }
}
