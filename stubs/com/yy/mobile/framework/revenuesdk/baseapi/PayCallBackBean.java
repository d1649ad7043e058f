// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk.baseapi;

public class PayCallBackBean {
    public String orderId;
    public String productId;
    public String payChannel;
    public String payMethod;
    public String gpOrderId;
    public long purchaseTime;
    /** The order's pay url, or the payload a store purchase carries. */
    public String payload;
    public String purchaseData;
    public String purchaseSign;
    public PurchaseStatus purchaseStatus;

    public PayCallBackBean() {
    }

    public PayCallBackBean(String orderId, String productId, PurchaseStatus purchaseStatus) {
        this.orderId = orderId;
        this.productId = productId;
        this.purchaseStatus = purchaseStatus;
    }

    public PayCallBackBean(String orderId, String productId, String gpOrderId, long purchaseTime, String payload,
                           String purchaseData, String purchaseSign, PurchaseStatus purchaseStatus) {
        this(orderId, productId, purchaseStatus);
        this.gpOrderId = gpOrderId;
        this.purchaseTime = purchaseTime;
        this.payload = payload;
        this.purchaseData = purchaseData;
        this.purchaseSign = purchaseSign;
    }

    @Override
    public String toString() {
        return "PayCallBackBean{orderId=" + orderId + ", productId=" + productId + ", status=" + purchaseStatus + "}";
    }
}
