/*
 * Sends the getMultiRoomUserAddInfo request on the callme_multi_room channel and hands the reply
 * to MultiRoomUserAddCallback, which parses it for the caller.
 */
package com.dorvarex.hostclient.model.repository

import com.selnovel.service.channel.ChannelService
import com.selnovel.service.channel.IMessageCallback3
import com.dorvarex.callme.commonresource.entity.MultiRoomUserAddVO
import com.dorvarex.callme.framework.log.FrameworkLog
import com.google.gson.Gson
import com.google.gson.JsonIOException

object MultiRoomUserAddRepository {
    fun loadMultiRoomUserAddInfo(callback: IMessageCallback3<MultiRoomUserAddVO>) {
        val businessMap = HashMap<String, Any>()
        val extraMap = HashMap<String, Any>()

        // The body defaults to "{}". Gson only runs when businessMap has entries, and a
        // JsonIOException leaves the default in place; with the maps empty as built here, "{}" is
        // what gets sent.
        var businessJson = "{}"
        if (businessMap.isNotEmpty()) {
            try {
                businessJson = Gson().toJson(businessMap)
            } catch (e: JsonIOException) {
                FrameworkLog.logWithoutThrowable(
                    "ServiceWorker",
                    " parse map --> $businessMap  to json string failed !!  msg --> ${e.message}"
                )
                e.printStackTrace()
            }
        }
        ChannelService.send(
            "callme_multi_room", "getMultiRoomUserAddInfo", businessJson,
            MultiRoomUserAddCallback(callback, "callme_multi_room", "getMultiRoomUserAddInfo"), "", extraMap
        )
    }
}
