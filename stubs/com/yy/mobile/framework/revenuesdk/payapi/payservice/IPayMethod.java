// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk.payapi.payservice;

import android.app.Activity;

import com.yy.mobile.framework.revenuesdk.baseapi.IResult;
import com.yy.mobile.framework.revenuesdk.payapi.IPayCallback;
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo;
import com.yy.mobile.framework.revenuesdk.payapi.bean.PurchaseInfo;
import com.yy.mobile.framework.revenuesdk.payapi.bean.SkuDetailInfo;

import java.util.List;

/** One way to pay (a store's client, or a web page): the pay service hands it the payment and the unfinished purchases. */
public interface IPayMethod {
    enum Status {
        NOT_SUPPORT(-1, "pay method not supported");

        private final int code;
        private final String message;

        Status(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() { return code; }

        public String getMessage() { return message; }
    }

    boolean isSupported(Activity activity);

    void requestPay(Activity act, long uid, ProductInfo productInfo, String payload, boolean isSetAccountId, IPayCallback<PurchaseInfo> callback);

    void requestPay(Activity act, long uid, String productId, String payload, boolean isSetAccountId, IPayCallback<PurchaseInfo> callback);

    void requestSubscription(Activity act, long uid, String productId, String payload, boolean isSetAccountId, IPayCallback<PurchaseInfo> callback);

    void updateSubscription(Activity act, long uid, String oldProductId, String newProductId, int prorationMode, String payload, boolean isSetAccountId, IPayCallback<PurchaseInfo> callback);

    boolean hasHangPayJobs(Activity activity, IResult<List<PurchaseInfo>> result);

    boolean hasHangSubscribeJobs(Activity activity, IResult<List<PurchaseInfo>> result);

    boolean queryHistoryPurchaseBySkuType(Activity activity, String skuType, IResult<List<PurchaseInfo>> result);

    boolean queryHistoryPurchaseByProductId(String productId, IResult<PurchaseInfo> result);

    boolean doHangJob(PurchaseInfo info, IResult<String> result);

    void clearHangPayJob(Activity activity, int type, IResult<PurchaseInfo> result);

    boolean querySkuDetails(Activity activity, List<String> skusList, String skuType, IResult<List<SkuDetailInfo>> result);

    boolean isPayingStatus();

    void appHasReturnToForegroud();

    void onWxPayResult(int code, String msg);
}
