// Stand-in for the maker's ServiceAxis SDK (not served by any registry).
package tv.athena.core.axis

import java.util.concurrent.ConcurrentHashMap

/**
 * Finds the implementation of an interface `p.IFoo` through its binder `p.IFoo$$AxisBinder`
 * (an [AxisProvider]), keeping one instance per interface; null where no binder exists.
 * The other spellings callers use all lead to [getService].
 */
object ServiceAxis {
    private val services = ConcurrentHashMap<Class<*>, Any>()

    @JvmStatic
    fun <T> getService(clazz: Class<T>): T? {
        services[clazz]?.let { @Suppress("UNCHECKED_CAST") return it as T }
        synchronized(services) {
            services[clazz]?.let { @Suppress("UNCHECKED_CAST") return it as T }
            val binder = listOf("\$\$AxisBinder", "AxisBinder").firstNotNullOfOrNull {
                try { Class.forName(clazz.name + it, true, clazz.classLoader) } catch (e: ClassNotFoundException) { null }
            } ?: return null
            val ctor = binder.getDeclaredConstructor()
            ctor.isAccessible = true
            @Suppress("UNCHECKED_CAST")
            val service = (ctor.newInstance() as AxisProvider<T>).buildAxisPoint(clazz) ?: return null
            services[clazz] = service as Any
            return service
        }
    }

    @JvmStatic fun <T> get(clazz: Class<T>): T? = getService(clazz)
    @JvmStatic fun <T> getAxis(clazz: Class<T>): T? = getService(clazz)
    @JvmStatic fun <T> getAxisApi(clazz: Class<T>): T? = getService(clazz)
    @JvmStatic fun <T> getExternalService(clazz: Class<T>): T? = getService(clazz)
    @JvmStatic fun <T> service(clazz: Class<T>): T? = getService(clazz)
    @JvmStatic fun <T> axis(clazz: Class<T>): T? = getService(clazz)
    @JvmStatic fun <T> getBean(clazz: Class<T>): T? = getService(clazz)
    @JvmStatic fun <T> findService(clazz: Class<T>): T? = getService(clazz)
    @JvmStatic fun <T> acquireService(clazz: Class<T>): T? = getService(clazz)
    @JvmStatic fun <T> load(clazz: Class<T>): T? = getService(clazz)
    inline fun <reified T> service(): T? = getService(T::class.java)
    inline fun <reified T> get(): T? = getService(T::class.java)

    @JvmStatic fun defaultInstance(): ServiceAxis = this
    val instance: ServiceAxis @JvmName("instanceOf") get() = this
    val Instance: ServiceAxis @JvmName("instanceOf2") get() = this
    val INSTANCE: ServiceAxis @JvmName("instanceOf3") get() = this

    /** `ServiceAxis.Companion.getService` spelling of Java callers. */
    object Companion {
        @JvmStatic fun <T> getService(clazz: Class<T>): T? = ServiceAxis.getService(clazz)
    }
}
