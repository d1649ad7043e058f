// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk.gift;

import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo;
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.LoadAllGiftResult;
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.LoadPackageGiftResult;
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.LoadReceiveGiftAmountResult;
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.SendGiftResult;
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.ToInfoResult;
import com.yy.mobile.framework.revenuesdk.gift.requestparam.GetToInfoParam;
import com.yy.mobile.framework.revenuesdk.gift.requestparam.LoadAllGiftParam;
import com.yy.mobile.framework.revenuesdk.gift.requestparam.LoadPackageGiftParam;
import com.yy.mobile.framework.revenuesdk.gift.requestparam.LoadReceiveGiftAmountParam;
import com.yy.mobile.framework.revenuesdk.gift.requestparam.SendGiftParam;

public interface IGiftService {
    void loadAllGift(LoadAllGiftParam param, IGiftRequestCallback<LoadAllGiftResult> callback, boolean refresh);

    void loadPackageGift(LoadPackageGiftParam param, IGiftRequestCallback<LoadPackageGiftResult> callback);

    void sendGiftToUser(SendGiftParam param, IGiftRequestCallback<SendGiftResult> callback);

    GiftInfo findGiftById(int propsId, int usedChannel);

    void getToInfo(GetToInfoParam param, IGiftRequestCallback<ToInfoResult> callback);

    void loadReceiveGiftAmount(LoadReceiveGiftAmountParam param, IGiftRequestCallback<LoadReceiveGiftAmountResult> callback);

    void addGiftEventCallback(IGiftEventCallback callback);

    void removeGiftEventCallback(IGiftEventCallback callback);
}
