// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk.payapi;

import android.app.Activity;
import android.content.Context;

import com.yy.mobile.framework.revenuesdk.baseapi.IResult;
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo;
import com.yy.mobile.framework.revenuesdk.payapi.bean.PurchaseInfo;
import com.yy.mobile.framework.revenuesdk.payapi.bean.SkuDetailInfo;
import com.yy.mobile.framework.revenuesdk.payapi.callbackresult.CouponDiscountResult;
import com.yy.mobile.framework.revenuesdk.payapi.callbackresult.ExchangeResult;
import com.yy.mobile.framework.revenuesdk.payapi.callbackresult.HasChargeInActivityResult;
import com.yy.mobile.framework.revenuesdk.payapi.callbackresult.MyBalanceResult;
import com.yy.mobile.framework.revenuesdk.payapi.callbackresult.PayOrderResult;
import com.yy.mobile.framework.revenuesdk.payapi.callbackresult.ProductListResult;
import com.yy.mobile.framework.revenuesdk.payapi.callbackresult.RechargeHistoryResult;
import com.yy.mobile.framework.revenuesdk.payapi.callbackresult.RevenueRecordResult;
import com.yy.mobile.framework.revenuesdk.payapi.callbackresult.UserCouponStoreResult;
import com.yy.mobile.framework.revenuesdk.payapi.reporter.IPayReporter;
import com.yy.mobile.framework.revenuesdk.payapi.request.ChargeCurrencyReqParams;
import com.yy.mobile.framework.revenuesdk.payapi.request.DoHangPayJobReqParams;
import com.yy.mobile.framework.revenuesdk.payapi.request.ExchangeCurrencyReqParams;
import com.yy.mobile.framework.revenuesdk.payapi.request.GetChargeCouponDiscountReqParams;
import com.yy.mobile.framework.revenuesdk.payapi.request.GetHasChargeInActivityReqParams;
import com.yy.mobile.framework.revenuesdk.payapi.request.GetUserCouponStoreParams;
import com.yy.mobile.framework.revenuesdk.payapi.request.QueryCurrencyChannelsReqParams;
import com.yy.mobile.framework.revenuesdk.payapi.request.QueryCurrencyReqParams;
import com.yy.mobile.framework.revenuesdk.payapi.request.QueryRechargeHistoryReqParams;
import com.yy.mobile.framework.revenuesdk.payapi.request.QueryUserAccountHistoryReqParams;
import com.yy.mobile.framework.revenuesdk.payapi.request.ReportPurchaseReqParams;

import java.util.List;

/** The revenue SDK's pay service: products, orders and payments, unfinished purchases, records. */
public interface IAppPayService {
    void queryProductList(QueryCurrencyReqParams params, IResult<ProductListResult> callback);

    void queryLocalProductList(String filename, Context context, IResult<ProductListResult> callback);

    void queryProductListChannels(QueryCurrencyChannelsReqParams params, IResult<ProductListResult> callback);

    void GetUserCouponStore(GetUserCouponStoreParams params, IResult<UserCouponStoreResult> callback);

    void GetChargeCouponDiscount(GetChargeCouponDiscountReqParams params, IResult<CouponDiscountResult> callback);

    void GetHasChargeInActivity(GetHasChargeInActivityReqParams params, IResult<HasChargeInActivityResult> callback);

    void payWithProductInfo(Activity activity, ChargeCurrencyReqParams params, ProductInfo product, PayType payType, IPayCallback<String> callback);

    void payWithProductInfo(Activity activity, ChargeCurrencyReqParams params, ProductInfo product, PayType payType, int retryCount, int intervalMs, int retryInterval, IPayCallback<String> callback);

    void payWithProductId(Activity activity, ProductInfo productInfo, ChargeCurrencyReqParams reqParams, String payLoad, PayType payType, IPayCallback<String> callback);

    void payWithProductId(Activity activity, ProductInfo productInfo, ChargeCurrencyReqParams reqParams, String payLoad, PayType payType, int retryCount, int intervalMs, int retryTimeout, IPayCallback<String> callback);

    void orderWithProductInfo(Activity activity, ChargeCurrencyReqParams params, ProductInfo product, PayType payType, IPayCallback<PayOrderResult> callback);

    void orderWithProductInfo(Activity activity, ChargeCurrencyReqParams params, ProductInfo product, PayType payType, int retryCount, int intervalMs, int retryInterval, IPayCallback<PayOrderResult> callback);

    void queryMyBalance(QueryCurrencyReqParams params, IResult<MyBalanceResult> callback);

    void queryRevenueRecordByUid(QueryUserAccountHistoryReqParams params, IResult<RevenueRecordResult> callback);

    void exchangeCurrency(ExchangeCurrencyReqParams params, IResult<ExchangeResult> callback);

    void queryRechargeHistory(QueryRechargeHistoryReqParams params, IResult<RechargeHistoryResult> callback);

    boolean isSupported(Activity activity, PayType payType);

    boolean hasHangPayJob(Activity activity, PayType payType, IResult<PurchaseInfo> callback);

    boolean hasHangSubscribeJob(Activity activity, PayType payType, IResult<PurchaseInfo> callback);

    boolean hasHangPayJobs(Activity activity, PayType payType, IResult<List<PurchaseInfo>> callback);

    boolean hasHangSubscribeJobs(Activity activity, PayType payType, IResult<List<PurchaseInfo>> callback);

    void clearHangJob(Activity activity, PayType payType, int retryCount, IResult<PurchaseInfo> callback);

    boolean doHangJob(Activity activity, ReportPurchaseReqParams params, PayType payType, IResult<String> callback);

    boolean doHangJob(Activity activity, ReportPurchaseReqParams params, PayType payType, int retryCount, int intervalMs, int retryInterval, IResult<String> callback);

    boolean doHangJobByProductId(Activity act, DoHangPayJobReqParams params, PayType payType, int retryCount, int intervalMs, int retryTimeout, IResult<String> callback);

    void querySkuDetails(Activity activity, PayType payType, List<String> skuIds, String skuType, IResult<List<SkuDetailInfo>> callback);

    boolean queryHistoryPurchaseBySkuType(Activity activity, PayType payType, String skuType, IResult<List<PurchaseInfo>> callback);

    void reportPayEntrancePage(int paysource);

    boolean isPayingStatus(PayType payType);

    void onWxPayResult(int code, String msg);

    void addPayListener(IAppPayServiceListener listener);

    void removePayListener(IAppPayServiceListener listener);

    void registerPayReporter(IPayReporter reporter);

    void setCountryCode(String countryCode);

    void requestPay(Activity activity, PayType payType, String productId, String payLoad, boolean enableEnhance, IPayCallback<PurchaseInfo> callback);

    void requestSubscription(Activity activity, PayType payType, String productId, String payLoad, boolean enableEnhance, IPayCallback<PurchaseInfo> callback);

    void consumeProduct(PayType payType, PurchaseInfo purchaseInfo, IResult<String> callback);
}
