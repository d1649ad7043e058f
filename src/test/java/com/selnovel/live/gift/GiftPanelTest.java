/*
 * Starts a call room through the real starter and LiveActivity, then opens the gift panel from the
 * call's gift button. It checks that the panel lists the catalogue in order. It also checks that
 * tapping a gift charges the coins, closes the panel, drops the panel's coin listener and records
 * the gift for the partner. setUp prepares the revenue stubs, grants the camera, microphone and
 * storage permissions the call needs, and loads the platform answers; reset clears the shared
 * revenue state afterwards.
 */
package com.selnovel.live.gift;

import static com.selnovel.live.gift.RevenueTestSupport.catalogue;
import static com.selnovel.live.gift.RevenueTestSupport.coins;
import static com.selnovel.live.gift.RevenueTestSupport.coinsOnServer;
import static com.selnovel.live.gift.RevenueTestSupport.gift;
import static com.selnovel.live.gift.RevenueTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvarex.live.LiveRoomStarter;
import com.dorvarex.live.LiveActivity;
import com.dorvarex.live.LiveCallRoomTest;
import com.dorvarex.live.api.ILiveService;
import com.dorvarex.live2.PartyRoomTestCase;
import com.selnovel.live.gift.gift.GiftListFragment;
import com.yy.mobile.framework.revenuesdk.RevenueStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import tv.athena.core.axis.ServiceAxis;
import tv.athena.service.backend.Backend;
import tv.athena.service.backend.Reply;

/** The gift panel of a call: it lists the catalogue, and a tapped gift is paid and goes to the partner. */
@RunWith(RobolectricTestRunner.class)
public class GiftPanelTest extends PartyRoomTestCase {
    /**
     * Assigned inside the test, because it is built from the intent the starter fires.
     */
    private FragmentActivity activity;

    @Before
    public void setUp() {
        RevenueTestSupport.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LiveCallRoomTest.platformAnswers();
    }

    @After
    public void reset() {
        RevenueTestSupport.reset();
    }

    /**
     * The gift panel fragment currently in the call activity, or null once it has been dismissed.
     */
    private DialogFragment panel() {
        return RevenueTestSupport.giftPanel(activity);
    }

    /**
     * First catalogue page of the panel, or null while the panel is not laid out yet.
     */
    private RecyclerView firstPage() {
        return RevenueTestSupport.giftPage(activity, 0);
    }

    @Test
    public void panelListsTheGiftsAndATappedGiftIsPaidAndReachesThePartner() throws Exception {
        // Two gifts on one page: Rose costs 10 and Kiss 30, so from 50 coins a Kiss leaves 20 on
        // the server.
        catalogue(0, gift(7, "Rose", 10), gift(8, "Kiss", 30));
        // the profiles the call shows (mine and the partner's) have names
        Backend.answer("callme_user", "getUserInfo", r -> Reply.data(r.getJson().replace("{", "{\"nickname\":\"Tom\",")));
        RevenueTestSupport.signInAsGuest();
        coins(50);
        // A call to anchor 42 from her card (a fresh one past the starter's 1.5 s throttle); the call's gift button opens the panel for her.
        Field last = LiveRoomStarter.class.getDeclaredField("lastStartTime");
        last.setAccessible(true);
        last.setLong(LiveRoomStarter.INSTANCE, 0L);
        FragmentActivity card = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ServiceAxis.getService(ILiveService.class).enterLiveRoomWithUid(card, 42L, 1, 1, "", false, 0L);
        // Built from the intent the starter fired from the card, so the call activity receives the
        // same extras a real launch would.
        activity = Robolectric.buildActivity(LiveActivity.class, shadowOf(card).getNextStartedActivity()).setup().get();
        // The gift button appears only after the room loads, hence the wait before clicking it.
        idleUntil(() -> activity.findViewById(com.dorvarex.live.R.id.btn_live_gift) != null);
        activity.findViewById(com.dorvarex.live.R.id.btn_live_gift).performClick();
        // Waiting for exactly two children makes sure both gifts are bound before their names are
        // read.
        idleUntil(() -> firstPage() != null && firstPage().getChildCount() == 2);
        // Snapshot of coin listeners while the panel is open; after it closes the count must be
        // exactly one lower.
        int listening = RevenueTestSupport.coinsListenersOf(GiftListFragment.class);
        RecyclerView page = firstPage();
        assertEquals("Rose", ((TextView) page.getChildAt(0).findViewById(R.id.tv_gift_name)).getText().toString());
        assertEquals("Kiss", ((TextView) page.getChildAt(1).findViewById(R.id.tv_gift_name)).getText().toString());

        View kiss = page.getChildAt(1);
        // Tapping Kiss sends it, and the panel dismisses itself once the send succeeds.
        kiss.performClick();
        idleUntil(() -> panel() == null);
        assertNull(panel());
        assertEquals("the closed panel stops listening to my coins", listening - 1,
                RevenueTestSupport.coinsListenersOf(GiftListFragment.class));
        assertEquals(20L, coinsOnServer());
        // receivedGifts is keyed by the receiver's uid, here the anchor 42.
        assertEquals("Kiss", RevenueStore.receivedGifts.get(42L).get(0).name);
        // Finishing and idling tears the call activity down inside this test, so nothing of it
        // runs on into the next test.
        activity.finish();
        RevenueTestSupport.idle();
    }
}
