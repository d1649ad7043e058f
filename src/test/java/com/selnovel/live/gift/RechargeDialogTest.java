/*
 * Drives the recharge dialog from opening to payment. setUp waits for the revenue SDK and makes
 * the fixed test user current. The test stocks two products for the current channel, opens the
 * dialog through the wallet service and waits for its list to lay out. It then arms one paid
 * purchase and taps the second row. The listener records its callbacks in seen, so payNextPurchase
 * has to come before the click or the purchase runs unpaid; tearDown clears the account, store and
 * backend so the next test starts from an empty store.
 */
package com.selnovel.live.gift;

import static com.selnovel.live.gift.RevenueTestSupport.coinsOnServer;
import static com.selnovel.live.gift.RevenueTestSupport.idleUntil;
import static com.selnovel.live.gift.RevenueTestSupport.product;
import static com.selnovel.live.gift.RevenueTestSupport.products;
import static org.junit.Assert.assertEquals;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvarex.callme.framework.util.BasicConfig;
import com.yy.mobile.framework.revenuesdk.RevenueStore;
import com.yy.mobile.framework.revenuesdk.payapi.bean.CurrencyChargeMessage;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tv.athena.core.axis.ServiceAxis;

/** The recharge dialog lists the coin products; a tapped product, paid by the test, credits its coins. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGooglePlayServices.class)
public class RechargeDialogTest {
    /**
     * Callback names in arrival order; the test reads the first entry to show nothing was recorded
     * before the success.
     */
    private final List<String> seen = new ArrayList<>();
    private FragmentActivity activity;

    @Before
    public void setUp() {
        RevenueTestSupport.start();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        RevenueTestSupport.reset();
    }

    /**
     * Looks the dialog up by the tag it is shown under and returns its coin list, or null while
     * the fragment or its view does not exist yet, so idleUntil can poll it without throwing.
     */
    private RecyclerView list() {
        DialogFragment d = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("RechargeCoinsDialog");
        return d == null || d.getView() == null ? null : d.getView().findViewById(R.id.coins_recycler);
    }

    @Test
    public void dialogListsTheProductsAndATappedPaidProductCreditsItsCoins() {
        // Row order follows this list, so row 0 is coins_100 and row 1 is coins_500.
        products(BasicConfig.getInstance().getUsedChannel(), product("coins_100", 1, 0.99, 100), product("coins_500", 1, 4.99, 500));
        ServiceAxis.getService(WalletApi.class).showRechargeCoinsDialog(activity.getSupportFragmentManager(), 1, 0L,
                new CoinsChargeListener() {
                    @Override public void onPaySuccess() { seen.add("paid"); }
                    @Override public void onPayFail(int code, String failReason) { seen.add("fail " + code); }
                    @Override public void onDisMiss() { seen.add("closed"); }
                }, "");
        // Waits for two laid-out rows, because getChildAt(1) below needs the second row to exist
        // as a view, not only as an adapter item.
        idleUntil(() -> list() != null && list().getChildCount() >= 2);
        assertEquals(2, list().getAdapter().getItemCount());

        RevenueStore.payNextPurchase(new CurrencyChargeMessage());
        // Row 1 is coins_500, so the server balance is expected to read 500 once the success
        // callback has arrived.
        list().getChildAt(1).performClick();
        idleUntil(() -> seen.contains("paid"));
        assertEquals(500L, coinsOnServer());
        assertEquals("paid", seen.get(0));
    }
}
