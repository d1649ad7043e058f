package com.selnovel.live.gift;

import static com.selnovel.live.gift.RevenueTestSupport.catalogue;
import static com.selnovel.live.gift.RevenueTestSupport.coins;
import static com.selnovel.live.gift.RevenueTestSupport.coinsOnServer;
import static com.selnovel.live.gift.RevenueTestSupport.gift;
import static com.selnovel.live.gift.RevenueTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.selnovel.live.gift.bean.GiftSendUser;
import com.selnovel.live.gift.bean.LongPairBuilder;
import com.yy.mobile.framework.revenuesdk.RevenueStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tv.athena.core.axis.ServiceAxis;

/** The gift panel of a call: it lists the catalogue, and a tapped gift is paid and goes to the partner. */
@RunWith(RobolectricTestRunner.class)
public class GiftPanelTest {
    private FragmentActivity activity;
    private IGiftService gifts;

    @Before
    public void setUp() {
        RevenueTestSupport.start();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        gifts = ServiceAxis.getService(IGiftService.class);
    }

    @After
    public void tearDown() {
        RevenueTestSupport.reset();
    }

    private DialogFragment panel() {
        return RevenueTestSupport.giftPanel(activity);
    }

    private RecyclerView firstPage() {
        return RevenueTestSupport.firstGiftPage(activity);
    }

    @Test
    public void panelListsTheGiftsAndATappedGiftIsPaidAndReachesThePartner() {
        catalogue(0, gift(7, "Rose", 10), gift(8, "Kiss", 30));
        coins(50);
        // The call room binds the gift panel to its channel, then its gift button opens the panel for the partner.
        gifts.init(activity, new LongPairBuilder().withFirstValue(9000L));
        gifts.showGiftDialog(activity, new GiftSendUser(42L, "Mia", "", 1, 0, false));
        idleUntil(() -> firstPage() != null && firstPage().getChildCount() == 2);
        RecyclerView page = firstPage();
        assertEquals("Rose", ((TextView) page.getChildAt(0).findViewById(R.id.tv_gift_name)).getText().toString());
        assertEquals("Kiss", ((TextView) page.getChildAt(1).findViewById(R.id.tv_gift_name)).getText().toString());

        View kiss = page.getChildAt(1);
        kiss.performClick();
        idleUntil(() -> panel() == null);
        assertNull(panel());
        assertEquals(20L, coinsOnServer());
        assertEquals("Kiss", RevenueStore.receivedGifts.get(42L).get(0).name);
    }
}
