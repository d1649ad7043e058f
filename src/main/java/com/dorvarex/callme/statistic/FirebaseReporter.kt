/*
 * Logs an event to Firebase Analytics as a Bundle of string values. The event name is prefixed
 * with id_, and a non-empty label is stored under the label key.
 */
package com.dorvarex.callme.statistic

import android.os.Bundle
import android.text.TextUtils
import com.dorvarex.callme.framework.util.BasicConfig
import com.google.firebase.analytics.FirebaseAnalytics

class FirebaseReporter : IEventReporter {
    private val firebaseAnalytics: FirebaseAnalytics by lazy {
        FirebaseAnalytics.getInstance(BasicConfig.requireAppContext())
    }

    override fun reportEvent(
        eventId: String,
        label: String?,
        paramsMap: Map<String, Any?>?
    ) {
        val params = Bundle()
        if (!TextUtils.isEmpty(label)) {
            params.putString("label", label)
        }
        paramsMap?.entries?.forEach {
            val key = it.key
            val value = it.value
            // Entries with an empty key or a null value are dropped, and af_content is skipped.
            // Every kept value is sent as its toString() text, so numbers arrive as strings.
            if (key.isNotEmpty() && value != null && !TextUtils.equals("af_content", key)) {
                params.putString(key, value.toString())
            }
        }
        firebaseAnalytics.logEvent("id_$eventId", params)
    }

}
