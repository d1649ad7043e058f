// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk.gift.bean;

public class AccountCurrencyInfo {
    public int currencyType;
    public long amount;
    public long freezed;
}
