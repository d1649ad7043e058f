/*
 * Routes SlyBridge messages to a MultiLiveViewModel held only through a weak reference. messages()
 * declares the three event classes to subscribe to. handlerMessage checks the message object
 * against each class and calls the matching view-model method.
 */
package com.dorvarex.live2

import android.os.Message
import tv.athena.core.sly.SlyBridge
import tv.athena.revenue.api.event.GiftBroadcastInfoEvent
import tv.athena.service.api.event.ServiceBroadcastEvent
import tv.athena.service.api.event.ServiceUnicastEvent
import java.lang.ref.WeakReference

class `MultiLiveViewModel$$SlyBinder` internal constructor(model: MultiLiveViewModel, private var messageDispatcher: SlyBridge) : SlyBridge.IMessageHandler {

    /**
     * The weak reference lets the view model be collected while this binder still exists.
     */
    private var target: WeakReference<MultiLiveViewModel> = WeakReference<MultiLiveViewModel>(model)

    override fun messages(): ArrayList<SlyBridge.SlyMessageConfig> {
        val messages = ArrayList<SlyBridge.SlyMessageConfig>()
        messages.add(SlyBridge.SlyMessageConfig(ServiceUnicastEvent::class.java, true, false, 0L))
        messages.add(SlyBridge.SlyMessageConfig(ServiceBroadcastEvent::class.java, true, false, 0L))
        messages.add(SlyBridge.SlyMessageConfig(GiftBroadcastInfoEvent::class.java, true, false, 0L))
        return messages
    }

    override fun handlerMessage(message: Message) {
        val callback = target.get()
        // Once the view model is gone, messages are dropped silently.
        callback ?: return
        // The checks are separate ifs, so an object matching more than one class would reach each
        // matching handler.
        if (message.obj is ServiceUnicastEvent) {
            callback.registerUnicast(message.obj as ServiceUnicastEvent)
        }
        if (message.obj is ServiceBroadcastEvent) {
            callback.registBroadCast(message.obj as ServiceBroadcastEvent)
        }
        if (message.obj is GiftBroadcastInfoEvent) {
            callback.giftBroadcastInfo(message.obj as GiftBroadcastInfoEvent)
        }
    }

}
