// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk.payapi.request;

import com.yy.mobile.framework.revenuesdk.payapi.bean.PurchaseInfo;

public class ReportPurchaseReqParams extends RequestParams {
    public PurchaseInfo purchaseInfo;

    public void setPurchaseInfo(PurchaseInfo v) { purchaseInfo = v; }
}
