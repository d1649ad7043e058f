/*
 * Routes SlyBridge messages to a MatchFoldFloatingBar. messages() declares the two message classes
 * this handler accepts. handlerMessage() checks the type of message.obj and calls the matching
 * countdown method on the bar.
 */
package com.dorvarex.hostclient.view

import android.os.Message

import com.dorvarex.guestclient.EmptySlyMessage
import com.dorvarex.guestclient.SecondsSlyMessage

import java.lang.ref.WeakReference

import tv.athena.core.sly.SlyBridge

class `MatchFoldFloatingBar$$SlyBinder` internal constructor(activity: MatchFoldFloatingBar, private val messageDispatcher: SlyBridge)
    : SlyBridge.IMessageHandler {

    private var target: WeakReference<MatchFoldFloatingBar> = WeakReference(activity)

    override fun messages(): ArrayList<SlyBridge.SlyMessageConfig> {
        val list = arrayListOf<SlyBridge.SlyMessageConfig>()
        list.add(SlyBridge.SlyMessageConfig(EmptySlyMessage::class.java, true, false, 0L))
        list.add(SlyBridge.SlyMessageConfig(SecondsSlyMessage::class.java, true, false, 0L))
        return list
    }

    override fun handlerMessage(message: Message) {
        // The bar is held only weakly, so once it has been garbage-collected, messages are dropped
        // here. An obj of neither message type is ignored.
        val f = target.get() ?: return
        val obj = message.obj
        if (obj is EmptySlyMessage) f.onFaceHideCountDownEvent(obj)
        if (obj is SecondsSlyMessage) f.onFaceCountDownEvent(obj)
    }
}
