// Stand-in for the maker's Sly message SDK (not served by any registry).
package tv.athena.core.sly

/**
 * Registers objects whose `X$$SlyBinder` receives messages, and sends messages to them.
 * Callers use several spellings for the same three operations.
 */
object ComponentRegistry {
    private val bridge = SlyBridge()

    @JvmStatic fun register(target: Any) = bridge.register(target)
    @JvmStatic fun unregister(target: Any) = bridge.unregister(target)
    @JvmStatic fun sendMessage(message: SlyMessage) = bridge.sendMessage(message)

    @JvmStatic fun subscribe(target: Any) = register(target)
    @JvmStatic fun attach(target: Any) = register(target)
    @JvmStatic fun registerComponentTarget(target: Any) = register(target)
    @JvmStatic fun unRegister(target: Any) = unregister(target)
    @JvmStatic fun unsubscribe(target: Any) = unregister(target)
    @JvmStatic fun unSubscribe(target: Any) = unregister(target)
    @JvmStatic fun detach(target: Any) = unregister(target)
    @JvmStatic fun postMessage(message: SlyMessage) = sendMessage(message)
    @JvmStatic fun post(message: SlyMessage) = sendMessage(message)
    @JvmStatic fun send(message: SlyMessage) = sendMessage(message)
    @JvmStatic fun dispatch(message: SlyMessage) = sendMessage(message)
    @JvmStatic fun dispatchComponentEvent(message: SlyMessage) = sendMessage(message)
    @JvmStatic fun publishEvent(message: SlyMessage) = sendMessage(message)

    @JvmStatic fun getInstance(): ComponentRegistry = this
    val instance: ComponentRegistry @JvmName("instanceOf") get() = this
    val INSTANCE: ComponentRegistry @JvmName("instanceOf2") get() = this
}
