// Stand-in for the maker's revenue SDK (not served by any registry).
package tv.athena.revenue.api;

import com.yy.mobile.framework.revenuesdk.gift.IGiftService;

import tv.athena.revenue.api.pay.IMiddlePayService;

public interface IMiddleRevenue {
    IMiddlePayService getMiddlePayService();

    IGiftService getGiftService();
}
