// Stand-in for the maker's live SDK component annotation (tv.athena.live.annotation; not served by any registry).
package tv.athena.live.annotation

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class ComponentRegister(val description: String = "")
