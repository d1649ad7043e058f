package com.dorvarex.guestclient.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.dorvarex.guestclient.R;
import java.time.Duration;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import tv.athena.service.backend.Backend;

/** Issue 8 job 13: the party rooms that the backend returns are listed with their names, the first page asked for. */
@RunWith(RobolectricTestRunner.class)
public class PartyRoomListTest {

    @After
    public void tearDown() {
        Backend.reset();
    }

    @Test
    public void theBackendsRoomsAreListed() {
        Backend.reply("callme_multi_room", "getMultiRoomList", "{\"lastId\":\"9\",\"rooms\":["
                + "{\"sid\":11,\"name\":\"Samba night\",\"hot\":42,\"payCount\":30,\"avatarList\":[\"a.jpg\"],\"roomType\":0},"
                + "{\"sid\":12,\"name\":\"Chill\",\"hot\":7,\"payCount\":30,\"avatarList\":[\"a.jpg\"],\"roomType\":0}]}");

        GroupChatListActivity activity = Robolectric.buildActivity(GroupChatListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_group_list);
        for (int i = 0; i < 100 && list.getChildCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(2, list.getChildCount());
        assertEquals("Samba night", ((TextView) list.getChildAt(0).findViewById(R.id.group_name)).getText().toString());
        assertEquals("{\"lastId\":\"\"}", Backend.lastRequest("callme_multi_room", "getMultiRoomList").getJson());
    }
}
