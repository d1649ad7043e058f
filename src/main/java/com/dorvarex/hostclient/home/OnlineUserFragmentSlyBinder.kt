/*
 * Routes ServiceUnicastEvent messages from SlyBridge to OnlineUserFragment.registerUnicast.
 * messages() declares the single event type this binder subscribes to. handlerMessage forwards a
 * message only when its obj is that event and the fragment can still be reached.
 */
package com.dorvarex.hostclient.home

import android.os.Message
import tv.athena.core.sly.SlyBridge
import tv.athena.service.api.event.ServiceUnicastEvent
import java.lang.ref.WeakReference

/**
 * Note:
 * All the message will deliver to this handlerMessage method.
 */
class `OnlineUserFragment$$SlyBinder` internal constructor(onlineUserFragment: OnlineUserFragment, private val messageDispatcher: SlyBridge?) :
    SlyBridge.IMessageHandler {
    /**
     * Held weakly so the binder does not keep a destroyed fragment alive; messages that arrive
     * after the fragment is collected are dropped.
     */
    private val target: WeakReference<OnlineUserFragment> = WeakReference(onlineUserFragment)
    override fun messages(): ArrayList<SlyBridge.SlyMessageConfig> {
        //listen for the events
        val slyMessageConfigs =
            ArrayList<SlyBridge.SlyMessageConfig>()
        slyMessageConfigs.add(
            SlyBridge.SlyMessageConfig(
                ServiceUnicastEvent::class.java,
                true,
                false,
                0
            )
        )
        return slyMessageConfigs
    }

    override fun handlerMessage(message: Message) {
        val weakReference = target
        val targetClz = weakReference.get() ?: return
        if (message.obj is ServiceUnicastEvent) {
            targetClz.registerUnicast(message.obj as ServiceUnicastEvent)
        }
    }

}
