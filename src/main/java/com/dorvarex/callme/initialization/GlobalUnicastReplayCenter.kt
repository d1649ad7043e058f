/*
 * Answers two kinds of unicast from the "svc_callme_cast" service itself instead of only relaying
 * them. A "ping" gets an immediate "pong" sent back over the channel service. A "userRichLevel"
 * triggers a rich-level bus event and a level-up dialog. It listens to the same
 * ServiceUnicastEvent as GlobalMessageCenter, which still republishes these two funcNames raw
 * through its else branch, and init must be called once to register the handler.
 */
package com.dorvarex.callme.initialization

import android.text.TextUtils
import com.selnovel.service.channel.ChannelService
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.personal.api.IRichLevelService
import com.dorvarex.callme.personal.api.bean.RichLevelChangedEvent
import com.dorvarex.callme.pb.nano.Broadcast
import tv.athena.annotation.MessageBinding
import tv.athena.core.axis.ServiceAxis
import tv.athena.core.sly.ComponentRegistry
import tv.athena.service.api.event.ServiceUnicastEvent

object GlobalUnicastReplayCenter {

    /** The object itself, for callers that reach it as `GlobalUnicastReplayCenter.instance`. */
    @JvmStatic
    val instance: GlobalUnicastReplayCenter
        get() = this

    fun init() {
        FrameworkLog.logWarning(
            "GlobalUnicastReplayCenter",
            "GlobalUnicastReplayCenter init"
        )
        ComponentRegistry.register(this)
    }

    @MessageBinding
    fun onMessageReceived(event: ServiceUnicastEvent) {
        if (event.serviceName != "svc_callme_cast") return
        when (event.funcName) {
            "ping" -> {
                FrameworkLog.logWarning(
                    "GlobalUnicastReplayCenter",
                    "onMessageReceived event =ping"
                )

                val broadcast = Broadcast.BroadcastMessage.parseFrom(event.data)
                val content = broadcast.content
                FrameworkLog.logWarning(
                    "GlobalUnicastReplayCenter",
                    "GlobalUnicastReplayCenter send  ping"
                )
                sendPong(content)
            }
            "userRichLevel" -> {
                FrameworkLog.logWarning(
                    "GlobalUnicastReplayCenter",
                    "onMessageReceived event =userRichLevel"
                )
                // Any failure while parsing the protobuf or showing the dialog is swallowed here,
                // so a bad message leaves only the log line above. The ping branch has no such
                // guard.
                try {

                    val broadcast = Broadcast.BroadcastMessage.parseFrom(event.data)
                    val content = broadcast.content
                    showRichLevel(content)

                } catch (e: Exception) {
                }
            }
        }
    }

    private fun sendPong(body: String) {
        // An empty ping body gets no reply at all.
        if (body.isEmpty()) {
            return
        }
        // The pong echoes the ping content back unchanged under "data", with the local send time
        // in milliseconds under "timestamp".
        val pongMap = HashMap<String, Any>()
        pongMap["data"] = body
        pongMap["timestamp"] = System.currentTimeMillis()

        ChannelService.send("callme_common", "pong", pongMap)

        FrameworkLog.logWarning(
            "GlobalUnicastReplayCenter",
            "GlobalUnicastReplayCenter send replay pong"
        )
    }

    private fun showRichLevel(info: String) {
        // TextUtils.isEmpty also covers null, so missing content does nothing.
        if (TextUtils.isEmpty(info)) {
            return
        }
        // The event is published first, and the dialog is shown only when an IRichLevelService is
        // registered. Without that service, subscribers still hear of the change.
        RxBus.getDefault().publish(RichLevelChangedEvent())
        ServiceAxis.getService(IRichLevelService::class.java)?.showRichLevelUpDialog(info)
    }
}
