// Stand-in for the maker's live SDK logger (tv.athena.live.utils.LiveLogger; not served by any registry).
package tv.athena.live.utils

import android.util.Log

object LiveLogger {
    /** The per-level logger that ThunderHandleManager reaches through getTag(). */
    object Tagged {
        fun i(tag: String?, msg: String?) = write(Log.INFO, tag, msg)
        fun d(tag: String?, msg: String?) = write(Log.DEBUG, tag, msg)
        fun w(tag: String?, msg: String?) = write(Log.WARN, tag, msg)
        fun e(tag: String?, msg: String?) = write(Log.ERROR, tag, msg)
    }

    private fun format(msg: String?, args: Array<out Any?>): String {
        val m = msg ?: "null"
        if (args.isEmpty()) return m
        return try { String.format(m, *args) } catch (e: Exception) { m + " " + args.joinToString() }
    }

    private fun write(level: Int, tag: String?, msg: String?) {
        Log.println(level, tag ?: "LiveLogger", msg ?: "null")
    }

    @JvmStatic fun getTag(): Tagged = Tagged
    @JvmStatic fun info(tag: String?, msg: String?, vararg args: Any?) = write(Log.INFO, tag, format(msg, args))
    @JvmStatic fun log(tag: String?, msg: String?, vararg args: Any?) = write(Log.INFO, tag, format(msg, args))
    @JvmStatic fun i(tag: String?, msg: String?, vararg args: Any?) = write(Log.INFO, tag, format(msg, args))
    @JvmStatic fun b(tag: String?, msg: String?, vararg args: Any?) = write(Log.INFO, tag, format(msg, args))
    @JvmStatic fun logInfo(tag: String?, msg: String?, vararg args: Any?) = write(Log.INFO, tag, format(msg, args))
    @JvmStatic fun debug(tag: String?, msg: String?, vararg args: Any?) = write(Log.DEBUG, tag, format(msg, args))
    @JvmStatic fun d(tag: String?, msg: String?, vararg args: Any?) = write(Log.DEBUG, tag, format(msg, args))
    @JvmStatic fun warn(tag: String?, msg: String?, vararg args: Any?) = write(Log.WARN, tag, format(msg, args))
    @JvmStatic fun w(tag: String?, msg: String?, vararg args: Any?) = write(Log.WARN, tag, format(msg, args))
    @JvmStatic fun error(tag: String?, msg: String?, vararg args: Any?) = write(Log.ERROR, tag, format(msg, args))
    @JvmStatic fun e(tag: String?, msg: String?, vararg args: Any?) = write(Log.ERROR, tag, format(msg, args))
    @JvmStatic fun logError(tag: String?, msg: String?, vararg args: Any?) = write(Log.ERROR, tag, format(msg, args))
    @JvmStatic fun fatal(tag: String?, msg: String?, vararg args: Any?) = write(Log.ASSERT, tag, format(msg, args))
}
