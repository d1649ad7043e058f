// Stand-in for the maker's tv.athena.annotation SDK (not served by any registry).
package tv.athena.annotation

/** Marks a handler that `X$$SlyBinder` calls with a SlyMessage. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class MessageBinding(val scheduler: Int = 0)
