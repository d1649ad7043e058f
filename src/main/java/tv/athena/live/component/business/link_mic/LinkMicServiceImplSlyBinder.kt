/*
 * Connects SlyBridge dispatch to LinkMicServiceImpl: messages declares the single UnicastMessage
 * subscription, and handlerMessage forwards each matching Message.obj to registerUnicast.
 */
package tv.athena.live.component.business.link_mic

import android.os.Message
import java.lang.ref.WeakReference
import tv.athena.core.sly.SlyBridge
import tv.athena.service.api.event.UnicastMessage

class `LinkMicServiceImpl$$SlyBinder` internal constructor(target: LinkMicServiceImpl, messageDispatcher: SlyBridge) : SlyBridge.IMessageHandler {

    /**
     * The service is held weakly, so the binder does not keep it alive; once it is collected,
     * handlerMessage drops every message.
     */
    private val target = WeakReference<LinkMicServiceImpl>(target)
    private val messageDispatcher = messageDispatcher

    override fun messages(): ArrayList<SlyBridge.SlyMessageConfig> {
        val result = ArrayList<SlyBridge.SlyMessageConfig>()
        result.add(SlyBridge.SlyMessageConfig(UnicastMessage::class.java, true, false, 0L))
        return result
    }

    override fun handlerMessage(message: Message) {
        val impl = this.target.get() ?: return
        if (message.obj is UnicastMessage) {
            impl.registerUnicast(message.obj as UnicastMessage)
        }
    }

}
