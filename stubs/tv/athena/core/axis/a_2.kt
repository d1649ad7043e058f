// Stand-in for the maker's ServiceAxis SDK (not served by any registry): its obfuscated spelling.
package tv.athena.core.axis

/** `a_2.a.a(cls)` and `a_2.a(cls)` are ServiceAxis.getService. */
class a_2 private constructor() {
    fun <T> a(clazz: Class<T>): T? = ServiceAxis.getService(clazz)

    companion object {
        @JvmField val a = a_2()
        fun <T> a(clazz: Class<T>): T? = ServiceAxis.getService(clazz)
    }
}
