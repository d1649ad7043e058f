/*
 * A single Robolectric test that signs in, enters the party room and broadcasts a room-info update
 * whose channel is closed. The room must then show MultiLiveCloseFragment in its close container
 * without finishing. A tap on that page's close icon must finish the activity. The update reaches
 * the room as serialized bytes through the Backend fake's broadcast.
 */
package com.dorvarex.live2;

import static com.dorvarex.live2.MultiLiveRoomTest.enter;
import static com.dorvarex.live2.MultiLiveRoomTest.signIn;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.dorvarex.live2.ui.MultiLiveCloseFragment;
import com.google.protobuf.nano.MessageNano;
import com.yy.liveplatform.proto.nano.LpfLiveinfo;
import com.yy.liveplatform.proto.nano.LpfLiveroomtemplateV2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import tv.athena.service.backend.Backend;

/** The party room's end; its own JVM, since a closed channel stays closed there. */
@RunWith(RobolectricTestRunner.class)
public class MultiLiveCloseTest extends PartyRoomTestCase {

    /** When the room's channel closes, the close page is shown, and its close leaves the room. */
    @Test
    public void closedRoomShowsTheClosePageThenLeaves() {
        signIn();
        MultiLiveActivity activity = enter(true);
        LpfLiveroomtemplateV2.UpdateLiveRoomInfoBroadcastV2 closed = new LpfLiveroomtemplateV2.UpdateLiveRoomInfoBroadcastV2();
        closed.liveRoomInfo = new LpfLiveroomtemplateV2.LiveRoomInfoV2();
        closed.liveRoomInfo.channelInfo = new LpfLiveinfo.ChannelLiveInfo();
        closed.liveRoomInfo.channelInfo.sid = 1001L;
        closed.liveRoomInfo.channelInfo.channelClose = true;
        closed.timestamp = 1L;
        // Delivered over the room template service; the looper is then idled so the room handles
        // the update.
        Backend.broadcast("lpfLiveRoomTemplateV2", "updateLiveRoomInfoBroadcastV2", MessageNano.toByteArray(closed),
                "lpfLiveRoomTemplateV2");
        ShadowLooper.idleMainLooper();

        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.video_close_container);
        assertTrue(page instanceof MultiLiveCloseFragment);
        // Showing the close page must not finish the activity by itself; only the close icon does.
        assertFalse(activity.isFinishing());
        page.requireView().findViewById(R.id.live_close_icon).performClick();
        // No idle is needed because the click finishes the activity at once.
        assertTrue(activity.isFinishing());
    }
}
