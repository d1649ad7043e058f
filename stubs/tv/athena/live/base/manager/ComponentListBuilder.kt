// Stand-in for the maker's live SDK component list builder (tv.athena.live.base.manager; not served by any registry).
package tv.athena.live.base.manager

/** Collects component class names once each, in the order given. */
class ComponentListBuilder {
    private val names = LinkedHashSet<String>()

    fun add(className: String): ComponentListBuilder {
        names.add(className)
        return this
    }

    fun build(): List<String> = names.toList()
}
