// Stand-in for the maker's live SDK common view model (tv.athena.live.base.manager; not served by any registry).
package tv.athena.live.base.manager;

import tv.athena.auth.api.AccountProvider;

/**
 * The room manager's shared state; the same object is handed around as its ChannelInfo. It starts
 * with the signed-in user, whom the room's components read as themselves when they are set up.
 */
public class CommonViewModel extends ChannelInfo {
    public CommonViewModel() {
        setMyUid(AccountProvider.getUid());
    }
}
