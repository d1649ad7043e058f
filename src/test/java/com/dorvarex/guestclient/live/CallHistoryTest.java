/*
 * Tests the call record screen against two stubbed calls, once as a plain user and once with
 * BasicConfig's logging flag turned off. In the second case the screen also asks for bonus tips.
 * The shared helpers stub the two calls, start the activity and poll until both rows exist. The
 * assertions then read row text, the visibility of the bonus view and the recorded request bodies.
 */
package com.dorvarex.guestclient.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.dorvarex.callme.framework.util.BasicConfig;
import com.dorvarex.guestclient.R;
import java.time.Duration;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import tv.athena.service.backend.Backend;

/** My call history lists the calls the backend returns; an anchor's also shows each peer's bonus tip. */
@RunWith(RobolectricTestRunner.class)
public class CallHistoryTest {

    @After
    public void tearDown() {
        Backend.reset();
        // Turns the logging flag back on after the anchor test turns it off, so later tests start
        // with it enabled.
        BasicConfig.INSTANCE.setLoggingEnabled(true);
    }

    @Test
    public void aUsersCallsAreListed() {
        replyTwoCalls();
        RecyclerView list = openCallHistory();

        assertEquals("Cleo", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("missed", ((TextView) list.getChildAt(1).findViewById(R.id.tv_call_state)).getText().toString());
        // The first page sends an empty lastId and a page size of 10, given as a string.
        assertEquals("{\"lastId\":\"\",\"pageSize\":\"10\"}", Backend.lastRequest("callme_user", "queryCallLogNew").getJson());
        // In the user case the bonus-tips call is never made.
        assertEquals("a user's list asks for no bonus", 0, Backend.requests("callme_user", "getBonusTips").size());
    }

    @Test
    public void anAnchorsCallsCarryTheirPeersBonus() {
        // This test runs with the logging flag off; tearDown restores it.
        BasicConfig.INSTANCE.setLoggingEnabled(false);
        replyTwoCalls();
        // Only peer 301 has an entry in the bonus reply, so Cleo's row (peer 301) shows the bonus
        // view and Dina's (peer 302) does not.
        Backend.reply("callme_user", "getBonusTips", "{\"301\":{\"hasBonus\":1,\"coin\":3,\"tip\":\"call back\",\"tipShow\":1}}");
        RecyclerView list = openCallHistory();

        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.bonus_mission).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.bonus_mission).getVisibility());
        // Both peer uids go in one request, in the same order as the call list.
        assertEquals("{\"uids\":[301,302]}", Backend.lastRequest("callme_user", "getBonusTips").getJson());
    }

    private void replyTwoCalls() {
        // Cleo's call, with peer 301, runs from 1000 to 61000, a span of 60000. Dina's call, with
        // peer 302, has equal start and end times, opType -1 and the remark "missed".
        Backend.reply("callme_user", "queryCallLogNew", "{\"lastId\":\"\",\"list\":["
                + "{\"uid\":1,\"peerUid\":301,\"owUid\":301,\"opType\":1,\"startTime\":1000,\"endTime\":61000,"
                + "\"nickName\":\"Cleo\",\"remark\":\"1 min\",\"region\":\"BR\"},"
                + "{\"uid\":1,\"peerUid\":302,\"owUid\":302,\"opType\":-1,\"startTime\":2000,\"endTime\":2000,"
                + "\"nickName\":\"Dina\",\"remark\":\"missed\"}]}");
    }

    /**
     * Starts the screen and polls at most 100 steps of 100 ms until two rows exist. The test fails
     * here unless exactly two are shown.
     */
    private RecyclerView openCallHistory() {
        CallRecordActivity activity = Robolectric.buildActivity(CallRecordActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        for (int i = 0; i < 100 && list.getChildCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(2, list.getChildCount());
        return list;
    }
}
