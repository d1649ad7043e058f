// Stand-in for the maker's live SDK component config (tv.athena.live.base.manager; not served by any registry).
package tv.athena.live.base.manager

/** A list of component class names a room is built from. */
interface IComponentConfig {
    val components: List<String>
}
