/*
 * Tests VipRechargeViewModel and the VIP page with the connected flag set, as in a Play build.
 * setUp stocks two subscription products on channel 0 and queues an empty reply for
 * setUserAppFlyer. It also subscribes to PayEvent on the RxBus and logs each event as
 * product/event/failCode. tearDown disposes that subscription and clears the flag, since
 * BasicConfig.INSTANCE is shared. loadOffer has to run before paySubscript, because it loads the
 * products and returns the first one to buy.
 */
package com.selnovel.live.gift;

import static com.selnovel.live.gift.RevenueTestSupport.idle;
import static com.selnovel.live.gift.RevenueTestSupport.product;
import static com.selnovel.live.gift.RevenueTestSupport.products;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import com.selnovel.live.gift.page.VipActivity;
import tv.athena.core.axis.ServiceAxis;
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
    /**
     * Kept so tearDown can dispose it; otherwise the RxBus would keep adding to a finished test's
     * list.
     */
    private Disposable sub;

    @Before
    public void setUp() {
        RevenueTestSupport.start();
        BasicConfig.INSTANCE.setConnected(true);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        vip = new ViewModelProvider(activity).get(VipRechargeViewModel.class);
        // Each event becomes "product/event/failCode", e.g. "1/2/1" for the unpaid buy and
        // "1/1/null" for the paid one, where the fail code is unset.
        sub = RxBus.getDefault().observe(PayEvent.class).subscribe(e -> events.add(e.getPayProduct() + "/" + e.getPayEvent() + "/" + e.getFailCode()));
        products(0, product("vip_week", 1, 2.99, 0), product("vip_month", 2, 7.99, 0));
        // Queued in every test so the paid case gets a reply; the unpaid case checks that no such
        // request was sent.
        Backend.INSTANCE.reply("callme_user", "setUserAppFlyer", "{}", 0, "");
    }

    @After
    public void tearDown() {
        sub.dispose();
        BasicConfig.INSTANCE.setConnected(false);
        RevenueTestSupport.reset();
    }

    private ProductInfo loadOffer() {
        // Also checks the order: vip_month second means the returned first product is vip_week.
        vip.queryVipStatus(activity);
        idle();
        List<ProductInfo> offer = vip.getProductList().getValue();
        assertEquals(2, offer.size());
        assertEquals("vip_month", offer.get(1).productId);
        return offer.get(0);
    }

    /** The VIP store, as the "Me" tab opens it, shows the server's benefit pages and its buy button. */
    @Test
    public void vipStoreShowsTheServersBenefitPages() {
        // One benefit entry, so the adapter count is 1 and the page's title reads "Free calls".
        Backend.INSTANCE.reply("callme_user", "getVipIntroduce",
                "{\"list\":[{\"title\":\"Free calls\",\"content\":\"Call anyone\",\"resUrl\":\"\",\"vipKey\":\"call\"}]}", 0, "");
        ServiceAxis.getService(WalletApi.class).toVipPage(activity, 1);
        // The wallet only records the start intent; building VipActivity from it gives the page
        // the caller's extras.
        VipActivity store = Robolectric.buildActivity(VipActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        idle();
        ViewPager pages = store.findViewById(R.id.vip_viewpager);
        assertEquals(1, pages.getAdapter().getCount());
        assertEquals("Free calls", ((TextView) pages.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(store.getString(R.string.buy_vip), ((TextView) store.findViewById(R.id.buy_vip)).getText().toString());
    }

    @Test
    public void subscriptionWithoutPaymentFailsAsCancelled() {
        vip.paySubscript(activity, loadOffer(), IMiddlePayService.ChargeSource.WALLET_CHARGE);
        idle();
        // Reads only the last event, so any events posted before the final result do not affect
        // the check.
        assertEquals("1/2/1", events.get(events.size() - 1));
        // lastRequest is null because the unpaid subscription did not upload the install id.
        assertTrue(Backend.INSTANCE.lastRequest("callme_user", "setUserAppFlyer") == null);
    }

    @Test
    public void subscriptionPaidByTheTestSucceedsAndUploadsTheInstallId() {
        // Armed before paySubscript so that the next purchase is paid.
        RevenueStore.payNextPurchase(new CurrencyChargeMessage());
        vip.paySubscript(activity, loadOffer(), IMiddlePayService.ChargeSource.WALLET_CHARGE);
        idle();
        assertEquals("1/1/null", events.get(events.size() - 1));
        // The uploaded request body must carry an appFlyerId field.
        assertTrue(Backend.INSTANCE.lastRequest("callme_user", "setUserAppFlyer").getJson().contains("appFlyerId"));
    }
}
