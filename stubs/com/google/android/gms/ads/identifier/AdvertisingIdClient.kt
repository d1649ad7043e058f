// Stand-in for Google Play services ads identifier (served only from Google's own repository, not Maven Central).
package com.google.android.gms.ads.identifier

import android.content.Context

object AdvertisingIdClient {
    /** No advertising id can be had on this device. */
    class Info(private val id: String?, val isLimitAdTrackingEnabled: Boolean) {
        fun getId(): String? = id
    }

    @JvmStatic
    fun getAdvertisingIdInfo(context: Context): Info = Info(null, true)
}
