// Stand-in for the maker's repackaged Google Play billing client (1.x shape); not served by any registry.
package com.yy.mobile.framework.revenue.gppay.billingclient.api;

import java.util.List;

public class SkuDetailsParams {
    private List<String> skusList;
    private String type;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final SkuDetailsParams params = new SkuDetailsParams();

        public Builder setSkusList(List<String> skusList) { params.skusList = skusList; return this; }

        public Builder setType(String type) { params.type = type; return this; }

        public SkuDetailsParams build() { return params; }
    }
}
