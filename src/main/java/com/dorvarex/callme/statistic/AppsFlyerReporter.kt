/*
 * Sends an analytics event to AppsFlyer using the lazily fetched application context. When the
 * label is non-empty, it is folded into the parameter map under the af_content key.
 */
package com.dorvarex.callme.statistic

import android.content.Context
import android.util.Log
import androidx.annotation.RestrictTo
import com.appsflyer.AppsFlyerLib
import tv.athena.util.AppInfo

@RestrictTo(RestrictTo.Scope.LIBRARY)
class AppsFlyerReporter : IEventReporter {
    private val mContext: Context by lazy { AppInfo.getAppContext() }

    override fun reportEvent(eventId: String, label: String?, paramsMap: Map<String, Any?>?) {
        var paramsMapCopy: Map<String, Any?>? = paramsMap
        if (!label.isNullOrEmpty()) {
            if (paramsMapCopy == null) {
                paramsMapCopy = HashMap<String, Any>()
            } else {
                // Copying into a new HashMap leaves the caller's map unchanged and gives a
                // writable map. With a null or empty label, the original map, or null, goes to
                // trackEvent as is.
                paramsMapCopy = HashMap(paramsMapCopy)
            }
            // the label is only added when the map can be written to
            if (paramsMapCopy is HashMap) {
                paramsMapCopy["af_content"] = label
            }
        }
        AppsFlyerLib.getInstance().trackEvent(mContext, eventId, paramsMapCopy)
        Log.d("AppFlyerReporter", "AppFlyerReporter reportEvent")
    }
}
