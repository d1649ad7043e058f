// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenue.gppay.diy;

/** The outcome of connecting the billing client: set up (with its code), disconnected, or timed out. */
public interface IBillingClientConnectCallback {
    void onSetupFinished(int responseCode);

    void onDisconnected();

    void onTimeOut();
}
