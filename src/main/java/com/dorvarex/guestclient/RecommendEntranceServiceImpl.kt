/*
 * Implements the two recommend-entrance queries as channel messages to the callme_api service.
 * Each method builds a JSON body from a string map and wraps the caller's CommonCallback in an
 * adapter. It then hands that adapter to a parsing callback, so a reply flows from parser to
 * adapter to caller. The entrance-enabled query sends the country code, and the avatar query sends
 * an empty body.
 */
package com.dorvarex.guestclient

import com.selnovel.service.channel.ChannelService
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.util.IpCountryCodeUtil
import com.google.gson.Gson
import com.google.gson.JsonIOException
import tv.athena.annotation.ServiceRegister

@ServiceRegister(serviceInterface = IRecommendEntranceService::class)
class RecommendEntranceServiceImpl : IRecommendEntranceService {

    override fun applyEntranceEnabled(callback: IRecommendEntranceService.CommonCallback<Boolean>) {
        // The !! throws NullPointerException before any request is sent if the utility returns
        // null.
        val cCode: String = IpCountryCodeUtil.getSimCountryCodeWithFallback()!!
        val cMap: Map<String, String> = mapOf("country" to cCode)
        val resultCallback = ShouldShowCallbackAdapter(callback)
        val headers: Map<String, String> = HashMap()
        // The request body falls back to an empty JSON object
        var json = "{}"
        // cMap always holds exactly one entry, so this branch always runs. The country entry
        // serializes to a body such as {"country":"XX"}. If serialization fails, the body stays
        // {}.
        if (cMap.isNotEmpty()) {
            try {
                json = Gson().toJson(cMap)
            } catch (e: JsonIOException) {
                LogHelper.logError(
                    "ServiceWorker",
                    " parse map --> $cMap  to json string failed !!  msg --> ${e.message}"
                )
                e.printStackTrace()
            }
        }

        // ShouldShowCallback parses the reply and hands it to ShouldShowCallbackAdapter, which
        // reduces it to the caller's Boolean.
        ChannelService.sendMessage(
            "callme_api",
            "queryAnchorSuspensionFrameLimit",
            json,
            ShouldShowCallback(resultCallback, "callme_api", "queryAnchorSuspensionFrameLimit"),
            "",
            headers
        )
    }

    override fun applyEntranceThreeAvatarView(
        callback: IRecommendEntranceService.CommonCallback<List<String>>
    ) {
        // This map is always empty, so the branch below never runs and the body is always {}.
        val cMap: Map<String, String> = HashMap()
        val resultCallback = AnchorAvatarCallbackAdapter(callback)
        val headers: Map<String, String> = HashMap()
        var json = "{}"
        if (cMap.isNotEmpty()) {
            try {
                json = Gson().toJson(cMap)
            } catch (e: JsonIOException) {
                LogHelper.logError(
                    "ServiceWorker",
                    " parse map --> $cMap  to json string failed !!  msg --> ${e.message}"
                )
                e.printStackTrace()
            }
        }

        ChannelService.sendMessage(
            "callme_api",
            "recommendAnchor",
            json,
            RecommendAnchorCallback(resultCallback, "callme_api", "recommendAnchor"),
            "",
            headers
        )
    }
}
