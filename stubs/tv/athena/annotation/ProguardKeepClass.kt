// Stand-in for the maker's tv.athena.annotation SDK (not served by any registry).
package tv.athena.annotation

@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS, AnnotationTarget.FILE)
annotation class ProguardKeepClass
