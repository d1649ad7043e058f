// Stand-in for the maker's repackaged Google Play billing client (1.x shape); not served by any registry.
package com.yy.mobile.framework.revenue.gppay.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/** A product's details as Play gives them (JSON). */
public class SkuDetails {
    private final JSONObject json;

    public SkuDetails(String originalJson) throws JSONException {
        json = new JSONObject(originalJson);
    }

    public String getSku() { return json.optString("productId"); }

    public String getType() { return json.optString("type"); }

    public String getPrice() { return json.optString("price"); }

    public long getPriceAmountMicros() { return json.optLong("price_amount_micros"); }

    public String getPriceCurrencyCode() { return json.optString("price_currency_code"); }

    public String getTitle() { return json.optString("title"); }

    public String getDescription() { return json.optString("description"); }

    public String getSubscriptionPeriod() { return json.optString("subscriptionPeriod"); }

    public String getFreeTrialPeriod() { return json.optString("freeTrialPeriod"); }

    public String getIntroductoryPrice() { return json.optString("introductoryPrice"); }

    public String getIntroductoryPriceAmountMicros() { return json.optString("introductoryPriceAmountMicros"); }

    /**
     * Reads the introductoryPricePeriod field, unlike the Play library's getter, which reads
     * introductoryPriceCycles.
     */
    public String getIntroductoryPriceCycles() { return json.optString("introductoryPricePeriod"); }

    public boolean isRewarded() { return json.has("rewardToken"); }
}
