// Stand-in for the maker's ServiceAxis SDK (not served by any registry).
package tv.athena.core.axis

/** Short spelling of [ServiceAxis]; `a` is its obfuscated getService. */
object Axis {
    @JvmStatic fun <T> getService(clazz: Class<T>): T? = ServiceAxis.getService(clazz)
    @JvmStatic fun <T> a(clazz: Class<T>): T? = ServiceAxis.getService(clazz)
}
