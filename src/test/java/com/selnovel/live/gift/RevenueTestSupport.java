package com.selnovel.live.gift;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.dorvarex.callme.framework.util.BasicConfig;
import com.yy.mobile.framework.revenuesdk.RevenueStore;
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo;
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tv.athena.auth.api.Account;
import tv.athena.auth.api.AccountProvider;
import tv.athena.auth.impl.AccountModelImpl;
import tv.athena.core.axis.ServiceAxis;
import tv.athena.service.backend.Backend;

/** Signs a user in and starts the revenue SDK as the app's start does; fills the revenue server's store. */
final class RevenueTestSupport {
    static final long ME = 1001L;

    private RevenueTestSupport() {
    }

    static void start() {
        BasicConfig.INSTANCE.setAppContext(RuntimeEnvironment.getApplication());
        AccountProvider.INSTANCE.setModel(AccountModelImpl.INSTANCE);
        AccountModelImpl.INSTANCE.updateCurrentAccount(new Account.AccountBuilder(null).userId(ME).build());
        ServiceAxis.getService(IGiftService.class).initRevenueSdk(RuntimeEnvironment.getApplication());
    }

    static void reset() {
        AccountModelImpl.INSTANCE.updateCurrentAccount(new Account.AccountBuilder(null).build());
        RevenueStore.clear();
        Backend.INSTANCE.reset();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static GiftInfo gift(int propsId, String name, long price) {
        GiftInfo g = new GiftInfo();
        g.propsId = propsId;
        g.name = name;
        g.urlPrefix = "https://gift.test/";
        g.staticIcon = propsId + ".png";
        GiftInfo.PropsPriceInfo p = new GiftInfo.PropsPriceInfo();
        p.currencyType = 2001;
        p.currencyAmount = price;
        g.pricingList.add(p);
        return g;
    }

    static void catalogue(int channel, GiftInfo... gifts) {
        RevenueStore.gifts.put(channel, new ArrayList<>(Arrays.asList(gifts)));
    }

    static void coins(long amount) {
        RevenueStore.account(ME, 2001).amount = amount;
    }

    static long coinsOnServer() {
        return RevenueStore.account(ME, 2001).amount;
    }

    static ProductInfo product(String id, int cid, double price, long coins) {
        ProductInfo p = new ProductInfo();
        p.productId = id;
        p.cid = cid;
        p.srcAmount = price;
        p.destAmount = coins;
        p.srcCurrencySymbol = "$";
        return p;
    }

    static void products(int channel, ProductInfo... list) {
        List<ProductInfo> l = new ArrayList<>(Arrays.asList(list));
        RevenueStore.products.put(channel, l);
    }
}
