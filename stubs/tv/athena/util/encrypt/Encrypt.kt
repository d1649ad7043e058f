// Stand-in for the maker's tv.athena.util encrypt SDK (not served by any registry).
package tv.athena.util.encrypt

import java.io.File
import tv.athena.util.hash.Md5Utils

object Encrypt {
    @JvmStatic fun fileMd5(file: File?): String? = Md5Utils.getFileMd5(file)
}
