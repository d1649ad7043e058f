// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk.payapi.request;

/** A purchase to finish, found in the store's history by its product id. */
public class DoHangPayJobReqParams extends ReportPurchaseReqParams {
    public String productId = "";
    public String packageName = "";

    public String getProductId() { return productId; }

    public String getPackageName() { return packageName; }
}
