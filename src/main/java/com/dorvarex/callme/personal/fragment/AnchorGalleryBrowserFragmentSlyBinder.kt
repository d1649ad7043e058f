/*
 * Connects SlyBridge message delivery to AnchorGalleryBrowserFragment. messages() declares
 * DeleteResourceMessage as the only message type this handler takes, and handlerMessage passes
 * each such message to onMessageEvent. The fragment is held weakly, so the binder never keeps it
 * alive.
 */
package com.dorvarex.callme.personal.fragment

import android.os.Message
import com.dorvarex.callme.personal.message.DeleteResourceMessage
import tv.athena.core.sly.SlyBridge
import java.lang.ref.WeakReference

class `AnchorGalleryBrowserFragment$$SlyBinder`(
        target: AnchorGalleryBrowserFragment,
        private val messageDispatcher: SlyBridge
) : SlyBridge.IMessageHandler {

    private val target: WeakReference<AnchorGalleryBrowserFragment> = WeakReference(target)
    override fun messages(): ArrayList<SlyBridge.SlyMessageConfig> {
        val temp: ArrayList<SlyBridge.SlyMessageConfig> = ArrayList()
        temp.add(SlyBridge.SlyMessageConfig(DeleteResourceMessage::class.java, true, false, 0L))
        return temp
    }

    override fun handlerMessage(message: Message) {
        var host: AnchorGalleryBrowserFragment
        // After the fragment has been garbage-collected, incoming messages are dropped.
        host = target.get() ?: return
        // Messages whose obj is any other type are ignored.
        if (message.obj is DeleteResourceMessage) {
            host.onMessageEvent(message.obj as DeleteResourceMessage)
        }
    }
}
