/*
 * Routes SlyBridge messages to a LoginMainFragment. The messages method declares
 * NetworkConnectEvent and GoogleAccountEvent, and handlerMessage calls networkConnect or
 * channelEvent depending on the type of message.obj.
 */
package com.dorvarex.callme.login.fragment

import android.os.Message
import com.dorvarex.callme.login.message.GoogleAccountEvent
import com.dorvarex.callme.login.message.NetworkConnectEvent
import tv.athena.core.sly.SlyBridge
import java.lang.ref.WeakReference

class `LoginMainFragment$$SlyBinder` : SlyBridge.IMessageHandler {

    /**
     * A weak reference keeps the binder from holding a destroyed fragment alive.
     */
    private val target: WeakReference<LoginMainFragment>
    private val messageDispatcher: SlyBridge

    internal constructor(fragment: LoginMainFragment, messageDispatcher: SlyBridge) {
        this.target = WeakReference(fragment);
        this.messageDispatcher = messageDispatcher;
    }

    override fun messages(): ArrayList<SlyBridge.SlyMessageConfig> {
        var columns = ArrayList<SlyBridge.SlyMessageConfig>()
        columns.add(SlyBridge.SlyMessageConfig(NetworkConnectEvent::class.java, true, false, 0))
        columns.add(SlyBridge.SlyMessageConfig(GoogleAccountEvent::class.java, true, false, 0))
        return columns
    }

    override fun handlerMessage(message: Message?) {
        // Returns early once the fragment has been collected, so the message is dropped.
        var host: LoginMainFragment? = target?.get() ?: return
        var what = message?.obj;
        if (what is NetworkConnectEvent) {
            host?.networkConnect(what)
        }

        if (what is GoogleAccountEvent) {
            host?.channelEvent(what)
        }
    }
}
