/*
 * Reports whether the active network is connected. A null context, no ConnectivityManager or no
 * active network gives false.
 */
package com.dorvarex.callme.framework.util

import android.content.Context
import android.net.ConnectivityManager

/** Network checks through ConnectivityManager. */
object NetTypeUtils {
    @JvmStatic
    @Suppress("DEPRECATION")
    fun isNetworkAvailable(context: Context?): Boolean {
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        return cm.activeNetworkInfo?.isConnected == true
    }
}
