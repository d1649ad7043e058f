// Stand-in for Google Play services base (served only from Google's own repository, not Maven Central).
package com.google.android.gms.common

import android.content.Context

/** This device has no Play services. */
class GoogleApiAvailability private constructor() {
    fun isGooglePlayServicesAvailable(context: Context): Int = ConnectionResult.SERVICE_MISSING

    companion object {
        private val instance = GoogleApiAvailability()

        @JvmStatic
        fun getInstance(): GoogleApiAvailability = instance
    }
}
