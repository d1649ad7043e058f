// Stand-in for the maker's repackaged Google Play billing client (1.x shape); not served by any registry.
package com.yy.mobile.framework.revenue.gppay.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(int resultCode);

    void onBillingServiceDisconnected();
}
