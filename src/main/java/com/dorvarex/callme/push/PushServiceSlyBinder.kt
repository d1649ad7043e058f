/*
 * Routes ServiceUnicastEvent messages from SlyBridge to PushService.registerUnicast: messages()
 * declares the one subscribed event type, and handlerMessage casts and forwards matching objects.
 */
package com.dorvarex.callme.push

import android.os.Message
import java.lang.ref.WeakReference
import tv.athena.core.sly.SlyBridge
import tv.athena.service.api.event.ServiceUnicastEvent

class `PushService$$SlyBinder`(service: PushService, private val messageDispatcher: SlyBridge) :
    SlyBridge.IMessageHandler {

    /**
     * Weak, so the binder does not keep the service alive; once it is collected, handlerMessage
     * silently drops messages.
     */
    private val target: WeakReference<PushService> = WeakReference(service)

    override fun messages(): ArrayList<SlyBridge.SlyMessageConfig> {
        var messageList = ArrayList<SlyBridge.SlyMessageConfig>()
        messageList.add(SlyBridge.SlyMessageConfig(ServiceUnicastEvent::class.java, true, false, 0));
        return messageList
    }

    override fun handlerMessage(message: Message) {
        val service = target.get() ?: return
        if (message.obj is ServiceUnicastEvent) {
            service.registerUnicast(message.obj as ServiceUnicastEvent)
        }
    }
}
