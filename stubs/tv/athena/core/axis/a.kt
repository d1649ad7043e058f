// Stand-in for the maker's ServiceAxis SDK (not served by any registry): its obfuscated spelling.
package tv.athena.core.axis

/** `a.a.a(cls)` is ServiceAxis.getService. */
class a private constructor() {
    fun <T> a(clazz: Class<T>): T? = ServiceAxis.getService(clazz)

    companion object {
        @JvmField val a = a()
    }
}
