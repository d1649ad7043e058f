// Stand-in for the maker's tv.athena.annotation SDK (not served by any registry).
package tv.athena.annotation

import kotlin.reflect.KClass

/** Marks the implementation that `IFoo$$AxisBinder` builds for ServiceAxis. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class ServiceRegister(val serviceInterface: KClass<*>)
