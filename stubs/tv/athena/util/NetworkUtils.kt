// Stand-in for the maker's tv.athena.util SDK (not served by any registry).
package tv.athena.util

import android.content.Context
import android.net.ConnectivityManager
import android.telephony.TelephonyManager

/** Network state from ConnectivityManager. */
object NetworkUtils {
    const val NET_NONE = 0
    const val NET_WIFI = 1
    const val NET_2G = 2
    const val NET_3G = 3
    const val NET_4G = 4

    @Volatile private var appContext: Context? = null

    @JvmStatic fun init(context: Context) {
        appContext = context.applicationContext
    }

    @Suppress("DEPRECATION")
    @JvmStatic fun isNetworkAvailable(context: Context?): Boolean {
        val cm = (context ?: appContext ?: AppInfo.appContext)?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return false
        return cm.activeNetworkInfo?.isConnected == true
    }

    @JvmStatic fun isAvailable(context: Context?) = isNetworkAvailable(context)
    @JvmStatic fun isConnected(context: Context?) = isNetworkAvailable(context)
    @JvmStatic fun isNetworkConnected(context: Context?) = isNetworkAvailable(context)
    @JvmStatic fun getNetWorkType(context: Context?) = isNetworkAvailable(context)

    /** [NET_WIFI], [NET_2G], [NET_3G], [NET_4G], or [NET_NONE] when offline or unknown. */
    @Suppress("DEPRECATION")
    @JvmStatic fun getNetworkType(context: Context?): Int {
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return NET_NONE
        val info = cm.activeNetworkInfo ?: return NET_NONE
        if (!info.isConnected) return NET_NONE
        if (info.type == ConnectivityManager.TYPE_WIFI) return NET_WIFI
        if (info.type != ConnectivityManager.TYPE_MOBILE) return NET_NONE
        return when (info.subtype) {
            TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_CDMA,
            TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_IDEN -> NET_2G
            TelephonyManager.NETWORK_TYPE_LTE -> NET_4G
            else -> NET_3G
        }
    }
}
