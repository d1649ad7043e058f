// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk.gift.callbackresult;

import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo;

import java.util.ArrayList;
import java.util.List;

public class LoadReceiveGiftAmountResult {
    public List<GiftInfo> giftList = new ArrayList<>();
}
