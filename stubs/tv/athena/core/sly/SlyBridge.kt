// Stand-in for the maker's Sly message SDK (not served by any registry).
package tv.athena.core.sly

import android.os.Handler
import android.os.Looper
import android.os.Message
import java.util.IdentityHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The message dispatcher handed to each `X$$SlyBinder`: it builds the binder of a registered
 * object and passes every sent message to the binders whose configs name its class.
 */
class SlyBridge {
    /** Implemented by the `X$$SlyBinder` classes. */
    interface IMessageHandler : SlyHandler

    /** One message class a binder listens to. */
    class SlyMessageConfig(
        @JvmField val clazz: Class<*>,
        @JvmField val runOnMain: Boolean,
        @JvmField val isSticky: Boolean,
        @JvmField val serviceType: Long
    )

    private val handlers = IdentityHashMap<Any, List<IMessageHandler>>()
    private val configs = CopyOnWriteArrayList<Pair<IMessageHandler, SlyMessageConfig>>()
    private val sticky = LinkedHashMap<Class<*>, Any>()
    private val mainHandler by lazy { Looper.getMainLooper()?.let { Handler(it) } }

    fun register(target: Any) {
        val found = ArrayList<IMessageHandler>()
        synchronized(this) {
            if (handlers.containsKey(target)) return
            var cls: Class<*>? = target.javaClass
            while (cls != null && !cls.name.startsWith("android") && !cls.name.startsWith("java")) {
                binderOf(cls, target)?.let { found.add(it) }
                cls = cls.superclass
            }
            handlers[target] = found
            for (h in found) for (c in h.messages()) configs.add(h to c)
        }
        val pending = synchronized(this) { sticky.values.toList() }
        for (h in found) for (c in h.messages()) if (c.isSticky) {
            pending.filter { c.clazz.isInstance(it) }.forEach { deliver(h, c, it) }
        }
    }

    fun unregister(target: Any) {
        synchronized(this) {
            val removed = handlers.remove(target) ?: return
            configs.removeAll { it.first in removed }
        }
    }

    fun sendMessage(message: Any) {
        synchronized(this) { sticky[message.javaClass] = message }
        for ((h, c) in configs) if (c.clazz.isInstance(message)) deliver(h, c, message)
    }

    private fun deliver(handler: IMessageHandler, config: SlyMessageConfig, message: Any) {
        val run = Runnable {
            val msg = Message.obtain()
            msg.obj = message
            handler.handlerMessage(msg)
        }
        val main = mainHandler
        if (config.runOnMain && main != null && Looper.myLooper() != main.looper) main.post(run) else run.run()
    }

    private fun binderOf(cls: Class<*>, target: Any): IMessageHandler? {
        val binder = listOf("\$\$SlyBinder", "SlyBinder").firstNotNullOfOrNull {
            try { Class.forName(cls.name + it, true, cls.classLoader) } catch (e: ClassNotFoundException) { null }
        } ?: return null
        val ctor = binder.declaredConstructors.firstOrNull { it.parameterTypes.size == 2 } ?: return null
        ctor.isAccessible = true
        return ctor.newInstance(target, this) as IMessageHandler
    }

    companion object {
        @JvmStatic fun sendMessage(message: SlyMessage) = ComponentRegistry.sendMessage(message)
    }
}
