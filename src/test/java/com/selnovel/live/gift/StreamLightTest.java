/*
 * Feeds gift broadcasts straight into StreamLightViewModel and records what it emits. Slot entries
 * and combo actions are collected by forever-observers that setUp registers. The full-screen event
 * is read as the broadcast LiveData's current value. rose() gives a gift two effect levels, and
 * broadcast() wraps a GiftBroInfo in the event the model takes, so each test controls the sender,
 * count and combo hits.
 */
package com.selnovel.live.gift;

import static com.selnovel.live.gift.RevenueTestSupport.ME;
import static com.selnovel.live.gift.RevenueTestSupport.gift;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import androidx.fragment.app.FragmentActivity;

import com.selnovel.live.gift.streamlight.model.StreamLightAction;
import com.selnovel.live.gift.streamlight.model.StreamLightEntry;
import com.selnovel.live.gift.streamlight.ui.StreamLightViewModel;
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftBroInfo;
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tv.athena.revenue.api.event.GiftBroadcastInfoEvent;

/** Gift animations: a broadcast gift takes a stream-light slot at its level, repeats become combos, SVGA gifts play full screen. */
@RunWith(RobolectricTestRunner.class)
public class StreamLightTest {
    private StreamLightViewModel lights;
    /**
     * Keeps every emitted entry, not just the latest, so the test can check both slots in order.
     */
    private final List<StreamLightEntry> entries = new ArrayList<>();
    private final List<StreamLightAction> combos = new ArrayList<>();

    @Before
    public void setUp() {
        RevenueTestSupport.start();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        lights = StreamLightViewModel.Companion.obtain(activity);
        lights.getEntryEvents().observeForever(entries::add);
        lights.getComboEvents().observeForever(combos::add);
    }

    @After
    public void tearDown() {
        RevenueTestSupport.reset();
    }

    private static GiftInfo rose() {
        GiftInfo g = gift(7, "Rose", 10);
        // Each row is {level, value, displayTime}; the test expects a count of 10 to reach level 2
        // with delay 4000 and a count of 1 to stay at level 1.
        long[][] levels = {{1, 1, 2000}, {2, 100, 4000}};
        for (long[] l : levels) {
            GiftInfo.Effect e = new GiftInfo.Effect();
            e.level = (int) l[0];
            e.value = l[1];
            e.displayTime = l[2];
            g.effectList.add(e);
        }
        return g;
    }

    private static GiftBroadcastInfoEvent broadcast(long sender, GiftInfo g, int count, long hits) {
        GiftBroInfo b = new GiftBroInfo();
        b.propsId = g.propsId;
        b.count = count;
        b.senderuid = sender;
        b.giftInfo = g;
        // comboHits separates the first send (1) from a repeat (3); the repeat is expected as a
        // combo with value 3, not as a new entry.
        b.giftComboInfo.comboHits = hits;
        // 2001 is the currency type used throughout these tests.
        return new GiftBroadcastInfoEvent(2001, 0, b);
    }

    @Test
    public void giftsTakeSlotsAtTheirLevelAndRepeatsBecomeCombos() {
        GiftInfo rose = rose();
        // The first two broadcasts share sender and gift. The first takes slot 1 at level 2 with
        // delay 4000, and the second becomes the single combo of type 1 and value 3. The third,
        // from uid 9, takes slot 2 at level 1.
        lights.onGiftBroadcast(broadcast(ME, rose, 10, 1));
        lights.onGiftBroadcast(broadcast(ME, rose, 10, 3));
        lights.onGiftBroadcast(broadcast(9L, rose, 1, 1));
        assertEquals(2, entries.size());
        assertEquals(1, entries.get(0).getPos());
        assertEquals(2, entries.get(0).getLevel());
        assertEquals(4000L, entries.get(0).getDelayTime());
        assertEquals(2, entries.get(1).getPos());
        assertEquals(1, entries.get(1).getLevel());
        assertEquals(1, combos.size());
        assertEquals(1, combos.get(0).getType());
        assertEquals(3L, combos.get(0).getValue());
    }

    @Test
    public void svgaGiftGoesToTheFullScreenPlayerInsteadOfASlot() throws JSONException {
        GiftInfo car = gift(8, "Car", 500);
        // An "svga" key in desc sends the gift to the full-screen player: the same event object is
        // posted, and neither a slot nor a combo is emitted.
        car.desc.put("svga", "https://gift.test/car.svga");
        GiftBroadcastInfoEvent event = broadcast(9L, car, 1, 1);
        lights.onGiftBroadcast(event);
        assertSame(event, lights.getBroadcastEvents().getValue());
        assertEquals(0, entries.size());
        // getValue is null because nothing was posted to the combo LiveData in this test.
        assertNull(lights.getComboEvents().getValue());
    }
}
