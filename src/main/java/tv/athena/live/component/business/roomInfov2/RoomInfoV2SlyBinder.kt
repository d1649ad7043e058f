/*
 * Routes bus messages to a RoomInfoV2ViewModel: messages() declares the two event classes this
 * handler takes from SlyBridge, and handlerMessage() checks the class of each message's payload
 * and calls the matching view-model method. The view model is held through a weak reference, so
 * messages that arrive after it has been collected are dropped silently.
 */
package tv.athena.live.component.business.roomInfov2

import android.os.Message
import java.lang.ref.WeakReference
import tv.athena.core.sly.SlyBridge
import tv.athena.live.basesdk.liveroom.ApplicationStatus
import tv.athena.service.api.event.ServiceBroadcastEvent

open class `RoomInfoV2ViewModel$$SlyBinder`(
        model: RoomInfoV2ViewModel,
        private val messageDispatcher: SlyBridge
) : SlyBridge.IMessageHandler {

    private val target = WeakReference(model)

    override fun messages(): ArrayList<SlyBridge.SlyMessageConfig> {
        return ArrayList<SlyBridge.SlyMessageConfig>().apply {
            add(SlyBridge.SlyMessageConfig(ServiceBroadcastEvent::class.java, true, false, 0))
            add(SlyBridge.SlyMessageConfig(ApplicationStatus::class.java, true, false, 0))
        }
    }

    override fun handlerMessage(message: Message) {
        val loginVM = target.get() ?: return
        if (message.obj is ServiceBroadcastEvent) {
            loginVM.onBroadcastGroupEvent(message.obj as ServiceBroadcastEvent)
        }
        if (message.obj is ApplicationStatus) {
            loginVM.appStatus(message.obj as ApplicationStatus)
        }
    }
}
