/*
 * Routes ServiceUnicastEvent messages from SlyBridge to MatchUserFragment.registerUnicast. It
 * holds the fragment only through a WeakReference, and messages() declares the single event type
 * it handles.
 */
package com.dorvarex.guestclient.match

import android.os.Message
import java.lang.ref.WeakReference
import tv.athena.core.sly.SlyBridge
import tv.athena.service.api.event.ServiceUnicastEvent

class `MatchUserFragment$$SlyBinder` internal constructor(fragment: MatchUserFragment, private var messageDispatcher: SlyBridge) : SlyBridge.IMessageHandler {

    private var target: WeakReference<MatchUserFragment> = WeakReference(fragment)

    override fun messages(): ArrayList<SlyBridge.SlyMessageConfig> {
        val messages = arrayListOf<SlyBridge.SlyMessageConfig>()
        messages.add(SlyBridge.SlyMessageConfig(ServiceUnicastEvent::class.java, true, false, 0L))
        return messages
    }

    override fun handlerMessage(message: Message) {
        // The message is dropped once the fragment has been collected, and payloads other than
        // ServiceUnicastEvent are ignored.
        val fragment = target.get() ?: return
        val msg = message.obj
        if (msg is ServiceUnicastEvent) {
            fragment.registerUnicast(msg)
        }
    }
}
