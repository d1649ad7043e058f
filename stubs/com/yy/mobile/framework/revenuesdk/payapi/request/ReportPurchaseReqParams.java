// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk.payapi.request;

import com.yy.mobile.framework.revenuesdk.payapi.PayType;
import com.yy.mobile.framework.revenuesdk.payapi.bean.PurchaseInfo;
import com.yy.mobile.framework.revenuesdk.payapi.payservice.IPayMethod;

/** A store purchase reported to the revenue server for its order (command 1045). */
public class ReportPurchaseReqParams extends RequestParams {
    public PurchaseInfo purchaseInfo;
    public String data = "";
    public String sign = "";
    public String orderId = "";
    public String productid = "";
    public PayType payType;
    public int subscriptionType;
    public int retryType;
    public transient IPayMethod payMethod;

    public void setPurchaseInfo(PurchaseInfo v) { purchaseInfo = v; }

    public PurchaseInfo getPurchaseInfo() { return purchaseInfo; }

    public void setData(String v) { data = v; }

    public String getData() { return data; }

    public void setSign(String v) { sign = v; }

    public void setOrderId(String v) { orderId = v; }

    public String getOrderId() { return orderId; }

    public void setProductid(String v) { productid = v; }

    public String getProductid() { return productid; }

    public void setPayType(PayType v) { payType = v; }

    public void setSubscriptionType(int v) { subscriptionType = v; }

    public int getSubscriptionType() { return subscriptionType; }

    public void setRetryType(int v) { retryType = v; }

    public void setPayMethod(IPayMethod v) { payMethod = v; }

    public IPayMethod getPayMethod() { return payMethod; }
}
