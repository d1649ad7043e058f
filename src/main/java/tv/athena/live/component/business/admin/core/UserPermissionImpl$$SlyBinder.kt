/*
 * Routes ServiceEvent messages from SlyBridge to a UserPermissionImpl. messages() names the one
 * event type, and handlerMessage passes each matching message on while the component is still
 * reachable.
 */
package tv.athena.live.component.business.admin.core

import android.os.Message
import tv.athena.core.sly.SlyBridge
import tv.athena.core.sly.SlyBridge.SlyMessageConfig
import tv.athena.service.api.event.ServiceEvent
import java.lang.ref.WeakReference
import java.util.ArrayList

class `UserPermissionImpl$$SlyBinder`(impl: UserPermissionImpl, private val messageDispatcher: SlyBridge) : SlyBridge.IMessageHandler {
    /**
     * A weak reference keeps this binder from holding the permission component in memory.
     */
    private val target: WeakReference<UserPermissionImpl> = WeakReference<UserPermissionImpl>(impl)

    override fun messages(): ArrayList<SlyMessageConfig> {
        val list = ArrayList<SlyMessageConfig>()
        // Subscribes to ServiceEvent only.
        list.add(SlyMessageConfig(ServiceEvent::class.java, true, false, 0L))
        return list
    }

    override fun handlerMessage(msg: Message) {
        // Once the component has been collected, messages are dropped without notice.
        val target = this.target.get() ?: return
        // Any obj that is not a ServiceEvent is ignored.
        if (msg.obj is ServiceEvent) target.onReceiveMangerUpdateEvent(msg.obj as ServiceEvent)
    }
}
