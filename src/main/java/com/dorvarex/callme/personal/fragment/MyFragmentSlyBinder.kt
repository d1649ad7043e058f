/*
 * Connects MyFragment to SlyBridge delivery: messages lists the four message classes the fragment
 * accepts, and handlerMessage forwards each Message to the fragment method whose parameter type
 * matches message.obj. The fragment is held only through a weak reference, so a message that
 * arrives after the fragment has been collected is dropped. Each type is checked separately, so an
 * object reaches every handler whose type it matches.
 */
package com.dorvarex.callme.personal.fragment

import android.os.Message
import com.dorvarex.callme.personal.api.UpdateUserInfoMessage
import com.dorvarex.callme.personal.message.AddResourceMessage
import com.dorvarex.callme.personal.message.DeleteResourceMessage
import java.lang.ref.WeakReference
import java.util.ArrayList
import tv.athena.core.sly.SlyBridge
import tv.athena.service.api.event.ServiceUnicastEvent

class `MyFragment$$SlyBinder` internal constructor(
    fragment: MyFragment,
    private val messageDispatcher: SlyBridge
) : SlyBridge.IMessageHandler {
    private val target: WeakReference<MyFragment> = WeakReference<MyFragment>(fragment)

    /**
     * All four configs use the same flags and a zero value. Dispatch depends only on the type of
     * obj, not on the order of this list.
     */
    override fun messages(): ArrayList<SlyBridge.SlyMessageConfig> {
        val strings = ArrayList<SlyBridge.SlyMessageConfig>()
        strings.add(SlyBridge.SlyMessageConfig(AddResourceMessage::class.java, true, false, 0L))
        strings.add(SlyBridge.SlyMessageConfig(DeleteResourceMessage::class.java, true, false, 0L))
        strings.add(SlyBridge.SlyMessageConfig(ServiceUnicastEvent::class.java, true, false, 0L))
        strings.add(SlyBridge.SlyMessageConfig(UpdateUserInfoMessage::class.java, true, false, 0L))

        return strings
    }

    override fun handlerMessage(message: Message) {
        val fragment = this.target.get()
        if (fragment == null) {
            return
        }
        if (message.obj is AddResourceMessage) {
            fragment.onMessageEvent(message.obj as AddResourceMessage)
        }

        if (message.obj is DeleteResourceMessage) {
            fragment.onMessageEvent(message.obj as DeleteResourceMessage)
        }

        if (message.obj is ServiceUnicastEvent) {
            fragment.registerUnicast(message.obj as ServiceUnicastEvent)
        }

        if (message.obj is UpdateUserInfoMessage) {
            fragment.onMessageEvent(message.obj as UpdateUserInfoMessage)
        }
    }
}
