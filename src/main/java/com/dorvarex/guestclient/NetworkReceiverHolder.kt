/*
 * Holds one lazily created broadcast receiver. On each broadcast it notifies
 * AppConfig.onNetworkChange, then dispatches a NetworkConnectEvent carrying the current network
 * type.
 */
package com.dorvarex.guestclient

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.dorvarex.callme.login.message.NetworkConnectEvent

import tv.athena.config.manager.AppConfig
import tv.athena.core.sly.ComponentRegistry
import tv.athena.util.NetworkUtils

object NetworkReceiverHolder {

    /**
     * The receiver is built on first access and reused afterwards, and Kotlin's default lazy makes
     * that first build synchronized.
     */
    private val mNetWorkBroadcastReceiver by lazy {
        createNetworkReceiver()
    }

    private fun createNetworkReceiver(): BroadcastReceiver {
        return object: BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                AppConfig.onNetworkChange()
                val networkType = NetworkUtils.getNetWorkType(context)
                ComponentRegistry.dispatchComponentEvent(NetworkConnectEvent(networkType))
            }
        }
    }
}
