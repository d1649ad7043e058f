/*
 * Connects AnchorStatusChangeMessageCenter to SlyBridge dispatch. messages() declares a single
 * subscription, to ServiceEvent. handlerMessage passes each ServiceEvent payload on to the
 * center's onMessageReceived.
 */
package com.dorvarex.callme.initialization

import android.os.Message
import tv.athena.core.sly.SlyBridge
import tv.athena.core.sly.SlyBridge.SlyMessageConfig
import tv.athena.service.api.event.ServiceEvent
import java.lang.ref.WeakReference
import java.util.ArrayList

class `AnchorStatusChangeMessageCenter$$SlyBinder`(center: AnchorStatusChangeMessageCenter, private val messageDispatcher: SlyBridge) : SlyBridge.IMessageHandler {
    /**
     * A weak reference, so this binder does not keep the center reachable by itself.
     */
    private val target: WeakReference<AnchorStatusChangeMessageCenter> = WeakReference<AnchorStatusChangeMessageCenter>(center)

    override fun messages(): ArrayList<SlyMessageConfig> {
        val list = ArrayList<SlyMessageConfig>()
        list.add(SlyMessageConfig(ServiceEvent::class.java, true, false, 0L))
        return list
    }

    override fun handlerMessage(msg: Message) {
        // Quietly drops the message once the target has been collected.
        val target = this.target.get() ?: return
        // Messages whose obj is not a ServiceEvent are ignored.
        if (msg.obj is ServiceEvent) target.onMessageReceived(msg.obj as ServiceEvent)
    }
}
