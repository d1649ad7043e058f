// Stand-in for the maker's tv.athena.util SDK (not served by any registry).
package tv.athena.util

import android.content.Context
import android.content.pm.PackageManager

/** The install channel, from the application's "channel" meta-data ("" when absent). */
object ChannelUtil {
    @JvmStatic fun getChannel(context: Context?): String {
        context ?: return ""
        return try {
            context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                .metaData?.get("channel")?.toString() ?: ""
        } catch (e: Exception) {
            ""
        }
    }
}
