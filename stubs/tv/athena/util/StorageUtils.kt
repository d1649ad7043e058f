// Stand-in for the maker's tv.athena.util SDK (not served by any registry).
package tv.athena.util

import android.content.Context
import java.io.File

/** App directories: external files dir where mounted, else internal files dir. */
object StorageUtils {
    /** Directory [name] under the app's external files dir (internal when no external storage). */
    @JvmStatic fun getExternalPublicFilesDirPath(context: Context, name: String): File? {
        val base = context.getExternalFilesDir(null) ?: context.filesDir ?: return null
        return File(base, name)
    }

    object LogDirs {
        @JvmStatic fun getDir(context: Context, external: Boolean, name: String): File {
            val base = (if (external) context.getExternalFilesDir(null) else null) ?: context.filesDir
            return File(base, name).apply { mkdirs() }
        }
    }
}
