// Stand-in for the maker's repackaged Google Play billing client (1.x shape, int result codes); not served by any registry.
package com.yy.mobile.framework.revenue.gppay.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yy.mobile.framework.revenuesdk.RevenueStore;
import com.yy.mobile.framework.revenuesdk.payapi.bean.CurrencyChargeMessage;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The Play store of this machine, which answers unpaid: a purchase flow shows its dialog (code 300)
 * and ends USER_CANCELED, unless a test has called RevenueStore.payNextPurchase. Then the item is
 * bought: Play confirms its token to the revenue server (RevenueStore.playPurchases), and an in-app
 * item stays owned until it is consumed. Results arrive on the main thread.
 */
public class BillingClient {
    public interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
        /** The maker's code: the purchase dialog is shown. */
        int DIALOG_SHOWN = 300;
    }

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }

    public interface ConsumeResponseListener {
        void onConsumeResponse(int responseCode, String purchaseToken);
    }

    public interface PurchaseHistoryResponseListener {
        void onPurchaseHistoryResponse(int responseCode, List<Purchase> purchasesList);
    }

    public interface SkuDetailsResponseListener {
        void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static int purchaseCount;
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Always ends with OK on the main thread and never reports a disconnect, unlike the Play
     * billing library, which can fail setup; isReady turns true only once that posted task has
     * run.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        MAIN.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(BillingResponse.OK);
        });
    }

    /**
     * Answers OK for any feature, unlike the Play billing library, which reports
     * FEATURE_NOT_SUPPORTED when the installed store lacks the feature.
     */
    public int isFeatureSupported(String feature) {
        return BillingResponse.OK;
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        MAIN.post(() -> listener.onPurchasesUpdated(BillingResponse.DIALOG_SHOWN, null));
        CurrencyChargeMessage paid = RevenueStore.takeNextPurchase();
        if (paid == null) {
            MAIN.post(() -> listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null));
            return BillingResponse.OK;
        }
        Purchase purchase;
        synchronized (RevenueStore.class) {
            String token = "token-" + (++purchaseCount);
            try {
                JSONObject json = new JSONObject()
                        .put("orderId", "GPA." + token)
                        .put("packageName", activity.getPackageName())
                        .put("productId", params.getSku())
                        .put("purchaseTime", System.currentTimeMillis())
                        .put("purchaseToken", token)
                        .put("developerPayload", params.getPayload());
                if (SkuType.SUBS.equals(params.getType())) json.put("autoRenewing", true);
                purchase = new Purchase(json.toString(), "signature-" + token);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            RevenueStore.playPurchases.put(token, paid);
            RevenueStore.ownedPurchases.put(token, purchase.getOriginalJson());
        }
        MAIN.post(() -> listener.onPurchasesUpdated(BillingResponse.OK, Collections.singletonList(purchase)));
        return BillingResponse.OK;
    }

    /** The purchases of this type the account owns (in-app items not yet consumed, subscriptions). */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> list = new ArrayList<>();
        synchronized (RevenueStore.class) {
            for (java.util.Map.Entry<String, String> e : RevenueStore.ownedPurchases.entrySet()) {
                try {
                    boolean subs = new JSONObject(e.getValue()).has("autoRenewing");
                    if (subs == SkuType.SUBS.equals(skuType)) list.add(new Purchase(e.getValue(), "signature-" + e.getKey()));
                } catch (Exception ignored) {
                }
            }
        }
        return new Purchase.PurchasesResult(BillingResponse.OK, list);
    }

    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener historyListener) {
        // Gives only the purchases still owned, so a consumed in-app item drops out, unlike Play's
        // history, which still lists the last purchase of each SKU after it is consumed.
        List<Purchase> list = queryPurchases(skuType).getPurchasesList();
        MAIN.post(() -> historyListener.onPurchaseHistoryResponse(BillingResponse.OK, list));
    }

    /** No product of this machine's store has details to show. */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener detailsListener) {
        // Always an empty list, whatever SKUs are asked for, unlike Play, which returns the
        // details of the products the store lists.
        MAIN.post(() -> detailsListener.onSkuDetailsResponse(BillingResponse.OK, new ArrayList<>()));
    }

    public void consumeAsync(String purchaseToken, ConsumeResponseListener consumeListener) {
        boolean owned;
        synchronized (RevenueStore.class) {
            owned = RevenueStore.ownedPurchases.remove(purchaseToken) != null;
        }
        int code = owned ? BillingResponse.OK : BillingResponse.ITEM_NOT_OWNED;
        MAIN.post(() -> consumeListener.onConsumeResponse(code, purchaseToken));
    }
}
