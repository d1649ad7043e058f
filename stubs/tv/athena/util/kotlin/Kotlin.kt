// Stand-in for the maker's tv.athena.util kotlin helpers (not served by any registry).
package tv.athena.util.kotlin

import android.content.Context
import tv.athena.util.StringUtil

/** The installed package's version name. */
fun Context.versionName(): String = StringUtil.getVersionName(this)

/** A log tag for an object: its class's simple name. */
fun Any.tag(): String = TagUtils.getTag(this)

object TagUtils {
    @JvmStatic fun getTag(any: Any): String = any.javaClass.simpleName.ifEmpty { any.javaClass.name }
}

object VersionUtils {
    @JvmStatic fun getVersionCode(context: Context): Long = StringUtil.from(context).getVersionCode()
}

/** Obfuscated [TagUtils]: `a_2.a(obj)` is the tag. */
object a_2 {
    @JvmStatic fun a(any: Any): String = TagUtils.getTag(any)
}
