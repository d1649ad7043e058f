// Stand-in for the maker's repackaged Google Play billing client (1.x shape); not served by any registry.
package com.yy.mobile.framework.revenue.gppay.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
