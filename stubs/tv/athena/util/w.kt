// Stand-in for the maker's tv.athena.util SDK (not served by any registry): obfuscated spelling.
package tv.athena.util

import tv.athena.util.pref.PrefStore

/** `w.a()` is the common settings store. */
object w {
    @JvmStatic fun a(): PrefStore = PrefStore.getInstance()!!
}
