package com.selnovel.live.gift;

import static com.selnovel.live.gift.RevenueTestSupport.idle;
import static com.selnovel.live.gift.RevenueTestSupport.product;
import static com.selnovel.live.gift.RevenueTestSupport.products;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.dorvarex.callme.framework.rxbus.RxBus;
import com.dorvarex.callme.framework.util.BasicConfig;
import com.selnovel.live.gift.viewmodel.VipRechargeViewModel;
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
import org.robolectric.annotation.Config;

import io.reactivex.disposables.Disposable;
import tv.athena.revenue.api.pay.IMiddlePayService;
import tv.athena.service.backend.Backend;

/** The VIP page of a Play build: the subscriptions on offer, and buying one (unpaid it fails; paid by the test it succeeds and reports the install id). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGooglePlayServices.class)
public class VipTest {
    private FragmentActivity activity;
    private VipRechargeViewModel vip;
    private final List<String> events = new ArrayList<>();
    private Disposable sub;

    @Before
    public void setUp() {
        RevenueTestSupport.start();
        BasicConfig.INSTANCE.setConnected(true);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        vip = new ViewModelProvider(activity).get(VipRechargeViewModel.class);
        sub = RxBus.getDefault().observe(PayEvent.class).subscribe(e -> events.add(e.getPayProduct() + "/" + e.getPayEvent() + "/" + e.getFailCode()));
        products(0, product("vip_week", 1, 2.99, 0), product("vip_month", 2, 7.99, 0));
        Backend.INSTANCE.reply("callme_user", "setUserAppFlyer", "{}", 0, "");
    }

    @After
    public void tearDown() {
        sub.dispose();
        BasicConfig.INSTANCE.setConnected(false);
        RevenueTestSupport.reset();
    }

    private ProductInfo loadOffer() {
        vip.queryVipStatus(activity);
        idle();
        List<ProductInfo> offer = vip.getProductList().getValue();
        assertEquals(2, offer.size());
        assertEquals("vip_month", offer.get(1).productId);
        return offer.get(0);
    }

    @Test
    public void subscriptionWithoutPaymentFailsAsCancelled() {
        vip.paySubscript(activity, loadOffer(), IMiddlePayService.ChargeSource.WALLET_CHARGE);
        idle();
        assertEquals("1/2/1", events.get(events.size() - 1));
        assertTrue(Backend.INSTANCE.lastRequest("callme_user", "setUserAppFlyer") == null);
    }

    @Test
    public void subscriptionPaidByTheTestSucceedsAndUploadsTheInstallId() {
        RevenueStore.payNextPurchase(new CurrencyChargeMessage());
        vip.paySubscript(activity, loadOffer(), IMiddlePayService.ChargeSource.WALLET_CHARGE);
        idle();
        assertEquals("1/1/null", events.get(events.size() - 1));
        assertTrue(Backend.INSTANCE.lastRequest("callme_user", "setUserAppFlyer").getJson().contains("appFlyerId"));
    }
}
