// Stand-in for the maker's live SDK platform api (tv.athena.live.api; not served by any registry).
package tv.athena.live.api;

import android.app.Application;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

import tv.athena.live.base.LiveRoomBzMode;
import tv.athena.live.base.manager.BaseComponentManager;
import tv.athena.live.base.manager.ComponentConfig;

/** The live platform's entry service: starts its SDKs and builds the component managers of a room. */
public interface ILivePlatformService {
    void init(Application context, String appid, String channelBroadcastGroupType,
              ChannelSDKConfig channelSDKConfig, ISimpleLogDelegate delegate);

    void init(LivePlatformConfig config);

    BaseComponentManager createActivityManager(FragmentActivity activity, Bundle savedInstanceState,
                                               Long roomId, Long subRoomId, List<String> componentConfigs);

    BaseComponentManager createLiveRoomComponentManager(Long roomId, ComponentConfig config, LiveRoomBzMode liveRoomBzMode);

    BaseComponentManager createLiveRoomComponentManager(Long roomId, Long subRoomId, List<String> componentConfig,
                                                        LiveRoomBzMode liveRoomBzMode);

    LivePlatformConfig getLivePlatformConfig();
}
