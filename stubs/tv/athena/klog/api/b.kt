// Stand-in for the maker's KLog logging SDK (not served by any registry): its obfuscated spelling.
package tv.athena.klog.api

/** Obfuscated KLog: a verbose (a with a throwable: error), b info, c debug, d warn, e error. */
object b {
    @JvmStatic fun a(tag: String?, format: String?, vararg args: Any?) = KLog.verbose(tag, format, *args)
    @JvmStatic fun a(tag: String?, format: String?, error: Throwable?, vararg args: Any?) = KLog.error(tag, format, error, *args)
    @JvmStatic fun b(tag: String?, format: String?, vararg args: Any?) = KLog.info(tag, format, *args)
    @JvmStatic fun c(tag: String?, format: String?, vararg args: Any?) = KLog.debug(tag, format, *args)
    @JvmStatic fun d(tag: String?, format: String?, vararg args: Any?) = KLog.warn(tag, format, *args)
    @JvmStatic fun e(tag: String?, format: String?, vararg args: Any?) = KLog.error(tag, format, *args)
}
