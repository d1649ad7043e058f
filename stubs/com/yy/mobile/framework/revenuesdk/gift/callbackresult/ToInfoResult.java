// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk.gift.callbackresult;

import com.yy.mobile.framework.revenuesdk.gift.bean.AccountCurrencyInfo;

import java.util.ArrayList;
import java.util.List;

public class ToInfoResult {
    public long uid;
    public List<AccountCurrencyInfo> accountList = new ArrayList<>();

    @Override
    public String toString() {
        return "ToInfoResult{uid=" + uid + ", accounts=" + accountList.size() + "}";
    }
}
