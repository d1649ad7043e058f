// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk.payapi.bean;

public class ProductInfo {
    public int cid;
    public String productId = "";
    public String productName = "";
    public double srcAmount;
    public String srcCurrencySymbol = "";
    public long destAmount;
    public int currencyType;
    public String payChannel = "";
    public String payMethod = "";
    public int usedChannelType;
    public double offersRate;
    public int offersType;
    public String expand = "";
    public String currencyCode = "";
    public String otherPrice = "";

    public String getPayChannel() {
        return payChannel;
    }

    public String getPayMethod() {
        return payMethod;
    }

    @Override
    public String toString() {
        return "ProductInfo{cid=" + cid + ", productId=" + productId + ", srcAmount=" + srcAmount + ", destAmount=" + destAmount + ", payChannel=" + payChannel + "}";
    }
}
