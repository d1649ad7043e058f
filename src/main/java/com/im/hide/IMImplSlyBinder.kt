/*
 * Routes LoginSuccessEvent and LogoutEvent messages to IMImpl's udbLogin and udbLogout. messages()
 * lists the two event classes to subscribe to, and handlerMessage dispatches each message by the
 * type of its object.
 */
package com.im.hide

import android.os.Message
import java.lang.ref.WeakReference
import tv.athena.auth.api.event.LoginSuccessEvent
import tv.athena.auth.api.event.LogoutEvent
import tv.athena.core.sly.SlyBridge

class `IMImpl$$SlyBinder` internal constructor(
        impl: IMImpl,
        private val messageDispatcher: SlyBridge
) : SlyBridge.IMessageHandler {
    /**
     * Held weakly so the binder does not keep IMImpl alive; once that object is collected,
     * messages are silently dropped.
     */
    private val target: WeakReference<IMImpl>

    init {
        this.target = WeakReference(impl)
    }

    /**
     * Indicates the configs of messages
     *
     * @return the messages
     */
    override fun messages(): ArrayList<SlyBridge.SlyMessageConfig> {
        val configs = ArrayList<SlyBridge.SlyMessageConfig>()
        configs.add(SlyBridge.SlyMessageConfig(LogoutEvent::class.java, true, false, 0))
        configs.add(SlyBridge.SlyMessageConfig(LoginSuccessEvent::class.java, true, false, 0))
        return configs
    }

    /*
    * 处理接受消息的函数
    * */
    override fun handlerMessage(message: Message) {
        val impl = target.get()
        if (impl != null) {
            val event = message.obj
            if (event is LogoutEvent) {
                impl.udbLogout(event)
            }
            if (event is LoginSuccessEvent) {
                impl.udbLogin(event)
            }
        }
    }
}
