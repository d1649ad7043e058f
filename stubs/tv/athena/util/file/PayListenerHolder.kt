// Stand-in for the maker's tv.athena.util file SDK (not served by any registry), under its obfuscated name.
package tv.athena.util.file

import java.io.File

/** File helpers: `toFile(path, true)` makes the directory (and its parents) if missing. */
object PayListenerHolder {
    @JvmStatic fun toFile(path: String?, isDir: Boolean): File? {
        path ?: return null
        val f = File(path)
        if (isDir) f.mkdirs() else f.parentFile?.mkdirs()
        return f
    }
}
