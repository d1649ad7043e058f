// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk.payapi.bean;

public class PurchaseInfo {
    public String data;
    public String signature;

    public PurchaseInfo(String data, String signature) {
        this.data = data;
        this.signature = signature;
    }

    @Override
    public String toString() {
        return "PurchaseInfo{data=" + data + "}";
    }
}
