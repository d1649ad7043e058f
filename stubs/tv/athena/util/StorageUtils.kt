// Stand-in for the maker's tv.athena.util SDK (not served by any registry).
package tv.athena.util

import android.content.Context
import java.io.File

/** App directories: external files dir where mounted, else internal files dir. */
object StorageUtils {
    /** Path of directory [name] under the app's external (or internal) files dir, created if missing. */
    @JvmStatic fun getExternalPublicFilesDirPath(context: Context, name: String): String {
        val base = context.getExternalFilesDir(null) ?: context.filesDir
        val dir = File(base, name)
        dir.mkdirs()
        return dir.absolutePath
    }

    object LogDirs {
        @JvmStatic fun getDir(context: Context, external: Boolean, name: String): File {
            val base = (if (external) context.getExternalFilesDir(null) else null) ?: context.filesDir
            return File(base, name).apply { mkdirs() }
        }
    }
}
