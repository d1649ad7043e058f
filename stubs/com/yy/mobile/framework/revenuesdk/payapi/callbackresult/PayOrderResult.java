// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk.payapi.callbackresult;

public class PayOrderResult {
    public String orderId = "";
    public String payUrl = "";
    public String closeRiskEnhance;

    public String getOrderId() { return orderId; }

    public String getPayUrl() { return payUrl; }

    public String getCloseRiskEnhance() { return closeRiskEnhance; }

    @Override
    public String toString() {
        return "PayOrderResult{orderId=" + orderId + "}";
    }
}
