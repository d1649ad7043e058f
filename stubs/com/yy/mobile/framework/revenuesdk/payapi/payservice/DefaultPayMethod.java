// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk.payapi.payservice;

import android.app.Activity;

import com.yy.mobile.framework.revenuesdk.baseapi.IResult;
import com.yy.mobile.framework.revenuesdk.payapi.IPayCallback;
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo;
import com.yy.mobile.framework.revenuesdk.payapi.bean.PurchaseInfo;
import com.yy.mobile.framework.revenuesdk.payapi.bean.SkuDetailInfo;

import java.util.List;

/**
 * A pay method with no client part: the user pays on the web page of the server's order (Paytm).
 * It is supported; each client-side purchase call fails NOT_SUPPORT. Store clients override them.
 */
public class DefaultPayMethod implements IPayMethod {
    private static void notSupported(IResult<?> result) {
        if (result != null) result.onFail(Status.NOT_SUPPORT.getCode(), Status.NOT_SUPPORT.getMessage(), null);
    }

    @Override
    public boolean isSupported(Activity activity) { return true; }

    @Override
    public void requestPay(Activity act, long uid, ProductInfo productInfo, String payload, boolean isSetAccountId, IPayCallback<PurchaseInfo> callback) { notSupported(callback); }

    @Override
    public void requestPay(Activity act, long uid, String productId, String payload, boolean isSetAccountId, IPayCallback<PurchaseInfo> callback) { notSupported(callback); }

    @Override
    public void requestSubscription(Activity act, long uid, String productId, String payload, boolean isSetAccountId, IPayCallback<PurchaseInfo> callback) { notSupported(callback); }

    @Override
    public void updateSubscription(Activity act, long uid, String oldProductId, String newProductId, int prorationMode, String payload, boolean isSetAccountId, IPayCallback<PurchaseInfo> callback) { notSupported(callback); }

    @Override
    public boolean hasHangPayJobs(Activity activity, IResult<List<PurchaseInfo>> result) { notSupported(result); return false; }

    @Override
    public boolean hasHangSubscribeJobs(Activity activity, IResult<List<PurchaseInfo>> result) { notSupported(result); return false; }

    @Override
    public boolean queryHistoryPurchaseBySkuType(Activity activity, String skuType, IResult<List<PurchaseInfo>> result) { notSupported(result); return false; }

    @Override
    public boolean queryHistoryPurchaseByProductId(String productId, IResult<PurchaseInfo> result) { notSupported(result); return false; }

    @Override
    public boolean doHangJob(PurchaseInfo info, IResult<String> result) { notSupported(result); return false; }

    @Override
    public void clearHangPayJob(Activity activity, int type, IResult<PurchaseInfo> result) { notSupported(result); }

    @Override
    public boolean querySkuDetails(Activity activity, List<String> skusList, String skuType, IResult<List<SkuDetailInfo>> result) { notSupported(result); return false; }

    @Override
    public boolean isPayingStatus() { return false; }

    @Override
    public void appHasReturnToForegroud() { }

    @Override
    public void onWxPayResult(int code, String msg) { }
}
