/*
 * Routes SlyBridge messages to a UserHomeActivity. messages lists the two payload types it
 * accepts, and handlerMessage calls registerUnicast for a ServiceUnicastEvent or onUnreadCount for
 * an UnreadCountMessage on the activity. The activity is held only weakly.
 */
package com.dorvarex.hostclient.home

import android.os.Message
import com.im.api.message.UnreadCountMessage
import java.lang.ref.WeakReference
import java.util.ArrayList
import tv.athena.core.sly.SlyBridge
import tv.athena.service.api.event.ServiceUnicastEvent

class `UserHomeActivity$$SlyBinder` internal constructor(
    target: UserHomeActivity,
    private val messageDispatcher: SlyBridge
):SlyBridge.IMessageHandler {

    /**
     * A weak reference lets the activity be collected. Messages arriving after that are dropped.
     */
    private val target = WeakReference(target)

    override fun messages(): ArrayList<SlyBridge.SlyMessageConfig> {
        val list = ArrayList<SlyBridge.SlyMessageConfig>()
        // Each config registers one message class with the same flags and a zero long. To route
        // another type, add a config here and a branch in handlerMessage.
        list.add(SlyBridge.SlyMessageConfig(ServiceUnicastEvent::class.java, true, false, 0L))
        list.add(SlyBridge.SlyMessageConfig(UnreadCountMessage::class.java, true, false, 0L))
        return list
    }

    override fun handlerMessage(msg: Message?) {
        val that  = target.get()
        if(that == null) {
            return
        }
        // A null message is ignored, as is one whose payload matches neither branch.
        msg?.let{
            val obj = it.obj
            // Only ServiceUnicastEvent and UnreadCountMessage are forwarded, and other payloads are ignored.
            when(obj) {
                is ServiceUnicastEvent -> {
                    that.registerUnicast(obj)
                }
                is UnreadCountMessage -> {
                    that.onUnreadCount(obj)
                }
            }
        }
    }

}
