// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk.gift;

import com.yy.mobile.framework.revenuesdk.RevenueStore;
import com.yy.mobile.framework.revenuesdk.gift.bean.AccountCurrencyInfo;
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftBroInfo;
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftComboInfo;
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

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.yy.mobile.framework.revenuesdk.RevenueSdk;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Gift calls answered from {@link RevenueStore}; a gift is paid from the sender's balance. */
public class GiftServiceImpl implements IGiftService {
    public static final int CODE_NO_DATA = -1;
    public static final int CODE_NOT_ENOUGH = -3;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final int appId;
    private final List<IGiftEventCallback> callbacks = new CopyOnWriteArrayList<>();

    public GiftServiceImpl(int appId) {
        this.appId = appId;
    }

    @Override
    public void loadAllGift(LoadAllGiftParam param, IGiftRequestCallback<LoadAllGiftResult> callback, boolean refresh) {
        List<GiftInfo> list;
        synchronized (RevenueStore.class) {
            list = RevenueStore.gifts.get(param.channelId);
        }
        if (list == null) {
            if (callback != null) callback.onFail(CODE_NO_DATA, "no gift catalogue for channel " + param.channelId);
            return;
        }
        LoadAllGiftResult result = new LoadAllGiftResult();
        result.giftList = new ArrayList<>(list);
        if (callback != null) callback.onSuccess(result);
    }

    @Override
    public void loadPackageGift(LoadPackageGiftParam param, IGiftRequestCallback<LoadPackageGiftResult> callback) {
        LoadPackageGiftResult result = new LoadPackageGiftResult();
        synchronized (RevenueStore.class) {
            result.packageGiftList = new ArrayList<>(RevenueStore.packageGifts);
        }
        if (callback != null) callback.onSuccess(result);
    }

    @Override
    public GiftInfo findGiftById(int propsId, int usedChannel) {
        synchronized (RevenueStore.class) {
            List<GiftInfo> list = RevenueStore.gifts.get(usedChannel);
            if (list == null) return null;
            for (GiftInfo g : list) {
                if (g.propsId == propsId) return g;
            }
        }
        return null;
    }

    @Override
    public void sendGiftToUser(SendGiftParam param, IGiftRequestCallback<SendGiftResult> callback) {
        GiftInfo gift = findGiftById(param.propsId, param.channelId);
        if (gift == null) {
            if (callback != null) callback.onFail(CODE_NO_DATA, "gift " + param.propsId + " not found");
            return;
        }
        long price = gift.pricingList.isEmpty() ? 0 : gift.pricingList.get(0).currencyAmount * param.count;
        int currencyType = gift.pricingList.isEmpty() ? 0 : gift.pricingList.get(0).currencyType;
        synchronized (RevenueStore.class) {
            AccountCurrencyInfo account = RevenueStore.account(param.senderuid, currencyType);
            if (account.amount < price) {
                if (callback != null) callback.onFail(CODE_NOT_ENOUGH, "balance not enough");
                return;
            }
            account.amount -= price;
            List<GiftInfo> received = RevenueStore.receivedGifts.get(param.recveruid);
            if (received == null) {
                received = new ArrayList<>();
                RevenueStore.receivedGifts.put(param.recveruid, received);
            }
            received.add(gift);
        }
        SendGiftResult result = new SendGiftResult();
        result.propsId = param.propsId;
        result.count = param.count;
        result.expand = param.expand;
        if (callback != null) callback.onSuccess(result);
        onGiftBroadcastOf(param, gift, price);
    }

    private void onGiftBroadcastOf(SendGiftParam param, GiftInfo gift, long price) {
        GiftBroInfo bro = new GiftBroInfo();
        bro.propsId = param.propsId;
        bro.count = param.count;
        bro.usedChannel = param.channelId;
        bro.senderuid = param.senderuid;
        bro.sendernickname = param.sendernickname;
        bro.recveruid = param.recveruid;
        bro.recvernickname = param.recvernickname;
        bro.realRecveruid = param.realRecveruid;
        bro.realRecvernickname = param.realRecvernickname;
        bro.props_currency_amount = price;
        bro.expend = param.expand;
        bro.giftComboInfo = new GiftComboInfo();
        bro.giftInfo = gift;
        onGiftBroadcast(bro);
    }

    /** A gift broadcast: its gift info is looked up, then every gift event callback gets it. */
    public void onGiftBroadcast(GiftBroInfo bro) {
        if (bro.giftInfo == null) bro.giftInfo = findGiftById(bro.propsId, bro.usedChannel);
        for (IGiftEventCallback c : callbacks) {
            c.onGiftBroadcast(appId, bro.usedChannel, bro);
        }
    }

    /** Balance: the stored accounts, else command 1005 to the revenue server (answered on the main thread). */
    @Override
    public void getToInfo(GetToInfoParam param, final IGiftRequestCallback<ToInfoResult> callback) {
        ToInfoResult result = new ToInfoResult();
        result.uid = param.uid;
        List<AccountCurrencyInfo> list;
        synchronized (RevenueStore.class) {
            list = RevenueStore.accounts.get(param.uid);
            if (list != null) result.accountList = new ArrayList<>(list);
        }
        if (list != null) {
            if (callback != null) callback.onSuccess(result);
            return;
        }
        String body = "{\"uid\":" + param.uid + ",\"appId\":" + param.appId + ",\"usedChannel\":" + param.channelId + "}";
        RevenueSdk.request(param.appId, 1005, body, (code, json) -> MAIN.post(() -> {
            if (callback == null) return;
            if (code != 200) {
                callback.onFail(code, "getToInfo failed");
                return;
            }
            ToInfoResult r = new Gson().fromJson(json, ToInfoResult.class);
            callback.onSuccess(r == null ? new ToInfoResult() : r);
        }));
    }

    @Override
    public void loadReceiveGiftAmount(LoadReceiveGiftAmountParam param, IGiftRequestCallback<LoadReceiveGiftAmountResult> callback) {
        LoadReceiveGiftAmountResult result = new LoadReceiveGiftAmountResult();
        synchronized (RevenueStore.class) {
            List<GiftInfo> list = RevenueStore.receivedGifts.get(param.anchorUid);
            if (list != null) result.giftList = new ArrayList<>(list);
        }
        if (callback != null) callback.onSuccess(result);
    }

    @Override
    public void addGiftEventCallback(IGiftEventCallback callback) {
        if (!callbacks.contains(callback)) callbacks.add(callback);
    }

    @Override
    public void removeGiftEventCallback(IGiftEventCallback callback) {
        callbacks.remove(callback);
    }
}
