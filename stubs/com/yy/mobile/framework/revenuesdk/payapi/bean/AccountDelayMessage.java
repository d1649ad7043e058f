// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk.payapi.bean;

public class AccountDelayMessage {
    public long uid;
    public long amount;
    public int currencyType;
    public String expand = "";
}
