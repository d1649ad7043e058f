// Stand-in for the maker's repackaged Google Play billing client (1.x shape); not served by any registry.
package com.yy.mobile.framework.revenue.gppay.billingclient.api;

/** What a purchase flow buys: the SKU and its type, with the payload the purchase carries back. */
public class BillingFlowParams {
    private String sku;
    private String type = BillingClient.SkuType.INAPP;
    private String payload = "";
    private String accountId;
    private String oldSku;
    private int prorationMode;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getSku() { return sku; }

    public String getType() { return type; }

    public String getPayload() { return payload; }

    public static final class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSku(String sku) { params.sku = sku; return this; }

        public Builder setType(String type) { params.type = type; return this; }

        public Builder setPayload(String payload) { params.payload = payload; return this; }

        public Builder setAccountId(String accountId) { params.accountId = accountId; return this; }

        public Builder setOldSku(String oldSku) { params.oldSku = oldSku; return this; }

        public Builder setReplaceSkusProrationMode(int mode) { params.prorationMode = mode; return this; }

        public BillingFlowParams build() { return params; }
    }
}
