/*
 * Exercises the app-wide wallet service against the test revenue store and backend: the balance
 * and its listeners, VIP state from the server reply, the paid-photo check and paying for a
 * private photo. Each test queues a reply or a failure, calls the wallet, idles the main looper,
 * then inspects callbacks and recorded requests. setUp makes uid ME current so coins() writes that
 * account.
 */
package com.selnovel.live.gift;

import static com.selnovel.live.gift.RevenueTestSupport.coins;
import static com.selnovel.live.gift.RevenueTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.selnovel.live.gift.page.GetCoinsActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

import tv.athena.core.axis.ServiceAxis;
import tv.athena.service.backend.Backend;

/** The wallet for the whole app: the coin balance with its listeners, the VIP state, unlocking a private photo. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    private WalletApi wallet;

    @Before
    public void setUp() {
        RevenueTestSupport.start();
        wallet = ServiceAxis.getService(WalletApi.class);
    }

    @After
    public void tearDown() {
        RevenueTestSupport.reset();
    }

    @Test
    public void balanceComesFromTheRevenueAccountAndReachesListeners() {
        coins(120);
        List<Long> heard = new ArrayList<>();
        // Registered before the refresh so it hears the new value; the last entry is checked in
        // case earlier values were also delivered.
        wallet.registerCoinsChangedListener(heard::add);
        wallet.refreshCoinsBalance(null);
        idle();
        assertEquals(120L, wallet.getCoinsBalance());
        // A balance of exactly 120 is enough and 121 is not, so the check accepts an amount equal
        // to the balance.
        assertTrue(wallet.isCoinsEnough(120));
        assertFalse(wallet.isCoinsEnough(121));
        assertEquals(Long.valueOf(120L), heard.get(heard.size() - 1));
    }

    @Test
    public void vipStateIsWhatTheServerSays() {
        // vip 1 in the reply is expected to make isVip true and to reach listeners as TRUE.
        Backend.INSTANCE.reply("callme_user", "getUserVipInfo", "{\"uid\":1001,\"vip\":1,\"vipEndTime\":99}", 0, "");
        List<Boolean> heard = new ArrayList<>();
        wallet.registerVipChangedListener(heard::add);
        wallet.queryVipStatus(null);
        idle();
        assertTrue(wallet.isVip());
        assertEquals(Boolean.TRUE, heard.get(heard.size() - 1));
    }

    @Test
    public void aFailedPhotoPaidCheckStillAnswers() {
        List<Boolean> answers = new ArrayList<>();
        // Even when this call fails in transport, the callback runs once, with null instead of
        // true or false.
        Backend.INSTANCE.fail("callme_pay", "getUserIsPayRes", 500, "server error");
        wallet.getUserIsPayRes("photo-1", answers::add);
        idle();
        assertEquals(Arrays.asList((Boolean) null), answers);
    }

    @Test
    public void privatePhotoUnlocksOrSendsToTheCoinsPageWhenCoinsAreShort() {
        List<String> seen = new ArrayList<>();
        PayPrivateResCallback callback = new PayPrivateResCallback() {
            @Override public void payFail(int code) { seen.add("fail " + code); }
            @Override public void paySuccess() { seen.add("ok"); }
        };
        // The first call succeeds. The second reply carries code 100 with boolVal false, which the
        // callback sees as payFail(100) and which also starts GetCoinsActivity, as the last lines
        // check.
        Backend.INSTANCE.reply("callme_pay", "userInfoPrivateResPay", "{\"boolVal\":true}", 0, "");
        wallet.payPrivateRes("photo-1", callback, 7L, 1);
        idle();
        Backend.INSTANCE.reply("callme_pay", "userInfoPrivateResPay", "{\"boolVal\":false}", 100, "not enough");
        wallet.payPrivateRes("photo-1", callback, 7L, 1);
        idle();
        assertEquals(Arrays.asList("ok", "fail 100"), seen);
        // lastRequest returns the second call's request; its body must name the photo id.
        assertTrue(Backend.INSTANCE.lastRequest("callme_pay", "userInfoPrivateResPay").getJson().contains("photo-1"));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GetCoinsActivity.class.getName(), next.getComponent().getClassName());
    }
}
