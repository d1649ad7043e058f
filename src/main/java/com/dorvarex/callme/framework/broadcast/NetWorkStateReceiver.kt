/*
 * Turns every broadcast it receives into a new NetWorkState event and publishes it on the default
 * RxBus.
 */
package com.dorvarex.callme.framework.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.dorvarex.callme.framework.bean.NetWorkState
import com.dorvarex.callme.framework.rxbus.RxBus

class NetWorkStateReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // The intent's action and extras are never read, so each event carries nothing from the
        // broadcast.
        RxBus.getDefault().publish(NetWorkState())
    }
}
