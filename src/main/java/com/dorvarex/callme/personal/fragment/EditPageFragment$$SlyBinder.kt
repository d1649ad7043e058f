/*
 * Relays DeleteResourceMessage and AddResourceMessage from the SlyBridge message bus to the
 * matching onMessageEvent overload of an EditPageFragment, while holding that fragment only
 * weakly.
 */
package com.dorvarex.callme.personal.fragment

import android.os.Message
import com.dorvarex.callme.personal.message.AddResourceMessage
import com.dorvarex.callme.personal.message.DeleteResourceMessage
import java.lang.ref.WeakReference
import tv.athena.core.sly.SlyBridge

class `EditPageFragment$$SlyBinder`(target: EditPageFragment, private val messageDispatcher: SlyBridge) : SlyBridge.IMessageHandler {

    /**
     * Weak so that a registered binder does not keep a destroyed fragment alive; once the fragment
     * is collected, handlerMessage drops every message.
     */
    private val target = WeakReference(target)

    override fun messages(): java.util.ArrayList<SlyBridge.SlyMessageConfig> {
        val config: java.util.ArrayList<SlyBridge.SlyMessageConfig> = java.util.ArrayList()
        config.add(SlyBridge.SlyMessageConfig(DeleteResourceMessage::class.java, true, false, 0L))
        config.add(SlyBridge.SlyMessageConfig(AddResourceMessage::class.java, true, false, 0L))
        return config
    }

    override fun handlerMessage(message: Message) {
        val proxy = target.get()
        if (proxy == null) return
        val body = message.obj
        // The two type checks are independent, so a body reaches only the overload that matches
        // its runtime class.
        if (body is DeleteResourceMessage) {
            proxy.onMessageEvent(body)
        }
        if (body is AddResourceMessage) {
            proxy.onMessageEvent(body)
        }
    }

}
