/*
 * Registered IAnchorService implementation, built by IAnchorService$$AxisBinder, that forwards
 * each call's context to AnchorAnchorListActivity.start.
 */
package com.dorvarex.guestclient

import android.content.Context

import com.dorvarex.guestclient.live.AnchorAnchorListActivity

import tv.athena.annotation.ServiceRegister

@ServiceRegister(serviceInterface = IAnchorService::class)
class AnchorServiceImpl: IAnchorService {
    override fun startAnchorListActivity(context: Context) {
        AnchorAnchorListActivity.start(context)
    }
}
