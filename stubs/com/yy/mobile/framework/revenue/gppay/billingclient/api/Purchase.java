// Stand-in for the maker's repackaged Google Play billing client (1.x shape); not served by any registry.
package com.yy.mobile.framework.revenue.gppay.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/** A Play purchase: its original JSON and signature. */
public class Purchase {
    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.json = new JSONObject(originalJson);
    }

    public String getOriginalJson() { return originalJson; }

    public String getSignature() { return signature; }

    public String getSku() { return json.optString("productId"); }

    /**
     * Reads only the purchaseToken field, while Google's Play billing Purchase reads the token
     * field first and falls back to purchaseToken.
     */
    public String getPurchaseToken() { return json.optString("purchaseToken"); }

    public static class PurchasesResult {
        private final int responseCode;
        private final List<Purchase> purchasesList;

        public PurchasesResult(int responseCode, List<Purchase> purchasesList) {
            this.responseCode = responseCode;
            this.purchasesList = purchasesList;
        }

        public int getResponseCode() { return responseCode; }

        public List<Purchase> getPurchasesList() { return purchasesList; }
    }
}
