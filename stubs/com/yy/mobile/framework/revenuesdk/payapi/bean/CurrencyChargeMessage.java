// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk.payapi.bean;

public class CurrencyChargeMessage {
    public int appid;
    public long uid;
    public int usedChannel;
    public int currencyType;
    public long amount;
    public long currencyAmount;
    public String orderId = "";
    public int status;
    public long timestamp;
    public String expand = "{}";

    @Override
    public String toString() {
        return "CurrencyChargeMessage{uid=" + uid + ", amount=" + amount + ", orderId=" + orderId + ", status=" + status + "}";
    }
}
