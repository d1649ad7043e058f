// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk;

import com.yy.mobile.framework.revenuesdk.gift.bean.AccountCurrencyInfo;
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo;
import com.yy.mobile.framework.revenuesdk.payapi.bean.CurrencyChargeMessage;
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo;
import com.yy.mobile.framework.revenuesdk.payapi.bean.RevenueRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.List;
import java.util.Map;

/**
 * What the revenue server (and Play, for its purchases) would hold, filled by the running app's input or a test: gift catalogue,
 * bag, balances, products, records. Nothing is filled here. Billing is unpaid: a purchase ends as
 * cancelled unless a test has called {@link #payNextPurchase}.
 */
public final class RevenueStore {
    public static final Map<Integer, List<GiftInfo>> gifts = new HashMap<>();
    public static final List<GiftInfo> packageGifts = new ArrayList<>();
    public static final Map<Long, List<GiftInfo>> receivedGifts = new HashMap<>();
    public static final Map<Long, List<AccountCurrencyInfo>> accounts = new HashMap<>();
    public static final Map<Integer, List<ProductInfo>> products = new HashMap<>();
    public static final List<RevenueRecord> records = new ArrayList<>();
    /** Play purchases that Play confirms to the revenue server (token: the charge they pay for). */
    public static final Map<String, CurrencyChargeMessage> playPurchases = new HashMap<>();
    /** Play purchases this device's account owns and has not consumed (token: purchase JSON). */
    public static final Map<String, String> ownedPurchases = new LinkedHashMap<>();
    /** Tokens of the purchases the revenue server has taken (credited). */
    public static final Set<String> reportedPurchases = new HashSet<>();
    private static CurrencyChargeMessage nextPurchase;

    private RevenueStore() {
    }

    /** A test's own call: the next purchase succeeds and this charge message is pushed. */
    public static synchronized void payNextPurchase(CurrencyChargeMessage message) {
        nextPurchase = message;
    }

    public static synchronized CurrencyChargeMessage takeNextPurchase() {
        CurrencyChargeMessage m = nextPurchase;
        nextPurchase = null;
        return m;
    }

    public static synchronized AccountCurrencyInfo account(long uid, int currencyType) {
        List<AccountCurrencyInfo> list = accounts.get(uid);
        if (list == null) {
            list = new ArrayList<>();
            accounts.put(uid, list);
        }
        for (AccountCurrencyInfo a : list) {
            if (a.currencyType == currencyType) return a;
        }
        AccountCurrencyInfo a = new AccountCurrencyInfo();
        a.currencyType = currencyType;
        list.add(a);
        return a;
    }

    public static synchronized void clear() {
        gifts.clear();
        packageGifts.clear();
        receivedGifts.clear();
        accounts.clear();
        products.clear();
        records.clear();
        playPurchases.clear();
        ownedPurchases.clear();
        reportedPurchases.clear();
        nextPurchase = null;
    }
}
