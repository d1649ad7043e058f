/*
 * Routes SlyBridge messages to a MatchFoldFloatingWindow. messages() lists the two message classes
 * this handler accepts. handlerMessage() dispatches on the runtime type of message.obj to the
 * window's matching countdown method.
 */
package com.dorvarex.hostclient.view

import android.os.Message

import com.dorvarex.guestclient.EmptySlyMessage
import com.dorvarex.guestclient.SecondsSlyMessage

import java.lang.ref.WeakReference

import tv.athena.core.sly.SlyBridge

class `MatchFoldFloatingWindow$$SlyBinder` internal constructor(window: MatchFoldFloatingWindow, private val messageDispatcher: SlyBridge)
    : SlyBridge.IMessageHandler {

    private var target: WeakReference<MatchFoldFloatingWindow> = WeakReference(window)

    override fun messages(): ArrayList<SlyBridge.SlyMessageConfig> {
        val list = arrayListOf<SlyBridge.SlyMessageConfig>()
        list.add(SlyBridge.SlyMessageConfig(EmptySlyMessage::class.java, true, false, 0L))
        list.add(SlyBridge.SlyMessageConfig(SecondsSlyMessage::class.java, true, false, 0L))
        return list
    }

    override fun handlerMessage(message: Message) {
        // The window is referenced weakly, so messages that arrive after it has been collected are
        // discarded. An obj that is neither type causes no call.
        val f = target.get() ?: return
        val obj = message.obj
        if (obj is EmptySlyMessage) f.onFaceHideCountDownEvent(obj)
        if (obj is SecondsSlyMessage) f.onFaceCountDownEvent(obj)
    }
}
