/*
 * Hands each ServiceUnicastEvent arriving through SlyBridge to a weakly held
 * GlobalUnicastReplayCenter, and drops it if the center is gone.
 */
package com.dorvarex.callme.initialization

import android.os.Message
import tv.athena.core.sly.SlyBridge
import tv.athena.core.sly.SlyBridge.SlyMessageConfig
import tv.athena.service.api.event.ServiceUnicastEvent
import java.lang.ref.WeakReference
import java.util.ArrayList

class `GlobalUnicastReplayCenter$$SlyBinder`(center: GlobalUnicastReplayCenter, private val messageDispatcher: SlyBridge) : SlyBridge.IMessageHandler {
    private val target: WeakReference<GlobalUnicastReplayCenter> = WeakReference<GlobalUnicastReplayCenter>(center)

    override fun messages(): ArrayList<SlyMessageConfig> {
        val list = ArrayList<SlyMessageConfig>()
        list.add(SlyMessageConfig(ServiceUnicastEvent::class.java, true, false, 0L))
        return list
    }

    override fun handlerMessage(msg: Message) {
        val target = this.target.get() ?: return
        // The explicit cast is needed because msg.obj is a mutable Java field that the compiler
        // won't smart-cast. Objects of other types are ignored.
        if (msg.obj is ServiceUnicastEvent) target.onMessageReceived(msg.obj as ServiceUnicastEvent)
    }
}
