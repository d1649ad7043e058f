/*
 * Top-level helpers that ask the live service whether the user is live and which activity is on
 * top; they fall back to false or null without the service.
 */
package com.dorvarex.hostclient.base.deeplink

import android.app.Activity
import com.dorvarex.live.api.ILiveGlobalService
import tv.athena.core.axis.ServiceAxis

fun isUserOnLive(): Boolean {
    return ServiceAxis.getService(ILiveGlobalService::class.java)?.isUserOnLive()?:false
}

fun getLiveActivity(): Activity? {
    return ServiceAxis.getService(ILiveGlobalService::class.java)?.getTopActivity()
}
