// Stand-in for Firebase (served only from Google's own repository, not Maven Central).
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

/** Logs each event locally; nothing is sent. */
class FirebaseAnalytics private constructor() {
    fun logEvent(name: String, params: Bundle?) {
        Log.d("FirebaseAnalytics", "$name $params")
    }

    companion object {
        private val instance = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = instance
    }
}
