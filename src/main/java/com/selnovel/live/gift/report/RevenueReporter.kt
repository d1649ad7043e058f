/*
 * Sends three kinds of revenue-related reports: a purchase event to AppsFlyer for a coin charge,
 * the device's AppsFlyer ID to the callme_user service, and a key event through the registered
 * IEventReporter. The three functions share no state and can be called in any order.
 */
package com.selnovel.live.gift.report

import com.appsflyer.AFInAppEventParameterName
import com.appsflyer.AFInAppEventType
import com.appsflyer.AppsFlyerLib
import com.selnovel.service.channel.ChannelService
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.util.JsonUtils
import com.dorvarex.callme.statistic.IEventReporter
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.yy.mobile.framework.revenuesdk.payapi.bean.CurrencyChargeMessage
import com.selnovel.live.gift.bean.ChargeMessageExpand
import tv.athena.auth.api.AccountProvider
import tv.athena.core.axis.ServiceAxis

internal object RevenueReporter {

    fun reportCoinsToAppsFlyer(message: CurrencyChargeMessage) {
        try {
            // The charge details come from the message's expand JSON. A null parse result makes
            // the !! below throw, and the empty catch then drops the whole report silently.
            val expand = JsonUtils.parseJson(message.expand, ChargeMessageExpand::class.java)
            val properties = HashMap<String, Any>()
            properties[AFInAppEventParameterName.REVENUE] = expand!!.chargeAmount
            properties[AFInAppEventParameterName.CONTENT_TYPE] = "coins"
            properties[AFInAppEventParameterName.CONTENT_ID] = expand!!.product_id
            // Currency is always reported as USD, and the content type as coins.
            properties[AFInAppEventParameterName.CURRENCY] = "USD"
            LogHelper.logWarning("RevenueReportUtil", "staticsCoinsToAf:$properties")
            AppsFlyerLib.getInstance().trackEvent(BasicConfig.appContext, AFInAppEventType.PURCHASE, properties)
        } catch (e: Exception) {
        }
    }

    fun uploadAppsFlyerId() {
        // gaId is always sent as an empty string next to the AppsFlyer UID.
        val map = hashMapOf("appFlyerId" to AppsFlyerLib.getInstance().getAppsFlyerUID(BasicConfig.appContext), "gaId" to "")
        val callback = PayStatusCallback()
        val headers = HashMap<String, String>()
        // The request body is the map as JSON; an empty map is sent as "{}".
        var json = "{}"
        if (map.isNotEmpty()) {
            try {
                // If Gson throws a JsonIOException, json stays "{}" and the request is still sent.
                json = Gson().toJson(map)
            } catch (e: JsonIOException) {
                LogHelper.logFailure("ServiceWorker", " parse map --> $map  to json string failed !!  msg --> ${e.message}")
                e.printStackTrace()
            }
        }
        // The result only reaches PayStatusCallback, through AppsFlyerUserCallback. The headers
        // map is sent empty.
        ChannelService.sendMessage("callme_user", "setUserAppFlyer", json, AppsFlyerUserCallback(callback), "", headers, true)
    }


    fun reportKeyEvent(key1: String, key2: String) {
        // Nothing is reported when no IEventReporter service is registered; otherwise key3 carries
        // the current account uid beside the two given keys.
        val service = ServiceAxis.getService(IEventReporter::class.java)
        if (service != null) {
            val map = hashMapOf("key1" to key1, "key2" to key2, "key3" to AccountProvider.uid)
            service.reportEvent("33000", "0003", map)
        }
    }
}
