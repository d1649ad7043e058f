/*
 * Drives RechargeViewModel and WalletApi through three pay routes with shadowed Play services. In
 * a connected build, a pushed switch shows PayMethodsDialog. In an unconnected build, the purchase
 * opens a web order page and the stubbed payment credits the coins. Repeated cancels from the web
 * flow raise a tip dialog. Outcomes are collected as PayEvent codes from RxBus; setUp subscribes
 * and stocks the product, and tearDown disposes the subscription, clears the connected flag and
 * resets the stubs.
 */
package com.selnovel.live.gift;

import static com.selnovel.live.gift.RevenueTestSupport.coinsOnServer;
import static com.selnovel.live.gift.RevenueTestSupport.idle;
import static com.selnovel.live.gift.RevenueTestSupport.product;
import static com.selnovel.live.gift.RevenueTestSupport.products;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.dorvarex.callme.framework.rxbus.RxBus;
import com.dorvarex.callme.framework.util.BasicConfig;
import com.dorvarex.callme.pb.nano.Broadcast;
import com.google.protobuf.nano.MessageNano;
import com.selnovel.live.gift.bean.ChargeParam;
import com.selnovel.live.gift.dialog.PayMethodsDialog;
import com.selnovel.live.gift.viewmodel.RechargeViewModel;
import com.yy.mobile.framework.revenuesdk.RevenueStore;
import com.yy.mobile.framework.revenuesdk.payapi.bean.CurrencyChargeMessage;
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import io.reactivex.disposables.Disposable;
import tv.athena.core.axis.ServiceAxis;
import tv.athena.revenue.api.pay.IMiddlePayService;
import tv.athena.service.backend.Backend;

/** How coins are paid for: the server's switch to the method chooser, Paytm in a non-Play build, the web payment offered after cancels. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGooglePlayServices.class)
public class PayRoutesTest {
    private FragmentActivity activity;
    private RechargeViewModel recharge;
    /**
     * PayEvent codes in arrival order, filled by the RxBus subscription made in setUp.
     */
    private final List<Integer> events = new ArrayList<>();
    /**
     * Kept so tearDown can dispose it; a live subscription would keep feeding an old test's list.
     */
    private Disposable sub;
    private ProductInfo coins100;

    @Before
    public void setUp() {
        RevenueTestSupport.start();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        recharge = new ViewModelProvider(activity).get(RechargeViewModel.class);
        sub = RxBus.getDefault().observe(PayEvent.class).subscribe(e -> events.add(e.getPayEvent()));
        coins100 = product("coins_100", 1, 0.99, 100);
        // The same expand the bank page uses: a template id and a signature.
        coins100.expand = "{\"pageTemplateId\":\"tpl-7\",\"sign\":\"sig-7\"}";
        // Stocks coins100 under 5, the same value that buy() and the rechargeCoins calls pass.
        products(5, coins100);
    }

    @After
    public void tearDown() {
        sub.dispose();
        BasicConfig.INSTANCE.setConnected(false);
        RevenueTestSupport.reset();
    }

    /** The server keeps the first switch it sends for the session, so every test sends the same one. */
    private static final String SWITCH_TO_CHOOSER = "{\"jumpType\":2}";

    /** The server's pay switch, pushed as svc_callme_cast/notifyUserThirdPayLimit. */
    private static void payConfigPushed(String json) {
        Broadcast.BroadcastMessage message = new Broadcast.BroadcastMessage();
        message.content = json;
        // Delivered like a server push and drained with idle(), so the switch is in force before
        // the next step.
        Backend.unicast("svc_callme_cast", "notifyUserThirdPayLimit", MessageNano.toByteArray(message));
        idle();
    }

    private void buy() {
        // Passes 5 again, matching the products(5, ...) call in setUp.
        recharge.payDiamond(activity, coins100, IMiddlePayService.ChargeSource.WALLET_CHARGE, null, 5, "", false, "wallet", "1");
        idle();
    }

    private String nextWebPage() {
        // Read from the application's shadow so that pages started from any context are seen; null
        // when nothing was started.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : next.getStringExtra("yyweburl");
    }

    @Test
    public void serverSwitchOffersTheMethodsAndPlayChosenThereEndsUnpaid() {
        // Connected stands for the Play build, which together with the switch leads to the
        // chooser.
        BasicConfig.INSTANCE.setConnected(true);
        payConfigPushed(SWITCH_TO_CHOOSER);
        buy();
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(chooser), chooser instanceof PayMethodsDialog && chooser.isShowing());
        // No PayEvent may fire while the chooser waits for a choice.
        assertTrue(events.isEmpty());
        chooser.findViewById(R.id.v_gp_pay).performClick();
        idle();
        assertFalse(chooser.isShowing());
        assertTrue(events.toString(), events.contains(2));
        // Choosing the Play path in this stubbed setup credits nothing, so the coins stay at 0.
        assertEquals(0L, coinsOnServer());
    }

    @Test
    public void nonPlayBuildOrdersWithPaytmAndThePaymentCreditsTheCoinsAndIsReported() {
        // The stubbed store settles the next purchase with this message, whose expand names the
        // amount and the product.
        CurrencyChargeMessage charge = new CurrencyChargeMessage();
        charge.expand = "{\"chargeAmount\":0.99,\"product_id\":\"coins_100\"}";
        RevenueStore.payNextPurchase(charge);
        buy();
        String url = nextWebPage();
        // The build is not connected, so the purchase goes to a web order page whose URL carries
        // an orderId.
        assertTrue(url, url != null && url.contains("orderId="));
        assertEquals(100L, coinsOnServer());
        assertTrue(events.toString(), events.contains(3) && events.contains(1));
        boolean reported = false;
        // The purchase must be reported as a logged af_purchase event that mentions coins_100.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppsFlyerLib")) {
            reported |= item.msg.startsWith("af_purchase") && item.msg.contains("coins_100");
        }
        assertTrue(reported);
    }

    @Test
    public void repeatedPlayCancelsOfferTheWebPaymentOnce() {
        BasicConfig.INSTANCE.setConnected(true);
        // Adds show and payCancelTimes 2 to the same switch, so the tip is expected on the second
        // cancel and not on the first.
        payConfigPushed(SWITCH_TO_CHOOSER.replace("}", ",\"show\":true,\"payCancelTimes\":2}"));
        WalletApi wallet = ServiceAxis.getService(WalletApi.class);
        // A charge as the web page asks for it: product coins_100 under 5.
        ChargeParam fromWebPage = new ChargeParam(5, "coins_100");
        wallet.rechargeCoins(activity, fromWebPage, IMiddlePayService.ChargeSource.WALLET_CHARGE, null, "h5");
        idle();
        // One cancel is below the limit of 2, so no tip is shown yet.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        wallet.rechargeCoins(activity, fromWebPage, IMiddlePayService.ChargeSource.WALLET_CHARGE, null, "h5");
        idle();
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(tip != null && tip.isShowing());
        assertEquals(activity.getString(R.string.h5_pay_tip_content_1), shadowOf(tip).getMessage().toString());
        // Neither attempt credits coins.
        assertEquals(0L, coinsOnServer());
    }
}
