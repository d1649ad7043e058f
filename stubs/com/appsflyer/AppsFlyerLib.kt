// Stand-in for the AppsFlyer SDK (af-android-sdk is not served by Maven Central).
package com.appsflyer

import android.content.Context
import android.util.Log
import java.util.UUID

/** Nothing is sent: events are logged, and the install gets an id made on this device. */
class AppsFlyerLib private constructor() {
    private var uid: String? = null
    var uninstallToken: String? = null
        private set

    fun trackEvent(context: Context, eventName: String, eventValues: Map<String, Any?>?) {
        Log.d("AppsFlyerLib", "$eventName $eventValues")
    }

    fun updateServerUninstallToken(context: Context, token: String?) {
        uninstallToken = token
    }

    fun getAppsFlyerUID(context: Context): String {
        val sp = context.getSharedPreferences("appsflyer_stand_in", Context.MODE_PRIVATE)
        return uid ?: (sp.getString("uid", null) ?: UUID.randomUUID().toString().also {
            sp.edit().putString("uid", it).apply()
        }).also { uid = it }
    }

    companion object {
        private val instance = AppsFlyerLib()

        @JvmStatic
        fun getInstance(): AppsFlyerLib = instance
    }
}
