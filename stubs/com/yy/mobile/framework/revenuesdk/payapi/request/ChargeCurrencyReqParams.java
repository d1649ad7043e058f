// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk.payapi.request;

import com.yy.mobile.framework.revenuesdk.payapi.PayType;

/** An order for one product, paid with one pay type (command 1022). */
public class ChargeCurrencyReqParams extends RequestParams {
    public static final Companion Companion = new Companion();
    public String payChannel = "";
    public String payMethod = "";
    public double srcAmount;
    public String productId = "";
    public int cid;
    public PayType payType;
    public int subscriptionType;
    public String oldProductId = "";
    public int prorationMode;
    public String returnUrl = "";

    public void setPayChannel(String v) { payChannel = v; }

    public void setPayMethod(String v) { payMethod = v; }

    public void setSrcAmount(double v) { srcAmount = v; }

    public void setProductId(String v) { productId = v; }

    public String getProductId() { return productId; }

    public void setCid(int v) { cid = v; }

    public int getCid() { return cid; }

    public void setPayType(PayType v) { payType = v; }

    public PayType getPayType() { return payType; }

    public void setSubscriptionType(int v) { subscriptionType = v; }

    public int getSubscriptionType() { return subscriptionType; }

    public void setOldProductId(String v) { oldProductId = v; }

    public String getOldProductId() { return oldProductId; }

    public void setProrationMode(int v) { prorationMode = v; }

    public int getProrationMode() { return prorationMode; }

    public void setReturnUrl(String v) { returnUrl = v; }

    public String getReturnUrl() { return returnUrl; }

    public static final class Companion {
        private Companion() {
        }

        /** A copy of the order, with its callback, for one send. */
        public ChargeCurrencyReqParams clone(ChargeCurrencyReqParams p) {
            ChargeCurrencyReqParams c = new ChargeCurrencyReqParams();
            c.clone((RequestParams) p);
            c.callback = p.callback;
            c.requestTime = p.requestTime;
            c.payChannel = p.payChannel;
            c.payMethod = p.payMethod;
            c.srcAmount = p.srcAmount;
            c.productId = p.productId;
            c.cid = p.cid;
            c.payType = p.payType;
            c.subscriptionType = p.subscriptionType;
            c.oldProductId = p.oldProductId;
            c.prorationMode = p.prorationMode;
            c.returnUrl = p.returnUrl;
            return c;
        }
    }
}
