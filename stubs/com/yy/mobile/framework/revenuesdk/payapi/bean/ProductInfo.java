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
    public long offersRate;
    public int offersType;
    public String expand = "";
    public String currencyCode = "";
    public String otherPrice = "";

    @Override
    public String toString() {
        return "ProductInfo{cid=" + cid + ", productId=" + productId + ", srcAmount=" + srcAmount + ", destAmount=" + destAmount + ", payChannel=" + payChannel + "}";
    }
}
