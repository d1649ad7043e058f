// Stand-in for Google Play services base (served only from Google's own repository, not Maven Central).
package com.google.android.gms.common

object ConnectionResult {
    const val SUCCESS = 0
    const val SERVICE_MISSING = 1
}
