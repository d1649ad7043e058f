// Stand-in for the maker's live SDK public-screen controller (tv.athena.live.component.business.chatroom.core.controller; not served by any registry).
package tv.athena.live.component.business.chatroom.core.controller

import android.os.Message
import java.lang.ref.WeakReference
import tv.athena.core.sly.SlyBridge
import tv.athena.service.api.event.BroadcastMessage

/** Hands the room's broadcasts to [PublicScreenImpl.onChatBroadcast] on the main thread. */
class `PublicScreenImpl$$SlyBinder`(screen: PublicScreenImpl, private val bridge: SlyBridge) : SlyBridge.IMessageHandler {
    private val target = WeakReference(screen)

    override fun messages() = arrayListOf(SlyBridge.SlyMessageConfig(BroadcastMessage::class.java, true, false, 0L))

    override fun handlerMessage(message: Message) {
        val obj = message.obj
        if (obj is BroadcastMessage) target.get()?.onChatBroadcast(obj)
    }
}
