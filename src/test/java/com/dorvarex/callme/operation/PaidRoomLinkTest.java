/*
 * Opens a paid multi-room link in a release build for a user with too few coins and expects the
 * recharge dialog instead of the room list. The revenue store is seeded with one product under the
 * used channel so the dialog has something to offer. tearDown restores the debug flag and clears
 * the store because both are static.
 */
package com.dorvarex.callme.operation;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import androidx.fragment.app.FragmentActivity;
import com.dorvarex.callme.framework.util.BasicConfig;
import com.yy.mobile.framework.revenuesdk.RevenueStore;
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import tv.athena.core.axis.ServiceAxis;

/** A link (a banner's, a push's) to the paid party rooms, opened by a user without the coins. */
@RunWith(RobolectricTestRunner.class)
public class PaidRoomLinkTest {
    /**
     * Captured at construction so that tearDown can restore whatever the flag held.
     */
    private final boolean debugMode = BasicConfig.debugMode;

    @After
    public void tearDown() {
        BasicConfig.debugMode = debugMode;
        RevenueStore.clear();
    }

    @Test
    public void tooFewCoinsForAPaidRoomLinkOpenTheRechargeDialog() {
        BasicConfig.debugMode = false; // a release build
        ProductInfo coins = new ProductInfo(); // what the recharge dialog offers
        coins.productId = "coins_100";
        coins.cid = 1;
        coins.destAmount = 100;
        coins.srcAmount = 0.99;
        // Stored under the channel the config reports as used.
        RevenueStore.products.put(BasicConfig.getInstance().getUsedChannel(), new ArrayList<>(Arrays.asList(coins)));
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // coin=30 is the price the link carries.
        ServiceAxis.getService(IOperationApi.class).route("callme://banner/multiRoomList?coin=30", from);
        shadowOf(Looper.getMainLooper()).idle();

        // A null intent means no activity was started.
        assertNull("the rooms are not opened", shadowOf(from).getNextStartedActivity());
        // The dialog is found by its tag in the opening activity's fragment manager.
        assertNotNull(from.getSupportFragmentManager().findFragmentByTag("RechargeCoinsDialog"));
    }
}
