/*
 * Checks that an anchor's page of other anchors fills its list from a stubbed recommendAnchor
 * reply. The test stubs two anchors, starts the activity and polls the main looper until both rows
 * are laid out. It then checks the second row's name and the body of the first request.
 */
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

/** An anchor's own page of other anchors lists those the backend recommends. */
@RunWith(RobolectricTestRunner.class)
public class AnchorAnchorListTest {

    @After
    public void tearDown() {
        // Clears the stubbed replies and recorded requests after each test.
        Backend.reset();
    }

    @Test
    public void otherAnchorsAreListed() {
        Backend.reply("callme_api", "recommendAnchor", "{\"lastId\":\"2\",\"anchorList\":["
                + "{\"uid\":101,\"nickname\":\"Ann\",\"sid\":1,\"status\":1},"
                + "{\"uid\":102,\"nickname\":\"Bo\",\"sid\":2,\"status\":1}]}");

        AnchorAnchorListActivity activity = Robolectric.buildActivity(AnchorAnchorListActivity.class).setup().get();
        RecyclerView anchors = activity.findViewById(R.id.recycler_view);
        // Polls at most 100 times in 100 ms steps, which is 10 s of looper time in all. It stops
        // as soon as two rows exist, so the test does not depend on how many turns the load takes.
        for (int i = 0; i < 100 && anchors.getChildCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        assertEquals(2, anchors.getChildCount());
        assertEquals("Bo", ((TextView) anchors.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        // The first page is requested with a null lastId, which means no paging cursor.
        assertEquals("the first page is asked for", "{\"lastId\":null}", Backend.lastRequest("callme_api", "recommendAnchor").getJson());
    }
}
