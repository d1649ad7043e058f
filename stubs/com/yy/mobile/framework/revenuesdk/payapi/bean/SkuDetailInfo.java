// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk.payapi.bean;

/** A product's details from the store. */
public class SkuDetailInfo {
    public String sku;
    public String type;
    public String title;
    public String description;
    public String price;
    public long priceAmountMicros;
    public String priceCurrencyCode;
    public String subscriptionPeriod;
    public String freeTrialPeriod;
    public String introductoryPrice;
    public String introductoryPriceAmountMicros;
    public String introductoryPriceCycles;
    public boolean isRewarded;

    @Override
    public String toString() {
        return "SkuDetailInfo{sku=" + sku + ", price=" + price + "}";
    }
}
