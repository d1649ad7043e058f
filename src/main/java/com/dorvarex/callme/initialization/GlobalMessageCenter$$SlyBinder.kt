/*
 * Routes messages from SlyBridge to a GlobalMessageCenter. messages() names the six event classes
 * the binder takes, and handlerMessage() sends each arriving object to the center's method for its
 * type. The center is held only through a weak reference, so the binder never keeps it alive; once
 * it has been collected, messages are dropped.
 */
package com.dorvarex.callme.initialization

import android.os.Message
import tv.athena.auth.api.event.KickOutEvent
import tv.athena.auth.api.event.LoginSuccessEvent
import tv.athena.auth.api.event.LogoutEvent
import tv.athena.core.sly.SlyBridge
import tv.athena.core.sly.SlyBridge.SlyMessageConfig
import tv.athena.service.api.event.ServiceBroadcastEvent
import tv.athena.service.api.event.ServiceEvent
import tv.athena.service.api.event.ServiceUnicastEvent
import java.lang.ref.WeakReference
import java.util.ArrayList

class `GlobalMessageCenter$$SlyBinder`(center: GlobalMessageCenter, private val messageDispatcher: SlyBridge) : SlyBridge.IMessageHandler {
    private val target: WeakReference<GlobalMessageCenter> = WeakReference<GlobalMessageCenter>(center)

    override fun messages(): ArrayList<SlyMessageConfig> {
        val list = ArrayList<SlyMessageConfig>()
        list.add(SlyMessageConfig(ServiceUnicastEvent::class.java, true, false, 0L))
        list.add(SlyMessageConfig(ServiceBroadcastEvent::class.java, true, false, 0L))
        list.add(SlyMessageConfig(ServiceEvent::class.java, true, false, 0L))
        list.add(SlyMessageConfig(KickOutEvent::class.java, true, false, 0L))
        list.add(SlyMessageConfig(LoginSuccessEvent::class.java, true, false, 0L))
        list.add(SlyMessageConfig(LogoutEvent::class.java, true, false, 0L))
        return list
    }

    override fun handlerMessage(msg: Message) {
        // Stops here once the center has been garbage-collected; the event is not queued for
        // later.
        val target = this.target.get() ?: return
        // Reads msg.obj once and dispatches on its runtime type. The first matching branch wins,
        // and an object of any other type is ignored.
        when (val obj = msg.obj) {
            is ServiceUnicastEvent -> target.onMessageReceived(obj)
            is ServiceBroadcastEvent -> target.onMessageReceived(obj)
            is ServiceEvent -> target.onMessageReceived(obj)
            is KickOutEvent -> target.onKickOutEvent(obj)
            is LoginSuccessEvent -> target.loginSuccess(obj)
            is LogoutEvent -> target.logoutEvent(obj)
        }
    }
}
