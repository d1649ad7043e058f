/*
 * Routes ServiceBroadcastEvent messages from SlyBridge to
 * BroadcastComponentApiImpl.onLivePublishQualityResult on the main thread, holding the target only
 * weakly.
 */
package tv.athena.live.component.business.broadcasting

import android.os.Message

import java.lang.ref.WeakReference

import tv.athena.core.sly.SlyBridge
import tv.athena.service.api.event.ServiceBroadcastEvent

// The framework looks this binder up by its "<target>$$SlyBinder" class name.
class `BroadcastComponentApiImpl$$SlyBinder`(target: BroadcastComponentApiImpl, private val messageDispatcher: SlyBridge) : SlyBridge.IMessageHandler {
    /**
     * Weak, so the binder does not keep the target alive; once the target is collected, messages
     * are dropped.
     */
    private val target = WeakReference(target)
    override fun messages(): ArrayList<SlyBridge.SlyMessageConfig> = arrayListOf(
            SlyBridge.SlyMessageConfig(ServiceBroadcastEvent::class.java, runOnMain = true, isSticky = false, serviceType = 0L)
    )

    override fun handlerMessage(message: Message) {
        val target = target.get()
        if (target == null) {
            return
        }
        when (message.obj) {
            is ServiceBroadcastEvent -> target.onLivePublishQualityResult(message.obj as ServiceBroadcastEvent)
        }
    }
}
