/*
 * Checks the revenue SDK across the app's life: the configuration present at start, what the first
 * login adds to it, and the VIP page's lookup of unfinished purchases. Tests run in name order
 * because the start test asserts uid 0 and must run before any test that logs in.
 * signInThroughTheLauncher returns early when a login already exists, so later tests reuse it.
 * tearDown clears backend replies and the revenue store but does not sign out.
 */
package com.selnovel.live.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.dorvarex.callme.login.ILoginService;
import com.dorvarex.callme.splash.SplashTest;
import com.dorvarex.hostclient.home.UserHomeActivity;
import com.selnovel.live.gift.page.VipActivity;
import com.yy.mobile.framework.revenue.gppay.billingclient.api.BillingClient;
import com.yy.mobile.framework.revenue.gppay.billingclient.api.BillingFlowParams;
import com.yy.mobile.framework.revenuesdk.RevenueConfig;
import com.yy.mobile.framework.revenuesdk.RevenueConfigCenter;
import com.yy.mobile.framework.revenuesdk.RevenueStore;
import com.yy.mobile.framework.revenuesdk.payapi.bean.CurrencyChargeMessage;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import tv.athena.auth.api.AccountProvider;
import tv.athena.core.axis.ServiceAxis;
import tv.athena.service.backend.Backend;

/** The app's start brings the revenue SDK up for this app; the first login hands it the user and the server's country; the VIP page checks for unfinished purchases. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGooglePlayServices.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the start is checked before any login
public class RevenueStartTest {
    @After
    public void tearDown() {
        Backend.INSTANCE.reset();
        RevenueStore.clear();
    }

    /** The launcher signs a fresh install in as a guest; the server's start-up answer names its country. */
    private static void signInThroughTheLauncher() {
        // Skips when already logged in, so a later test does not go through the launcher a second
        // time.
        if (ServiceAxis.getService(ILoginService.class).isBusLogin()) return;
        // Queues replies for the launcher's guest sign-in; the "IN" in appStartUp is the country
        // the start test later expects in the SDK config.
        Backend.INSTANCE.reply("callme_ordinary_user", "isBindAccount", "{\"bind\":false}", 0, "");
        Backend.INSTANCE.reply("callme_common", "appStartUp", "{\"country\":\"IN\"}", 0, "");
        Backend.INSTANCE.reply("callme_ordinary_user", "ordinaryLogin", "{\"uid\":7,\"nickname\":\"Guest\"}", 0, "");
        SplashTest.launch(UserHomeActivity.class);
        // Waits on the login flag, as the sign-in finishes off the main thread and one idle can
        // return before it.
        RevenueTestSupport.idleUntil(() -> ServiceAxis.getService(ILoginService.class).isBusLogin());
    }

    @Test
    public void startConfiguresTheRevenueSdkAndLoginGivesItTheUserAndCountry() {
        // The SDK comes up on a background thread, so the config is read only after the wallet's
        // pay listener is seen.
        RevenueTestSupport.awaitRevenueSdk();
        RevenueConfig atStart = RevenueConfigCenter.getConfig(2001);
        // The message argument prints the actual service name on failure; only its prefix is
        // fixed.
        assertTrue(atStart.getServiceName(), atStart.getServiceName().startsWith("turnover_in_im"));
        assertEquals("im", atStart.getFunctionName());
        assertEquals(2001, atStart.getCurrencyType());
        // Before login the config carries uid 0; after login the same config must carry the
        // signed-in account's non-zero uid.
        assertEquals(0L, atStart.getUid());

        signInThroughTheLauncher();
        // The country reaches the config asynchronously after login, so this waits until config
        // 2001 reports "IN" before reading it.
        RevenueTestSupport.idleUntil(() -> "IN".equals(RevenueConfigCenter.getConfig(2001).getCountryCode()));

        RevenueConfig afterLogin = RevenueConfigCenter.getConfig(2001);
        assertEquals("IN", afterLogin.getCountryCode());
        assertTrue(AccountProvider.getUid() != 0L);
        assertEquals(AccountProvider.getUid(), afterLogin.getUid());
    }

    @Test
    public void vipPageCoinsNotReceivedLooksForUnfinishedPlayPurchases() {
        signInThroughTheLauncher();
        VipActivity page = Robolectric.buildActivity(VipActivity.class).setup().get();
        RevenueTestSupport.idle();
        // A visible "coins not received" view means the page offers the lookup the click below
        // starts.
        TextView notReceived = page.findViewById(R.id.tv_coins_not_received);
        assertEquals(View.VISIBLE, notReceived.getVisibility());
        notReceived.performClick();
        RevenueTestSupport.idle();
        // Play holds no purchase that the revenue server has not taken.
        assertTrue(ShadowToast.showedToast(page.getString(R.string.handle_hasjod_fail)));
    }

    @Test
    public void vipPageCoinsNotReceivedReportsAPendingPlayPurchaseAndSaysRestored() {
        signInThroughTheLauncher();
        VipActivity page = Robolectric.buildActivity(VipActivity.class).setup().get();
        RevenueTestSupport.idle();
        // Play took the test's payment for a subscription, but the app ended before the revenue server heard of it.
        RevenueStore.payNextPurchase(new CurrencyChargeMessage());
        // The billing listener does nothing, so the purchase is paid but never handed to the
        // revenue server, as the empty reportedPurchases check confirms.
        BillingClient.newBuilder(page).setListener((code, purchases) -> { }).build().launchBillingFlow(page,
                BillingFlowParams.newBuilder().setSku("vip_week").setType(BillingClient.SkuType.SUBS).build());
        RevenueTestSupport.idle();
        // Nothing reported yet; this is the precondition for the lookup to find a pending
        // purchase.
        assertTrue(RevenueStore.reportedPurchases.isEmpty());

        page.findViewById(R.id.tv_coins_not_received).performClick();
        // Waits for the success toast because the lookup and report run asynchronously; afterwards
        // exactly one purchase has been reported.
        RevenueTestSupport.idleUntil(() -> ShadowToast.showedToast(page.getString(R.string.handle_hasjod_success)));
        assertTrue(ShadowToast.showedToast(page.getString(R.string.handle_hasjod_success)));
        assertEquals(1, RevenueStore.reportedPurchases.size());
    }
}
