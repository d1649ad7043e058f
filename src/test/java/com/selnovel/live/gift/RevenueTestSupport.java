/*
 * Shared helpers for the revenue tests. start() waits for the SDK and makes uid ME the current
 * account, and reset() undoes that and empties the store and backend. The remaining helpers fill
 * RevenueStore with gifts, products and balances, or drive the main looper. Tests call start() in
 * setUp and reset() in tearDown. coins and coinsOnServer read the store under AccountProvider's
 * current uid, so they act on whichever account start() or signInAsGuest() set. walletListens and
 * coinsListenersOf reach private fields by reflection and depend on those field names.
 */
package com.selnovel.live.gift;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.selnovel.live.gift.viewmodel.MyWalletViewModel;
import com.yy.mobile.framework.revenuesdk.IRevenue;
import com.yy.mobile.framework.revenuesdk.RevenueSdk;
import com.yy.mobile.framework.revenuesdk.RevenueStore;
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo;
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.dorvarex.callme.login.ILoginService;

import tv.athena.auth.api.Account;
import tv.athena.auth.api.AccountProvider;
import tv.athena.auth.impl.AccountModelImpl;
import tv.athena.core.axis.ServiceAxis;
import tv.athena.service.backend.Backend;

/** Signs a user in (the app's start has started the revenue SDK); fills the revenue server's store. */
public final class RevenueTestSupport {
    /**
     * The uid start() makes current; StreamLightTest sends gifts as ME and as uid 9 to have two
     * senders.
     */
    static final long ME = 1001L;

    private RevenueTestSupport() {
    }

    static void start() {
        awaitRevenueSdk();
        // Sets the current account to uid ME through the account model rather than through a login
        // flow.
        AccountModelImpl.INSTANCE.updateCurrentAccount(new Account.AccountBuilder(null).userId(ME).build());
    }

    /** The app's start brings the revenue SDK up on a background thread, then adds the wallet's pay listener. */
    static void awaitRevenueSdk() {
        // Polls every 10 ms for up to 10 seconds; on timeout it returns without error and the
        // caller carries on.
        long end = System.currentTimeMillis() + 10_000;
        while (!walletListens() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Turns the interrupt into an unchecked exception so callers need no throws
                // clause.
                throw new IllegalStateException(e);
            }
        }
    }

    private static boolean walletListens() {
        // Null until the SDK has been set up for currency type 2001.
        IRevenue revenue = RevenueSdk.getRevenue(2001);
        if (revenue == null) return false;
        try {
            Field f = revenue.getAppPayService().getClass().getDeclaredField("listeners");
            f.setAccessible(true);
            // Iterates a copy because the background start may still be adding listeners, which
            // would otherwise risk a ConcurrentModificationException.
            for (Object l : new ArrayList<>((List<?>) f.get(revenue.getAppPayService()))) {
                if (l.getClass().getSimpleName().equals("PayListenerImpl")) return true;
            }
        } catch (Exception ignored) {
        }
        // Any reflection failure, such as a renamed field, counts as "not listening yet", so
        // awaitRevenueSdk then waits out its full timeout.
        return false;
    }

    /** How many of the wallet's coins listeners the given screen registered. */
    public static int coinsListenersOf(Class<?> screen) throws Exception {
        Object wallet = ServiceAxis.getService(WalletApi.class);
        Field model = wallet.getClass().getDeclaredField("walletViewModel");
        model.setAccessible(true);
        Field listeners = MyWalletViewModel.class.getDeclaredField("coinsListeners");
        listeners.setAccessible(true);
        int n = 0;
        for (Object l : (List<?>) listeners.get(model.get(wallet))) {
            // Nested and anonymous classes are named Outer$..., so a listener of class Foo$1
            // counts for screen Foo but not for any other screen.
            if (l.getClass().getName().startsWith(screen.getName() + "$")) n++;
        }
        return n;
    }

    /** Signs the user in as the splash signs a fresh install in: as a guest. */
    static void signInAsGuest() {
        Backend.reply("callme_ordinary_user", "isBindAccount", "{\"bind\":false}");
        Backend.reply("callme_ordinary_user", "ordinaryLogin", "{\"uid\":" + ME + ",\"nickname\":\"guest\"}");
        // Runs the guest path with the two replies above queued, then waits for isBusLogin because
        // the login finishes asynchronously.
        ServiceAxis.getService(ILoginService.class).guestQueryBindOrToLoginHiido(null);
        idleUntil(() -> ServiceAxis.getService(ILoginService.class).isBusLogin());
    }

    static void reset() {
        // Replaces the account with one built without a userId, undoing start().
        AccountModelImpl.INSTANCE.updateCurrentAccount(new Account.AccountBuilder(null).build());
        RevenueStore.clear();
        Backend.INSTANCE.reset();
    }

    static void idle() {
        // Runs the tasks queued on the main looper; it does not wait for work on other threads,
        // which is what idleUntil is for.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; work on Rx's io threads ends there. */
    static void idleUntil(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5_000;
        // Idles once before the first check, so an already queued result is seen without sleeping.
        // It then polls every 5 ms for up to 5 seconds and returns without error on timeout,
        // leaving the caller's assertion to report it.
        idle();
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            idle();
        }
    }

    /** The gift panel the activity shows, or null. */
    static DialogFragment giftPanel(FragmentActivity activity) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("GiftBarDialog");
    }

    /** The panel's page of gifts at [index], or null until it is laid out. */
    static RecyclerView giftPage(FragmentActivity activity, int index) {
        DialogFragment panel = giftPanel(activity);
        // Null while the panel is absent or its view is not created yet, so callers can poll.
        if (panel == null || panel.getView() == null) return null;
        ViewPager pages = panel.getView().findViewById(R.id.vp_gifts);
        // The ViewPager holds only the pages it has created, so an index at or past getChildCount
        // gives null rather than an exception.
        if (pages == null || pages.getChildCount() <= index) return null;
        return (RecyclerView) pages.getChildAt(index);
    }

    /**
     * Builds a gift with one price entry in currency type 2001; the icon name comes from the id,
     * e.g. id 7 gives "7.png" under the prefix.
     */
    public static GiftInfo gift(int propsId, String name, long price) {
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
        // Replaces the channel's whole gift list; copying into an ArrayList gives the store a
        // growable list, since Arrays.asList is fixed-size.
        RevenueStore.gifts.put(channel, new ArrayList<>(Arrays.asList(gifts)));
    }

    /** The signed-in user's coins on the revenue server. */
    static void coins(long amount) {
        RevenueStore.account(AccountProvider.getUid(), 2001).amount = amount;
    }

    static long coinsOnServer() {
        return RevenueStore.account(AccountProvider.getUid(), 2001).amount;
    }

    /**
     * The price goes to srcAmount and the coins to destAmount, e.g. product("coins_500", 1, 4.99,
     * 500) costs 4.99 and credits 500.
     */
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
        // Replaces any list already stored for that channel with a growable copy.
        RevenueStore.products.put(channel, l);
    }
}
