// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk;

import com.yy.mobile.framework.revenuesdk.gift.IGiftService;
import com.yy.mobile.framework.revenuesdk.payapi.IAppPayService;

public interface IRevenue {
    IGiftService getGiftService();

    IAppPayService getAppPayService();

    void updateConfig(RevenueConfig config);
}
