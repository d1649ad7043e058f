// Stand-in for the Play Install Referrer library (served only from Google's own repository, not Maven Central).
package com.android.installreferrer.api

import android.content.Context

interface InstallReferrerStateListener {
    fun onInstallReferrerSetupFinished(responseCode: Int)
    fun onInstallReferrerServiceDisconnected()
}

class ReferrerDetails(private val referrer: String, private val clickSeconds: Long, private val installSeconds: Long) {
    fun getInstallReferrer(): String = referrer
    fun getReferrerClickTimestampSeconds(): Long = clickSeconds
    fun getInstallBeginTimestampSeconds(): Long = installSeconds
    fun getGooglePlayInstantParam(): Boolean = false
}

/** The Play Store is not on this device: the connection answers SERVICE_UNAVAILABLE. */
class InstallReferrerClient private constructor() {
    object InstallReferrerResponse {
        const val OK = 0
        const val SERVICE_UNAVAILABLE = 1
        const val FEATURE_NOT_SUPPORTED = 2
    }

    class Builder(private val context: Context) {
        fun build(): InstallReferrerClient = InstallReferrerClient()
    }

    fun startConnection(listener: InstallReferrerStateListener) {
        listener.onInstallReferrerSetupFinished(InstallReferrerResponse.SERVICE_UNAVAILABLE)
    }

    fun endConnection() {}

    fun getInstallReferrer(): ReferrerDetails {
        throw IllegalStateException("Install referrer service unavailable")
    }

    companion object {
        @JvmStatic
        fun newBuilder(context: Context): Builder = Builder(context)
    }
}
