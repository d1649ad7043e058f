/*
 * Delivers LoginSuccessEvent messages from SlyBridge to MainActivity.onLoginSuccessEvent.
 * messages() registers that one event type with the bridge. handlerMessage reaches the activity
 * only through a weak reference, so the activity is not kept alive, and messages that arrive after
 * it has been collected are dropped.
 */
package com.dorvarex.hostclient

import android.os.Message
import tv.athena.auth.api.event.LoginSuccessEvent
import tv.athena.core.sly.SlyBridge
import java.lang.ref.WeakReference

open class `MainActivity$$SlyBinder` internal constructor(
    activity: MainActivity,
    private var messageDispatcher: SlyBridge
) : SlyBridge.IMessageHandler {
    private var target: WeakReference<MainActivity> = WeakReference(activity)
    override fun handlerMessage(message: Message) {
        val activity = target.get()
        if (activity == null) {
            return
        }
        // A message whose obj is not a LoginSuccessEvent falls through and is ignored.
        if (message.obj is LoginSuccessEvent) {
            val event = message.obj as LoginSuccessEvent
            activity.onLoginSuccessEvent(event)
            return
        }
    }

    override fun messages(): ArrayList<SlyBridge.SlyMessageConfig> {
        val msgs: ArrayList<SlyBridge.SlyMessageConfig> = ArrayList()
        msgs.add(
            SlyBridge.SlyMessageConfig(
                LoginSuccessEvent::class.java,
                true,
                false,
                0L
            )
        )
        return msgs
    }
}
