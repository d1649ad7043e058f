/*
 * Covers gifts in a party room against the revenue stubs. The panel opened for a seat user sends
 * the tapped gift to her, and the host's ask panel sends an ask_gift unicast without spending
 * coins. A failed ask shows no toast, and a tap after the catalogue shrinks selects from the new
 * page. The asked user gives the gift from the request fragment. setUp fixes a two-gift catalogue,
 * 50 coins and an empty unicast reply, and tests that turn logging off to act as the anchor build
 * rely on tearDown to turn it back on.
 */
package com.selnovel.live.gift;

import static com.selnovel.live.gift.RevenueTestSupport.catalogue;
import static com.selnovel.live.gift.RevenueTestSupport.coins;
import static com.selnovel.live.gift.RevenueTestSupport.coinsOnServer;
import static com.selnovel.live.gift.RevenueTestSupport.gift;
import static com.selnovel.live.gift.RevenueTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvarex.callme.framework.bean.UnicastRequest;
import com.dorvarex.callme.framework.util.BasicConfig;
import com.google.gson.Gson;
import com.selnovel.live.gift.bean.GiftSendUser;
import com.selnovel.live.gift.bean.LongPairBuilder;
import com.selnovel.live.gift.viewmodel.GiftBarViewModel;
import com.yy.mobile.framework.revenuesdk.RevenueStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tv.athena.core.axis.ServiceAxis;
import tv.athena.service.backend.Backend;
import tv.athena.service.backend.Request;

/** Gifts in a party room: the panel aimed at a user on a mic seat, a host asking for a gift, and the asked user giving it. */
@RunWith(RobolectricTestRunner.class)
public class PartyRoomGiftTest {
    private FragmentActivity activity;
    private IGiftService gifts;
    /**
     * The seat user the panels aim at; receivedGifts and the ask's targetUid are checked against
     * her uid 42.
     */
    private final GiftSendUser mia = new GiftSendUser(42L, "Mia", "", 1, 0, false);

    @Before
    public void setUp() {
        RevenueTestSupport.start();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        gifts = ServiceAxis.getService(IGiftService.class);
        // Every unicastRequest succeeds with an empty body unless a test installs a failure, as
        // aFailedAskShowsNoSuccessToast does.
        Backend.INSTANCE.reply("callme_common", "unicastRequest", "{}", 0, "");
        catalogue(0, gift(7, "Rose", 10), gift(8, "Kiss", 30));
        coins(50);
    }

    @After
    public void tearDown() {
        BasicConfig.INSTANCE.setLoggingEnabled(true);
        RevenueTestSupport.reset();
    }

    private DialogFragment panel() {
        return RevenueTestSupport.giftPanel(activity);
    }

    /**
     * Returns the first page only once both gifts are bound, so idleUntil can wait on it without a
     * separate count check.
     */
    private RecyclerView firstPage() {
        RecyclerView page = RevenueTestSupport.giftPage(activity, 0);
        return page != null && page.getChildCount() == 2 ? page : null;
    }

    /**
     * Returns the second page only once its single gift is bound; with nine gifts that is Star,
     * which leaves eight on the first page.
     */
    private RecyclerView secondPage() {
        RecyclerView page = RevenueTestSupport.giftPage(activity, 1);
        return page != null && page.getChildCount() == 1 ? page : null;
    }

    /**
     * Throws if the panel is gone, so call it only while the panel shows.
     */
    private String panelText(int id) {
        return ((TextView) panel().getView().findViewById(id)).getText().toString();
    }

    /**
     * The most recent unicast the room sent, used to see which event went out.
     */
    private Request lastUnicast() {
        return Backend.INSTANCE.lastRequest("callme_common", "unicastRequest");
    }

    @Test
    public void seatUserPanelSendsTheTappedGiftToThatUser() {
        // The room binds the gift panel to its channel, then a seat user's card opens the panel for them.
        gifts.init(activity, new LongPairBuilder().withFirstValue(9000L));
        // init has already bound the panel to 9000, and the panel now opens aimed at Mia.
        gifts.showGiftDialogInMultiLiveSingle(activity, mia);
        idleUntil(() -> firstPage() != null);
        assertEquals(activity.getString(R.string.send_gift_to), panelText(R.id.send_user_multi_single_tv_title));
        assertEquals("Mia", panelText(R.id.send_user_multi_single_tv_name));
        // Opening the panel announces gift_event_start to the room through a unicast.
        assertTrue(lastUnicast().getJson(), lastUnicast().getJson().contains("gift_event_start"));

        firstPage().getChildAt(1).performClick();
        idleUntil(() -> panel() == null);
        assertNull(panel());
        // Kiss costs 30 of the 50 coins.
        assertEquals(20L, coinsOnServer());
        assertEquals("Kiss", RevenueStore.receivedGifts.get(42L).get(0).name);
    }

    @Test
    public void hostAsksTheSeatUserForTheTappedGift() {
        BasicConfig.INSTANCE.setLoggingEnabled(false); // the anchor build
        // The ask panel only asks, so the balance must still be 50 after the tap.
        gifts.showAskGiftDialogInMultiLiveSingle(activity, mia);
        idleUntil(() -> firstPage() != null);
        assertEquals(activity.getString(R.string.request_gift_from), panelText(R.id.send_user_multi_single_tv_title));

        firstPage().getChildAt(0).performClick();
        idleUntil(() -> panel() == null);
        assertNull(panel());
        String ask = "";
        // Scans every unicast and keeps the last one carrying ask_gift, so other events sent
        // around it cannot hide it.
        for (Request r : Backend.INSTANCE.requests("callme_common", "unicastRequest")) {
            if (r.getJson().contains("ask_gift")) ask = r.getJson();
        }
        // Tapping the first gift asks Mia (uid 42) for Rose.
        assertTrue(ask, ask.contains("\"type\":\"ask_gift\"") && ask.contains("\"targetUid\":42") && ask.contains("Rose"));
        assertEquals(50L, coinsOnServer());
    }

    @Test
    public void aFailedAskShowsNoSuccessToast() {
        BasicConfig.INSTANCE.setLoggingEnabled(false); // the anchor build
        gifts.showAskGiftDialogInMultiLiveSingle(activity, mia);
        idleUntil(() -> firstPage() != null);
        // Toast count before the tap; it must not grow when the ask fails.
        int toasts = shadowOf(activity.getApplication()).getShownToasts().size();
        // Installed after the panel is open, so the failure applies to the ask that the tap sends.
        Backend.INSTANCE.fail("callme_common", "unicastRequest", 500, "busy");

        firstPage().getChildAt(0).performClick();
        idleUntil(() -> panel() == null);
        assertEquals(toasts, shadowOf(activity.getApplication()).getShownToasts().size());
    }

    @Test
    public void aGiftTappedAfterTheCatalogueShrinksToOnePageIsChosen() {
        // Nine gifts fill two pages; with zero coins the tap on Star only records the choice, and
        // the panel stays open.
        catalogue(0, gift(1, "G1", 10), gift(2, "G2", 10), gift(3, "G3", 10), gift(4, "G4", 10), gift(5, "G5", 10),
                gift(6, "G6", 10), gift(7, "Rose", 10), gift(8, "Kiss", 30), gift(9, "Star", 10));
        coins(0); // a tap opens the recharge dialog and leaves the panel open
        gifts.showGiftDialogInMultiLiveSingle(activity, mia);
        idleUntil(() -> secondPage() != null);
        secondPage().getChildAt(0).performClick(); // Star, on the second page

        // Shrinks the catalogue to two gifts and reloads through the view model, so the earlier
        // choice points at a page that no longer exists.
        catalogue(0, gift(7, "Rose", 10), gift(8, "Kiss", 30));
        GiftBarViewModel model = ViewModelProviders.of(activity).get(GiftBarViewModel.class);
        model.loadAllGift(true, null, false);
        idleUntil(() -> firstPage() != null);
        firstPage().getChildAt(1).performClick();
        // The choice must follow the tap on the rebuilt page (Kiss) rather than remain Star.
        assertEquals("Kiss", model.getChooseInfoLiveData().getValue().getGift().name);
    }

    @Test
    public void askedUserGivesTheGiftFromTheRequestPanel() {
        // Loads the balance the way login does, so the give-away path sees the 50 coins.
        ServiceAxis.getService(WalletApi.class).refreshCoinsBalance(null); // as the login does
        Backend.INSTANCE.reply("callme_user", "getUserInfo", "{\"uid\":77,\"nickname\":\"Host\"}", 0, "");
        // extend holds the gift as a JSON string: the gift is serialised once, then that text is
        // serialised again so it nests as a quoted string.
        String ask = "{\"type\":\"ask_gift\",\"fromUid\":77,\"recvUid\":1001,\"extend\":" + new Gson().toJson(new Gson().toJson(gift(7, "Rose", 10))) + "}";
        gifts.showGiveAwayGiftLayout(9000L, new Gson().fromJson(ask, UnicastRequest.class), activity.getSupportFragmentManager(), android.R.id.content);
        // The message fills in after the host's profile reply arrives and ends with the gift name,
        // so the test waits for both.
        idleUntil(() -> giveAway() != null && message().endsWith("Rose"));
        assertEquals("Host" + activity.getString(R.string.ask_you_for_gift) + "Rose", message());

        giveAway().getView().findViewById(R.id.tv_give_away).performClick();
        idleUntil(() -> giveAway() == null);
        assertNull(giveAway());
        // Rose costs 10 of the 50 coins, and the gift is credited to the asker, uid 77.
        assertEquals(40L, coinsOnServer());
        assertEquals("Rose", RevenueStore.receivedGifts.get(77L).get(0).name);
    }

    /**
     * Null until the fragment is added, and null again once it removes itself.
     */
    private Fragment giveAway() {
        return activity.getSupportFragmentManager().findFragmentByTag("GiveAwayGiftFragment");
    }

    private String message() {
        Fragment f = giveAway();
        // Empty while the fragment or its view is missing, so idleUntil can poll before the view
        // exists.
        return f == null || f.getView() == null ? "" : ((TextView) f.getView().findViewById(R.id.tv_gift_msg)).getText().toString();
    }
}
