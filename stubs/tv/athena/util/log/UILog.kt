// Stand-in for the maker's tv.athena.util log SDK (not served by any registry).
package tv.athena.util.log

/** A log sink for the UI libraries; the app routes it to KLog. */
interface UILog {
    fun v(tag: String, message: () -> Any?)
    fun v(tag: String, format: String, vararg args: Any?)
    fun i(tag: String, message: () -> Any?)
    fun i(tag: String, format: String, vararg args: Any?)
    fun d(tag: String, message: () -> Any?)
    fun d(tag: String, format: String, vararg args: Any?)
    fun w(tag: String, message: () -> Any?)
    fun w(tag: String, format: String, vararg args: Any?)
    fun e(tag: String, message: () -> Any?, error: Throwable?)
    fun e(tag: String, format: String, error: Throwable?, vararg args: Any?)
}

/** Holds the UI libraries' log sink. */
object UILogHolder {
    @JvmStatic var logAdapter: UILog? = null
}

/** Holds the utilities' log sink. */
object LogProxy {
    @Volatile private var delegate: UILog? = null

    @JvmStatic fun setDelegate(log: UILog?) {
        delegate = log
    }

    @JvmStatic fun getDelegate(): UILog? = delegate
}
