// Stand-in for the maker's tv.athena.util hash SDK (not served by any registry).
package tv.athena.util.hash

import java.io.File
import java.security.MessageDigest

/** Lower-case hex MD5 of a file, null where it cannot be read. */
object Md5Utils {
    @JvmStatic fun getFileMd5(file: File?): String? {
        if (file == null || !file.isFile) return null
        return try {
            val md = MessageDigest.getInstance("MD5")
            file.inputStream().use { input ->
                val buf = ByteArray(8192)
                while (true) {
                    val n = input.read(buf)
                    if (n < 0) break
                    md.update(buf, 0, n)
                }
            }
            md.digest().joinToString("") { "%02x".format(it) }
        } catch (e: Exception) {
            null
        }
    }
}
