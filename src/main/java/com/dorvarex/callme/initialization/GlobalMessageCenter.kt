/*
 * Routes messages from the service layer and the auth system onto the app-wide RxBus, so the rest
 * of the app subscribes to bus events rather than to the service framework. Unicasts from the
 * "svc_callme_cast" service are dispatched by funcName. Each known name unwraps a Broadcast
 * protobuf, decodes its JSON content with one shared Gson and publishes the resulting bean.
 * Unknown names are republished raw. Broadcast, generic service, kick-out, login and logout events
 * are forwarded unchanged after logging. init must be called once, so that the registry delivers
 * events to the @MessageBinding methods.
 */
package com.dorvarex.callme.initialization

import com.selnovel.live.gift.IH5BankPayService
import com.selnovel.live.gift.bean.AccumulatePrizeReceiveRes
import com.selnovel.live.gift.bean.FreeGiftActBean
import com.selnovel.live.gift.bean.FreeGiftIssueEvent
import com.selnovel.live.gift.bean.H5PayConfigBean
import com.selnovel.live.gift.bean.RechargeAccumulateRes
import com.dorvarex.callme.commonresource.event.AnchorGainCoinsEvent
import com.dorvarex.callme.commonresource.event.NotifyLightEvent
import com.dorvarex.callme.commonresource.event.VipServerStateChangeEvent
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.pb.nano.Broadcast
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import tv.athena.annotation.MessageBinding
import tv.athena.auth.api.AccountProvider
import tv.athena.auth.api.event.KickOutEvent
import tv.athena.auth.api.event.LoginSuccessEvent
import tv.athena.auth.api.event.LogoutEvent
import tv.athena.core.axis.ServiceAxis
import tv.athena.core.sly.ComponentRegistry
import tv.athena.service.api.event.ServiceBroadcastEvent
import tv.athena.service.api.event.ServiceEvent
import tv.athena.service.api.event.ServiceUnicastEvent

object GlobalMessageCenter {

    /** The object itself, for callers that reach it as `GlobalMessageCenter.instance`. */
    @JvmStatic
    val instance: GlobalMessageCenter
        get() = this

    /**
     * Gson needs a Type that keeps the list's element type, and a plain Class would erase it. This
     * subclass captures ArrayList<FreeGiftActBean> for the issueFreeGift decode.
     */
    private class FreeGiftListType : TypeToken<ArrayList<FreeGiftActBean>>()

    /**
     * Created on the first decode and reused by every later one, so no Gson is built unless a cast
     * message arrives.
     */
    private val gsonLazy = lazy { Gson() }

    fun init() {
        FrameworkLog.logWarning("GlobalMessageCenter", "GlobalMessageCenter init")
        // Registering with the component registry is what lets the @MessageBinding methods below
        // receive events.
        ComponentRegistry.register(this)
    }

    @MessageBinding
    fun onMessageReceived(event: ServiceUnicastEvent) {
        FrameworkLog.logWarning(
            "GlobalMessageCenter",
            " register ServiceUnicastEvent event = $event"
        )
        // Unicasts from any other service are dropped here and never reach the bus. The else
        // branch below only sees this service's unrecognised funcNames.
        if (event.serviceName != "svc_callme_cast") return
        when (event.funcName) {
            "issueFreeGift" -> {
                val broadcast = Broadcast.BroadcastMessage.parseFrom(event.data)
                // Gson returns null for empty content. In that case nothing is published, but the
                // null list is still logged.
                val list = getGson().fromJson<ArrayList<FreeGiftActBean>>(
                    broadcast.content,
                    FreeGiftListType().type
                )
                list?.let {
                    RxBus.getDefault().publish(FreeGiftIssueEvent(it))
                }
                FrameworkLog.logWarning(
                    "GlobalMessageCenter",
                    "onMessageReceived event = $list"
                )
            }
            "userVipChangeEvent" -> {
                val vipEvent = decodeBody(event, VipServerStateChangeEvent::class.java)
                RxBus.getDefault().publish(vipEvent)
                FrameworkLog.logWarning(
                    "GlobalMessageCenter",
                    "onMessageReceived event = $vipEvent"
                )
            }
            "anchorChatCoinEvent" -> {
                val coinsEvent = decodeBody(event, AnchorGainCoinsEvent::class.java)
                RxBus.getDefault().publish(coinsEvent)
                FrameworkLog.logWarning(
                    "GlobalMessageCenter",
                    "onMessageReceived event = $coinsEvent"
                )
            }
            "safeNoticeLightType" -> {
                val lightEvent = decodeBody(event, NotifyLightEvent::class.java)
                lightEvent?.apply {
                    RxBus.getDefault().publish(this)
                }
                FrameworkLog.logWarning(
                    "GlobalMessageCenter",
                    "onMessageReceived event = $lightEvent"
                )
            }

            "accRechargeChange" -> {
                val accumulateRes = decodeBody(event, RechargeAccumulateRes::class.java)
                accumulateRes?.apply {
                    RxBus.getDefault().publish(this)
                }
                FrameworkLog.logWarning(
                    "GlobalMessageCenter",
                    "onMessageReceived event = $accumulateRes"
                )
            }
            "issueRechargePrizeSuc" -> {
                val rechargePrize = decodeBody(event, AccumulatePrizeReceiveRes::class.java)
                rechargePrize?.apply {
                    RxBus.getDefault().publish(this)
                }
                FrameworkLog.logWarning(
                    "GlobalMessageCenter",
                    "onMessageReceived event = $rechargePrize"
                )
            }

            "notifyUserThirdPayLimit" -> {
                val payConfig = decodeBody(event, H5PayConfigBean::class.java)
                payConfig?.apply {
                    // The config is handed to the H5 pay service, when one is registered, before
                    // the bus event goes out. A subscriber that reads the service on this event
                    // therefore already sees the new values.
                    ServiceAxis.getService(IH5BankPayService::class.java)
                        ?.setH5PayConfigBean(this)
                    RxBus.getDefault().publish(this)
                }
                FrameworkLog.logWarning(
                    "GlobalMessageCenter",
                    "onMessageReceived event = $payConfig"
                )
            }

            "connect" -> {
                FrameworkLog.logWarning(
                    "GlobalMessageCenter",
                    "onMessageReceived event =connect"
                )
                // Unlike every other branch, this one forwards the raw event with post instead of
                // publish.
                RxBus.getDefault().post(event)

            }

            else -> {
                // Any other funcName from this service is republished as the raw
                // ServiceUnicastEvent. That includes "ping" and "userRichLevel", which
                // GlobalUnicastReplayCenter also handles.
                RxBus.getDefault().publish(event)
            }
        }
    }

    @MessageBinding
    fun onMessageReceived(event: ServiceBroadcastEvent) {
        FrameworkLog.logWarning(
            "GlobalMessageCenter",
            " register ServiceBroadcastEvent event = ${event.message}"
        )
        // Only the message is logged here. The whole event, not just its message, goes on the bus.
        RxBus.getDefault().publish(event)
    }

    /** A room group's broadcast (a user's entrance effect): forwarded like the others. */
    @MessageBinding
    fun onMessageReceived(event: ServiceEvent) {
        RxBus.getDefault().publish(event)
    }

    //处理被顶
    @MessageBinding
    fun onKickOutEvent(event: KickOutEvent) {
        FrameworkLog.logError("GlobalMessageCenter", "kick out: $event")
        RxBus.getDefault().publish(event)
    }

    @MessageBinding
    fun loginSuccess(event: LoginSuccessEvent) {
        FrameworkLog.logError("GlobalMessageCenter", "loginSuccess:" + AccountProvider.isLogin)
        RxBus.getDefault().publish(event)
    }

    @MessageBinding
    fun logoutEvent(event: LogoutEvent) {
        FrameworkLog.logError("GlobalMessageCenter", "LogoutEvent")
        RxBus.getDefault().publish(event)
    }

    // Unwraps the broadcast message and decodes its JSON content
    private fun <T> decodeBody(event: ServiceUnicastEvent, clazz: Class<T>): T? {
        // Shared by every branch that decodes a single bean. The result is null when the content
        // is empty, and the callers differ in whether they check for that.
        val broadcast = Broadcast.BroadcastMessage.parseFrom(event.data)
        return getGson().fromJson(broadcast.content, clazz)
    }

    private fun getGson(): Gson {
        return gsonLazy.value
    }
}
