// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk.baseapi;

public class PayCallBackBean {
    public String orderId;
    public String productId;
    public String payChannel;
    public String payMethod;
    public PurchaseStatus purchaseStatus;

    public PayCallBackBean() {
    }

    public PayCallBackBean(String orderId, String productId, PurchaseStatus purchaseStatus) {
        this.orderId = orderId;
        this.productId = productId;
        this.purchaseStatus = purchaseStatus;
    }

    @Override
    public String toString() {
        return "PayCallBackBean{orderId=" + orderId + ", productId=" + productId + ", status=" + purchaseStatus + "}";
    }
}
