/*
 * Bridges Sly message dispatch to LpfNoticeServiceImpl. It declares interest in
 * ServiceUnicastEvent, and for each dispatched Message whose obj is one, it calls registerUnicast
 * on the service.
 */
package tv.athena.live.serviceimpl

import android.os.Message
import tv.athena.core.sly.SlyBridge
import tv.athena.service.api.event.ServiceUnicastEvent
import java.lang.ref.WeakReference

class LpfNoticeServiceImplSlyBinder internal constructor(
    impl: LpfNoticeServiceImpl,
    private val messageDispatcher: SlyBridge
) : SlyBridge.IMessageHandler {
    /**
     * The service is held weakly, so the binder does not keep it alive; once it is collected,
     * incoming messages are silently ignored.
     */
    private val target = WeakReference(impl)

    override fun messages(): ArrayList<SlyBridge.SlyMessageConfig> {
        return ArrayList<SlyBridge.SlyMessageConfig>().apply {
            add(
                SlyBridge.SlyMessageConfig(ServiceUnicastEvent::class.java, true, false, 0L)
            )
        }
    }

    override fun handlerMessage(message: Message) {
        target.get()?.apply {
            when {
                message.obj is ServiceUnicastEvent -> {
                    registerUnicast(
                        message.obj as ServiceUnicastEvent
                    )
                }
            }
        }
    }
}
