// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk.payapi.bean;

public class RevenueRecord {
    public long id;
    public long uid;
    public int currencyType;
    public long amount;
    public long optTime;
    public int optType;
    public String description = "";
    public String expand = "";
    public String optName = "";
    public long amountChange;
}
