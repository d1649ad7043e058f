/*
 * Tells the message bridge to deliver ServiceUnicastEvent messages, then passes each such payload
 * to the weakly held ChannelServiceImpl's registerUnicast. Other payloads, and messages that
 * arrive after the service has been collected, are dropped.
 */
package tv.athena.live.channel

import android.os.Message
import tv.athena.core.sly.SlyBridge
import tv.athena.service.api.event.ServiceUnicastEvent
import java.lang.ref.WeakReference

/**
 * 根据messages的配置，将需要监听的消息分发给ChannelServiceImpl处理
 */
class `ChannelServiceImpl$$SlyBinder` internal constructor(
    service: ChannelServiceImpl,
    private val messageDispatcher: SlyBridge
) : SlyBridge.IMessageHandler {

    /**
     * Held weakly so this binder does not keep the service alive.
     */
    private val target = WeakReference(service)

    override fun messages(): ArrayList<SlyBridge.SlyMessageConfig> {
        messageDispatcher.apply {
            return ArrayList<SlyBridge.SlyMessageConfig>().apply {
                add(SlyBridge.SlyMessageConfig(ServiceUnicastEvent::class.java, true, false, 0L))
            }
        }
    }

    override fun handlerMessage(message: Message?) {
        target.get()?.let {
            val obj = message?.obj
            if (obj is ServiceUnicastEvent) {
                it.registerUnicast(obj)
            }
        }
    }
}
