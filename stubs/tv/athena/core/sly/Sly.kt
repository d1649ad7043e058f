// Stand-in for the maker's Sly message SDK (not served by any registry).
package tv.athena.core.sly

/** Short spelling of [ComponentRegistry]. */
object Sly {
    @JvmStatic fun subscribe(target: Any) = ComponentRegistry.register(target)
}
