/*
 * Forwards DeleteResourceMessage from SlyBridge to PrivateAlbumsFragment. messages() declares that
 * single class, and handlerMessage() passes a matching Message.obj to onMessageEvent and ignores
 * anything else.
 */
package com.dorvarex.callme.personal.fragment

import android.os.Message
import com.dorvarex.callme.personal.message.DeleteResourceMessage
import java.lang.ref.WeakReference
import tv.athena.core.sly.SlyBridge

class `PrivateAlbumsFragment$$SlyBinder`(target: PrivateAlbumsFragment, private val messageDispatcher: SlyBridge) : SlyBridge.IMessageHandler {

    private val target = WeakReference(target)

    override fun messages(): java.util.ArrayList<SlyBridge.SlyMessageConfig> {
        val config: java.util.ArrayList<SlyBridge.SlyMessageConfig> = java.util.ArrayList()
        config.add(SlyBridge.SlyMessageConfig(DeleteResourceMessage::class.java, true, false, 0L))
        return config
    }

    override fun handlerMessage(message: Message) {
        // The fragment is held weakly. If it has been collected, the message is dropped instead of
        // delivered.
        val proxy = target.get() ?: return
        val body = message.obj
        if (body is DeleteResourceMessage) {
            proxy.onMessageEvent(body)
        }
    }
}
