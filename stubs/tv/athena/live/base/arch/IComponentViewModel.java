// Stand-in for the maker's live SDK component framework (tv.athena.live.base.arch; not served by any registry).
package tv.athena.live.base.arch;

/** Marker of a component's view model. */
public interface IComponentViewModel {
}
