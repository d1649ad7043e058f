/*
 * Receives anchor status broadcasts and fans them out inside the app. init must run first: it
 * subscribes to the channel for the current app id and registers this object with
 * ComponentRegistry, which lets the SlyBinder deliver ServiceEvents here. onMessageReceived keeps
 * only the anchor-status-change event. It decodes the protobuf BroadcastMessage, parses its JSON
 * content into an AnchorStatusChangeEvent, passes that event as JSON to the moment service when
 * one exists, and publishes it on RxBus.
 */
package com.dorvarex.callme.initialization

import com.selnovel.service.channel.ChannelService
import com.dorvarex.callme.commonresource.event.AnchorStatusChangeEvent
import com.dorvarex.callme.framework.log.FLog
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.service.ISubscribeCallback
import com.dorvarex.callme.framework.util.JsonUtil
import com.dorvarex.callme.moment.ICallmeMomentService
import com.dorvarex.callme.pb.nano.Broadcast.BroadcastMessage
import com.google.gson.Gson
import tv.athena.annotation.MessageBinding
import tv.athena.core.axis.ServiceAxis
import tv.athena.core.sly.ComponentRegistry
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.event.ServiceEvent

object AnchorStatusChangeMessageCenter {

    /** The object itself, for callers that reach it as `AnchorStatusChangeMessageCenter.instance`. */
    @JvmStatic
    val instance: AnchorStatusChangeMessageCenter
        get() = this
    /**
     * A single Gson instance, created on first parse and reused for every later event.
     */
    private val gson by lazy { Gson() }

    fun init() {
         FLog.w("AnchorStatusChangeMessageCenter", "AnchorStatusChangeMessageCenter init")
         ChannelService.subscribe(getAppId(), 0L, SubscribeCallback())
        // Registering is what routes ServiceEvents to onMessageReceived through the generated
        // binder.
        ComponentRegistry.register(this)
    }

    @MessageBinding
    fun onMessageReceived(event: ServiceEvent) {
        // Both the service name and the event name must match; every other event is ignored.
        if (event.serviceName == "svc_callme_cast"
            && event.eventName == "appBroadcastAnchorStatusChange"
        ) {
            FLog.w("AnchorStatusChangeMessageCenter", "onMessageReceived")
            val anchorStatusChangeEvent = parseEvent(
                event,
                AnchorStatusChangeEvent::class.java
            )
            val momentService =
                ServiceAxis.getService(ICallmeMomentService::class.java)
            if (momentService != null) {
                // Re-serializes the parsed event, so the moment service receives Gson-normalized
                // JSON rather than the raw broadcast content.
                var eventJson = JsonUtil.toJson(anchorStatusChangeEvent)
                momentService.sendUserStatusChangeEvent(eventJson)
            }
            // Published whether or not the moment service exists.
            RxBus.getDefault().publish(anchorStatusChangeEvent)
        }
    }

    private fun getAppId(): Long {
        // The test app id is used only while the HTTP test environment switch is on; otherwise the
        // product id is used.
        return if (AppInitializer.isHttpTestEnvOpen()) BuildConfig.service_appid_test else BuildConfig.service_appid_product
    }

    /**
     * Both outcomes are only logged. A failed subscription is not retried here.
     */
    class SubscribeCallback : ISubscribeCallback {
        override fun onSuccess(context: String, resultCode: Int) {
            FLog.w(
                "AnchorStatusChangeMessageCenter",
                "AnchorStatusChangeMessageCentersubscribeBroadcast----success"
            )
        }

        override fun onFail(resultCode: ServiceFailResult, ex: Exception?) {
            FLog.w(
                "AnchorStatusChangeMessageCenter",
                "AnchorStatusChangeMessageCentersubscribeBroadcast----fail"
            )
        }
    }

    /**
     * Two-stage decode: protobuf bytes first, then the JSON string inside them. Parse exceptions
     * are not caught here, so they propagate out of onMessageReceived.
     */
    private fun <T> parseEvent(event: ServiceEvent, clazz: Class<T>): T {
        val broadcastMessage = BroadcastMessage.parseFrom(event.payload)
        return gson.fromJson(broadcastMessage.content, clazz)
    }
}
