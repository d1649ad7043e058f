/*
 * Routes UpdateBatchRemainSendTimes messages from the Sly bus to GroupSendMessageActivity.
 * messages() declares the one handled type, and handlerMessage casts each matching message and
 * forwards it to onUpdateBatchRemainSendTimes.
 */
package com.im.hide.groupsend

import android.os.Message
import com.im.hide.event.UpdateBatchRemainSendTimes
import java.lang.ref.WeakReference
import java.util.ArrayList
import tv.athena.core.sly.SlyBridge

class `GroupSendMessageActivity$$SlyBinder` internal constructor(activity: GroupSendMessageActivity, private val messageDispatcher: SlyBridge) : SlyBridge.IMessageHandler{

    override fun messages(): ArrayList<SlyBridge.SlyMessageConfig> {
        val messages = ArrayList<SlyBridge.SlyMessageConfig>()
        messages.add(SlyBridge.SlyMessageConfig(UpdateBatchRemainSendTimes::class.java, true, false, 0L))
        return messages
    }

    override fun handlerMessage(msg: Message) {
        // The activity is held only weakly, so the binder does not keep it alive; once it has been
        // collected, incoming messages are dropped.
        val target = target.get() ?: return
        when (msg.obj) {
            is UpdateBatchRemainSendTimes -> target.onUpdateBatchRemainSendTimes(msg.obj as UpdateBatchRemainSendTimes)
            else -> return
        }
    }

    private val target = WeakReference(activity)

}
