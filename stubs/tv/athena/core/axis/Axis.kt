// Stand-in for the maker's ServiceAxis SDK (not served by any registry).
package tv.athena.core.axis

/** Short spelling of [ServiceAxis]. */
object Axis {
    @JvmStatic fun <T> getService(clazz: Class<T>): T? = ServiceAxis.getService(clazz)
}
