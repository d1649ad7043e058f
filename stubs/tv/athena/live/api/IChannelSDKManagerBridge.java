// Stand-in for the maker's live SDK platform api (tv.athena.live.api; not served by any registry).
package tv.athena.live.api;

import android.app.Application;

/** The channel SDK's set-up hook; the app may register one through ServiceAxis. */
public interface IChannelSDKManagerBridge {
    void init(Application context, long appId, String token, String openRegion, boolean needInitHMR, String chatRoomRegion);
}
