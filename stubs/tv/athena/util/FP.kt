// Stand-in for the maker's tv.athena.util SDK (not served by any registry).
package tv.athena.util

/** Small functional helpers: emptiness tests. */
object FP {
    @JvmStatic fun empty(s: CharSequence?): Boolean = s == null || s.isEmpty()
    @JvmStatic fun empty(c: Collection<*>?): Boolean = c == null || c.isEmpty()
    @JvmStatic fun empty(a: Array<*>?): Boolean = a == null || a.isEmpty()
    @JvmStatic fun empty(m: Map<*, *>?): Boolean = m == null || m.isEmpty()
    @JvmStatic fun isEmpty(s: CharSequence?): Boolean = empty(s)
    @JvmStatic fun isEmpty(c: Collection<*>?): Boolean = empty(c)

    /** Combines flags. */
    @JvmStatic fun select(vararg flags: Int): Int = flags.fold(0) { acc, f -> acc or f }

    @JvmStatic fun <T> toList(items: Collection<T>?): List<T> = if (items == null) ArrayList() else ArrayList(items)
}
