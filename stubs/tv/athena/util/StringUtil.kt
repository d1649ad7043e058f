// Stand-in for the maker's tv.athena.util SDK (not served by any registry).
package tv.athena.util

import android.content.Context
import android.content.pm.PackageManager
import java.security.MessageDigest

/** Version and signature facts of the installed package. */
object StringUtil {
    /** The package's version name and code, and its signing certificate's SHA-1 (hex). */
    class AppVersion(private val versionName: String, private val versionCode: Long, val signature: String?) {
        fun getVersion(): String = versionName
        fun getVersionName(): String = versionName
        fun getVersionCode(): Long = versionCode
        fun value(): String = versionName
    }

    @Suppress("DEPRECATION")
    @JvmStatic fun from(context: Context): AppVersion {
        val pm = context.packageManager
        val info = try {
            pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
        } catch (e: Exception) {
            null
        }
        val sig = info?.signatures?.firstOrNull()?.toByteArray()?.let { bytes ->
            MessageDigest.getInstance("SHA-1").digest(bytes).joinToString("") { "%02x".format(it) }
        }
        return AppVersion(info?.versionName ?: "", info?.versionCode?.toLong() ?: 0L, sig)
    }

    @JvmStatic fun getVersion(context: Context) = from(context)
    @JvmStatic fun getClientVersion(context: Context) = from(context)
    @JvmStatic fun getAppInfo(context: Context) = from(context)
    @JvmStatic fun getVersionName(context: Context?): String = context?.let { from(it).getVersionName() } ?: ""

    /** The preference key recording that this version's secondary dex files were loaded. */
    @JvmStatic fun getKey(context: Context): String = "multidex_loaded_" + from(context).getVersionName()
}

/** The version name of the installed package. */
fun getVersion(context: Context?): String = StringUtil.getVersionName(context)
