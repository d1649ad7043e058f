/*
 * Registers for one message type, GiftBroadcastInfoEvent, and passes each one whose obj casts to
 * it to the fragment's onGiftBroadcast, so a message of any other type is ignored.
 */
package com.dorvarex.live.video

import android.os.Message
import java.lang.ref.WeakReference
import tv.athena.core.sly.SlyBridge
import tv.athena.revenue.api.event.GiftBroadcastInfoEvent

/**
 * Hands the room's gift broadcasts to AboveVideoButtonsFragment's @MessageBinding handler on the
 * main thread.
 */
class `AboveVideoButtonsFragment$$SlyBinder`(target: AboveVideoButtonsFragment, private val messageDispatcher: SlyBridge) : SlyBridge.IMessageHandler {

    /**
     * Held weakly so that a registered binder does not keep a destroyed fragment alive; once the
     * fragment is collected, messages are dropped.
     */
    private val target = WeakReference(target)

    override fun messages(): java.util.ArrayList<SlyBridge.SlyMessageConfig> = arrayListOf(
        SlyBridge.SlyMessageConfig(GiftBroadcastInfoEvent::class.java, true, false, 0L))

    override fun handlerMessage(message: Message) {
        val proxy = target.get() ?: return
        (message.obj as? GiftBroadcastInfoEvent)?.let { proxy.onGiftBroadcast(it) }
    }
}
