// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk.gift;

import com.yy.mobile.framework.revenuesdk.gift.bean.GiftBroInfo;

public interface IGiftEventCallback {
    void onGiftBroadcast(int appId, int usedChannel, GiftBroInfo info);
}
