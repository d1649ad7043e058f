// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk.payapi.callbackresult;

/** The revenue server's answer to a purchase report: the purchase it took. */
public class ReportPurchaseResult {
    public String purchaseData;
    public String purchaseSign;

    public ReportPurchaseResult(String purchaseData, String purchaseSign) {
        this.purchaseData = purchaseData;
        this.purchaseSign = purchaseSign;
    }

    public String getPurchaseData() { return purchaseData; }

    public String getPurchaseSign() { return purchaseSign; }
}
