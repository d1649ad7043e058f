/*
 * Covers recharging outside the dialog. buy() asks the wallet to charge product coins_100 on
 * channel 5, which setUp stocks, and pumps the main looper once before the assertions. With no
 * payNextPurchase armed, the purchase ends in fail code 1 with reason "Payment cancelled"; with
 * one armed, it credits 100 coins to the server and the wallet. The third test starts
 * GetCoinsActivity through the wallet and checks that the failure reason reaches a toast. tearDown
 * clears the connected flag that this test sets before running the shared reset.
 */
package com.selnovel.live.gift;

import static com.selnovel.live.gift.RevenueTestSupport.coinsOnServer;
import static com.selnovel.live.gift.RevenueTestSupport.idle;
import static com.selnovel.live.gift.RevenueTestSupport.product;
import static com.selnovel.live.gift.RevenueTestSupport.products;
import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.selnovel.live.gift.bean.ChargeParam;
import com.selnovel.live.gift.page.GetCoinsActivity;
import com.dorvarex.callme.framework.util.BasicConfig;
import com.yy.mobile.framework.revenuesdk.RevenueStore;
import com.yy.mobile.framework.revenuesdk.payapi.bean.CurrencyChargeMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import tv.athena.core.axis.ServiceAxis;
import tv.athena.revenue.api.pay.IMiddlePayService;

/** Buying coins with Google Play for a product a web page names: unpaid it ends cancelled; paid by the test, the coins arrive. The full coins page tells why a purchase failed. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGooglePlayServices.class)
public class RechargeTest {
    private final List<String> seen = new ArrayList<>();
    private FragmentActivity activity;
    private WalletApi wallet;

    /**
     * Records failures with both code and reason, so the expected string "fail 1 Payment
     * cancelled" pins both; dismissals are ignored because no test here asserts on them.
     */
    private final CoinsChargeListener listener = new CoinsChargeListener() {
        @Override public void onPaySuccess() { seen.add("paid"); }
        @Override public void onPayFail(int code, String failReason) { seen.add("fail " + code + " " + failReason); }
        @Override public void onDisMiss() { }
    };

    @Before
    public void setUp() {
        RevenueTestSupport.start();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        wallet = ServiceAxis.getService(WalletApi.class);
        products(5, product("coins_100", 1, 0.99, 100));
    }

    @After
    public void tearDown() {
        BasicConfig.INSTANCE.setConnected(false);
        RevenueTestSupport.reset();
    }

    /**
     * Uses one idle rather than idleUntil; the assertions straight after it expect the listener to
     * have been called by then.
     */
    private void buy() {
        wallet.rechargeCoins(activity, new ChargeParam(5, "coins_100"), IMiddlePayService.ChargeSource.WALLET_CHARGE, listener, "h5");
        idle();
    }

    @Test
    public void playPurchaseWithoutPaymentEndsCancelledAndAddsNothing() {
        buy();
        assertEquals(Arrays.asList("fail 1 Payment cancelled"), seen);
        assertEquals(0L, coinsOnServer());
    }

    @Test
    public void purchasePaidByTheTestCreditsTheCoinsAndTheWalletShowsThem() {
        // Sets the server balance to 0 and refreshes first, so the later 100 is the purchase's
        // credit and the wallet's cached balance is shown to move from 0 to 100.
        RevenueTestSupport.coins(0);
        wallet.refreshCoinsBalance(null);
        idle();
        assertEquals(0L, wallet.getCoinsBalance());
        RevenueStore.payNextPurchase(new CurrencyChargeMessage());
        buy();
        assertEquals(Arrays.asList("paid"), seen);
        assertEquals(100L, coinsOnServer());
        assertEquals(100L, wallet.getCoinsBalance());
    }

    @Test
    public void coinsPageTellsWhyAnUnpaidPurchaseFailed() {
        BasicConfig.INSTANCE.setConnected(true); // a Google Play build
        RevenueTestSupport.signInAsGuest(); // the page is for a signed-in user
        // Stocks the product under BasicConfig's getPriority() value rather than the channel 5
        // that buy() uses.
        products(BasicConfig.getInstance().getPriority(), product("coins_100", 1, 0.99, 100));
        // The wallet only starts the page; Robolectric records the intent, and buildActivity then
        // creates GetCoinsActivity from it so the page gets that intent's extras.
        wallet.toGetCoinsActivity(activity, 1);
        GetCoinsActivity page = Robolectric.buildActivity(GetCoinsActivity.class,
                org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        RecyclerView list = page.findViewById(R.id.get_coins_list);
        // Waits until at least one row exists, since child 0 is clicked next.
        RevenueTestSupport.idleUntil(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        idle();
        // No payment was armed, so the cancelled purchase's reason is the latest toast.
        assertEquals("Payment cancelled", ShadowToast.getTextOfLatestToast());
    }
}
