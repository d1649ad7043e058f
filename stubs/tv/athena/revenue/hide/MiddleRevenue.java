// Stand-in for the maker's revenue SDK (not served by any registry).
package tv.athena.revenue.hide;

import android.app.Activity;

import com.google.gson.Gson;
import com.yy.mobile.framework.revenuesdk.IRevenue;
import com.yy.mobile.framework.revenuesdk.baseapi.IResult;
import com.yy.mobile.framework.revenuesdk.gift.IGiftService;
import com.yy.mobile.framework.revenuesdk.payapi.IAppPayService;
import com.yy.mobile.framework.revenuesdk.payapi.IAppPayServiceListener;
import com.yy.mobile.framework.revenuesdk.payapi.IPayCallback;
import com.yy.mobile.framework.revenuesdk.payapi.PayType;
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo;
import com.yy.mobile.framework.revenuesdk.payapi.bean.PurchaseInfo;
import com.yy.mobile.framework.revenuesdk.payapi.callbackresult.PayOrderResult;
import com.yy.mobile.framework.revenuesdk.payapi.callbackresult.ProductListResult;
import com.yy.mobile.framework.revenuesdk.payapi.callbackresult.RevenueRecordResult;
import com.yy.mobile.framework.revenuesdk.payapi.request.ChargeCurrencyReqParams;
import com.yy.mobile.framework.revenuesdk.payapi.request.QueryCurrencyChannelsReqParams;
import com.yy.mobile.framework.revenuesdk.payapi.request.QueryCurrencyReqParams;
import com.yy.mobile.framework.revenuesdk.payapi.request.QueryUserAccountHistoryReqParams;
import com.yy.mobile.framework.revenuesdk.payapi.request.ReportPurchaseReqParams;

import java.util.List;
import java.util.Map;

import tv.athena.revenue.api.IMiddleRevenue;
import tv.athena.revenue.api.MiddleRevenueConfig;
import tv.athena.revenue.api.pay.IMiddlePayService;

/**
 * The middle layer over one IRevenue: its pay calls become the pay service's requests (an order of
 * this app's id and version, from the charge source, with the app's expand data).
 */
public class MiddleRevenue implements IMiddleRevenue {
    private final MiddleRevenueConfig config;
    private final IRevenue revenue;

    public MiddleRevenue(MiddleRevenueConfig config, IRevenue revenue) {
        this.config = config;
        this.revenue = revenue;
    }

    @Override
    public IMiddlePayService getMiddlePayService() {
        return revenue == null ? null : new MiddlePayService(config, revenue.getAppPayService());
    }

    @Override
    public IGiftService getGiftService() {
        return revenue == null ? null : revenue.getGiftService();
    }

    static final class MiddlePayService implements IMiddlePayService {
        private final MiddleRevenueConfig config;
        private final IAppPayService appPayService;

        MiddlePayService(MiddleRevenueConfig config, IAppPayService appPayService) {
            this.config = config;
            this.appPayService = appPayService;
        }

        private ChargeCurrencyReqParams charge(long uid, String token, int usedChannel, int currencyType, SubscriptType subscriptType,
                                               ChargeSource chargeSource, Map<String, Object> bizExpand) {
            ChargeCurrencyReqParams p = new ChargeCurrencyReqParams();
            p.setAppId(config.getAppId());
            p.setClientVersion(config.getVersion());
            p.setUid(uid);
            p.setToken(token);
            p.setUsedChannel(usedChannel);
            p.setCurrencyType(currencyType);
            p.setSubscriptionType(subscriptType == SubscriptType.SUBSCRIPT_CHARGE ? 1 : 0);
            p.setFrom(chargeSource.getValue());
            p.setExpand(bizExpand == null ? "" : new Gson().toJson(bizExpand));
            return p;
        }

        @Override
        public boolean isSupported(Activity activity, PayType payType) {
            return appPayService.isSupported(activity, payType);
        }

        @Override
        public void payWithProductInfo(Activity activity, PayType payType, long uid, String token, ProductInfo info, int usedChannel,
                                       int currencyType, SubscriptType subscriptType, ChargeSource chargeSource, String clientExpand,
                                       Map<String, Object> bizExpand, IPayCallback<String> callback, Object extra) {
            ChargeCurrencyReqParams p = charge(uid, token, usedChannel, currencyType, subscriptType, chargeSource, bizExpand);
            appPayService.payWithProductInfo(activity, p, info, payType, callback);
        }

        @Override
        public void orderWithProductInfo(Activity activity, PayType payType, long uid, String token, ProductInfo info, int usedChannel,
                                         int currencyType, SubscriptType subscriptType, ChargeSource chargeSource, String returnUrl,
                                         String payMethod, Map<String, Object> bizExpand, IPayCallback<PayOrderResult> callback,
                                         Object extra) {
            ChargeCurrencyReqParams p = charge(uid, token, usedChannel, currencyType, subscriptType, chargeSource, bizExpand);
            p.setReturnUrl(returnUrl);
            appPayService.orderWithProductInfo(activity, p, info, payType, callback);
        }

        @Override
        public void queryProductList(QueryCurrencyReqParams params, IResult<ProductListResult> callback) {
            appPayService.queryProductList(params, callback);
        }

        @Override
        public void queryProductListChannels(QueryCurrencyChannelsReqParams params, IResult<ProductListResult> callback) {
            appPayService.queryProductListChannels(params, callback);
        }

        @Override
        public void queryRevenueRecordByUid(QueryUserAccountHistoryReqParams params, IResult<RevenueRecordResult> callback) {
            appPayService.queryRevenueRecordByUid(params, callback);
        }

        @Override
        public void hasHangPayJob(Activity activity, PayType payType, IResult<PurchaseInfo> callback) {
            appPayService.hasHangPayJob(activity, payType, callback);
        }

        @Override
        public void hasHangPayJobs(Activity activity, PayType payType, IResult<List<PurchaseInfo>> callback) {
            appPayService.hasHangPayJobs(activity, payType, callback);
        }

        @Override
        public void hasHangSubscribeJob(Activity activity, PayType payType, IResult<PurchaseInfo> callback) {
            appPayService.hasHangSubscribeJob(activity, payType, callback);
        }

        @Override
        public void hasHangSubscribeJobs(Activity activity, PayType payType, IResult<List<PurchaseInfo>> callback) {
            appPayService.hasHangSubscribeJobs(activity, payType, callback);
        }

        @Override
        public void doHangJob(Activity activity, ReportPurchaseReqParams params, PayType payType, IResult<String> callback) {
            appPayService.doHangJob(activity, params, payType, callback);
        }

        @Override
        public void addPayListener(IAppPayServiceListener listener) {
            appPayService.addPayListener(listener);
        }

        @Override
        public void removePayListener(IAppPayServiceListener listener) {
            appPayService.removePayListener(listener);
        }
    }
}
