// Stand-in for the maker's live SDK common view model (tv.athena.live.base.manager; not served by any registry).
package tv.athena.live.base.manager;

/** The room manager's shared state; the same object is handed around as its ChannelInfo. */
public class CommonViewModel extends ChannelInfo {
}
