/*
 * Checks that a manager built for room 1001 comes up with its components loaded, so each component
 * api can be reached through the holder and none of them is null.
 */
package tv.athena.live;

import static org.junit.Assert.assertNotNull;

import com.dorvarex.live.athena.ComponentApiHolder;
import com.dorvarex.live.athena.ComponentRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.athena.live.api.channel.ChannelApi;
import tv.athena.live.api.roominfov2.RoomInfoV2Api;
import tv.athena.live.base.manager.LiveRoomComponentManager;

/** The room's components load when the room opens, and each api is found by its key. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomComponentsTest {

    @Test
    public void roomOpensWithItsComponents() {
        LiveRoomComponentManager manager = ComponentRegistry.createNormalManager(1001L, 2002L);
        ComponentApiHolder apis = new ComponentApiHolder(manager);

        assertNotNull(apis.getIBroadcastComponentApi());
        assertNotNull(apis.getILinkMicApi());
        assertNotNull(apis.getVideoAreaComponentApi());
        assertNotNull(apis.getWatcherApi());
        assertNotNull(apis.getChatRoomApi());
        // The channel and room-info components are looked up directly by their api class instead
        // of through the holder.
        assertNotNull(manager.getComponent(ChannelApi.class));
        assertNotNull(manager.getComponent(RoomInfoV2Api.class));
    }
}
