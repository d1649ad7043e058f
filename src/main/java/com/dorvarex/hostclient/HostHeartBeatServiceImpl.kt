/*
 * Runs a repeating heartbeat that reports whether the app is in the foreground to the
 * callme_anchor_heart channel. isStartHeartBeat checks the config and a shared preference, then
 * schedules reportHeartBeat on a Timer at the configured interval. Each report builds a small JSON
 * body and sends it through ChannelService, and a ReportCallback wrapping a HeartBeatCallback logs
 * the outcome.
 */
package com.dorvarex.hostclient

import com.selnovel.service.channel.ChannelService
import com.selnovel.service.channel.IMessageCallback3
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.util.AppUtils
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.util.MultiProcessSharedPref
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonElement
import tv.athena.annotation.ServiceRegister
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask

@ServiceRegister(IHostHeartBeatService::class)
class HostHeartBeatServiceImpl : IHostHeartBeatService {

    override fun isStartHeartBeat() {
        // Nothing is scheduled while BasicConfig.isLoggingEnabled is true; the switch preference
        // defaults to enabled when it is absent.
        if (BasicConfig.isLoggingEnabled) {
            return
        }
        if (!MultiProcessSharedPref.getInstance()
                .getBoolean("enable_heartbeat_anchor_switch", true)
        ) {
            return
        }
        // The preference holds seconds, so the default 3 gives 3000 ms, used as both the first
        // delay and the period.
        val heartBeatTimerTime: Long =
            MultiProcessSharedPref.getInstance().getInt("anchor_heartbeat_interval_time", 3) * 1000L
        // Every call creates a new Timer, so two calls run two independent schedules;
        // reportHeartBeat runs on the timer's thread.
        Timer().schedule(object : TimerTask() {
            override fun run() {
                reportHeartBeat()
            }
        }, heartBeatTimerTime, heartBeatTimerTime)
    }

    fun reportHeartBeat() {
        val context = BasicConfig.requireAppContext()
        // cs is 1 in the foreground and 2 in the background, and it is both sent and later logged
        // by HeartBeatCallback.
        val cs = if (AppUtils.isAppInForeground(context)) 1 else 2
        val param: MutableMap<String, Any> = HashMap()
        param["cs"] = cs
        val callback: IMessageCallback3<JsonElement?> = HeartBeatCallback(cs)
        val headers: Map<String, Any> = HashMap()
        var jsonString = "{}"
        // The map always holds cs, so the parse runs; if Gson throws JsonIOException, the body
        // stays "{}".
        if (param.isNotEmpty()) {
            try {
                jsonString = Gson().toJson(param)
            } catch (e: JsonIOException) {
                FrameworkLog.logWithoutThrowable(
                    "ServiceWorker",
                    " parse map --> $param  to json string failed !!  msg --> ${e.message}"
                )
                e.printStackTrace()
            }
        }
        // Headers are empty; ReportCallback turns the protobuf reply into JSON before
        // HeartBeatCallback sees it.
        ChannelService.sendMessage(
            "callme_anchor_heart",
            "report",
            jsonString,
            ReportCallback(callback, "callme_anchor_heart", "report"),
            "",
            headers
        )

    }

    companion object
}
