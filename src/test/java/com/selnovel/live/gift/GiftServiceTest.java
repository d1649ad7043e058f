/*
 * Exercises IGiftService directly against the revenue stubs. Loading the chat gift list filters
 * the catalogue, and lookups by id return a gift's name and icon. Sending from a chat card debits
 * the sender and fails once the balance is too low. Each test builds its catalogue and balance
 * through RevenueTestSupport after start() in setUp, and reset() clears them afterwards.
 */
package com.selnovel.live.gift;

import static com.selnovel.live.gift.RevenueTestSupport.ME;
import static com.selnovel.live.gift.RevenueTestSupport.catalogue;
import static com.selnovel.live.gift.RevenueTestSupport.coins;
import static com.selnovel.live.gift.RevenueTestSupport.coinsOnServer;
import static com.selnovel.live.gift.RevenueTestSupport.gift;
import static com.selnovel.live.gift.RevenueTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selnovel.live.gift.bean.GiftSendUser;
import com.yy.mobile.framework.revenuesdk.RevenueStore;
import com.yy.mobile.framework.revenuesdk.gift.IGiftRequestCallback;
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo;
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.LoadAllGiftResult;
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.SendGiftResult;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.athena.core.axis.ServiceAxis;

/** The gift catalogue (preload, lookup, the chat list) and sending a gift from a chat card. */
@RunWith(RobolectricTestRunner.class)
public class GiftServiceTest {
    /**
     * Fetched anew in each setUp after start(), so it works against freshly reset stubs.
     */
    private IGiftService gifts;

    @Before
    public void setUp() {
        RevenueTestSupport.start();
        gifts = ServiceAxis.getService(IGiftService.class);
    }

    @After
    public void tearDown() {
        RevenueTestSupport.reset();
    }

    @Test
    public void catalogueListsUsableGiftsAndLooksOneUp() {
        // Three entries cover the filter: Rose is usable, Hidden is not visible, and Free has an
        // empty price list; only Rose may reach the callback.
        GiftInfo hidden = gift(3, "Hidden", 5);
        hidden.visible = false;
        GiftInfo unpriced = gift(4, "Free", 0);
        unpriced.pricingList.clear();
        catalogue(0, gift(7, "Rose", 10), hidden, unpriced);
        List<String> names = new ArrayList<>();
        gifts.loadAllGiftIm(new IGiftRequestCallback<LoadAllGiftResult>() {
            @Override public void onSuccess(LoadAllGiftResult result) {
                for (GiftInfo g : result.giftList) names.add(g.name);
            }
            @Override public void onFail(int code, String failReason) { names.add("fail " + code); }
        });
        idle();
        // A failure would add a "fail" entry, so this single-element list also proves onFail was
        // not called.
        assertEquals(java.util.Collections.singletonList("Rose"), names);
        assertEquals("Rose", gifts.getGiftInfo(7).name);
        assertEquals("https://gift.test/7.png", gifts.getGiftIcon(7));
    }

    @Test
    public void giftFromChatSpendsTheSendersCoinsAndFailsWithoutEnough() {
        GiftInfo rose = gift(7, "Rose", 30);
        // Rose costs 30 and the sender holds 50: the first send leaves 20, and the second needs 30
        // with only 20 left.
        catalogue(10008, rose);
        coins(50);
        List<String> seen = new ArrayList<>();
        IGiftRequestCallback<SendGiftResult> callback = new IGiftRequestCallback<SendGiftResult>() {
            @Override public void onSuccess(SendGiftResult result) { seen.add("sent " + result.propsId); }
            @Override public void onFail(int code, String failReason) { seen.add("fail " + code); }
        };
        gifts.sendGiftToUserIm(new GiftSendUser(7L, "Ann", "", 1, 0, true), callback, rose);
        // An identical second send; the assertion below expects both results in call order.
        gifts.sendGiftToUserIm(new GiftSendUser(7L, "Ann", "", 1, 0, true), callback, rose);
        idle();
        // The second send fails with -3 and its coins stay untouched, so the server keeps 20 and
        // Ann receives one gift.
        assertEquals(java.util.Arrays.asList("sent 7", "fail -3"), seen);
        assertEquals(20L, coinsOnServer());
        assertEquals(1, RevenueStore.receivedGifts.get(7L).size());
        // The sender ME is not 7, so the receivedGifts entry for 7 is not a gift to oneself.
        assertTrue(ME != 7L);
    }
}
