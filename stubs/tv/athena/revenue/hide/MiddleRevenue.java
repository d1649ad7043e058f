// Stand-in for the maker's revenue SDK (not served by any registry).
package tv.athena.revenue.hide;

import android.app.Activity;

import com.yy.mobile.framework.revenuesdk.IRevenue;
import com.yy.mobile.framework.revenuesdk.RevenueStore;
import com.yy.mobile.framework.revenuesdk.baseapi.IResult;
import com.yy.mobile.framework.revenuesdk.baseapi.PayCallBackBean;
import com.yy.mobile.framework.revenuesdk.baseapi.PurchaseStatus;
import com.yy.mobile.framework.revenuesdk.gift.IGiftService;
import com.yy.mobile.framework.revenuesdk.payapi.AppPayServiceImpl;
import com.yy.mobile.framework.revenuesdk.payapi.IAppPayService;
import com.yy.mobile.framework.revenuesdk.payapi.IAppPayServiceListener;
import com.yy.mobile.framework.revenuesdk.payapi.IPayCallback;
import com.yy.mobile.framework.revenuesdk.payapi.PayType;
import com.yy.mobile.framework.revenuesdk.payapi.bean.CurrencyChargeMessage;
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo;
import com.yy.mobile.framework.revenuesdk.payapi.bean.PurchaseInfo;
import com.yy.mobile.framework.revenuesdk.payapi.callbackresult.PayOrderResult;
import com.yy.mobile.framework.revenuesdk.payapi.callbackresult.ProductListResult;
import com.yy.mobile.framework.revenuesdk.payapi.callbackresult.RevenueRecordResult;
import com.yy.mobile.framework.revenuesdk.payapi.request.QueryCurrencyChannelsReqParams;
import com.yy.mobile.framework.revenuesdk.payapi.request.QueryCurrencyReqParams;
import com.yy.mobile.framework.revenuesdk.payapi.request.QueryUserAccountHistoryReqParams;
import com.yy.mobile.framework.revenuesdk.payapi.request.ReportPurchaseReqParams;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.yy.mobile.framework.revenuesdk.RevenueSdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tv.athena.revenue.api.IMiddleRevenue;
import tv.athena.revenue.api.MiddleRevenueConfig;
import tv.athena.revenue.api.pay.IMiddlePayService;
import tv.athena.revenue.api.pay.MiddlePayStatus;

/**
 * The middle layer over one IRevenue. Billing is unpaid: a purchase ends as cancelled (Play) or
 * failed (order), no charge push is sent, unless a test called RevenueStore.payNextPurchase.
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
        return revenue == null ? null : new MiddlePayService(revenue.getAppPayService());
    }

    @Override
    public IGiftService getGiftService() {
        return revenue == null ? null : revenue.getGiftService();
    }

    static final class MiddlePayService implements IMiddlePayService {
        private static final Handler MAIN = new Handler(Looper.getMainLooper());
        private final IAppPayService appPayService;

        MiddlePayService(IAppPayService appPayService) {
            this.appPayService = appPayService;
        }

        @Override
        public boolean isSupported(Activity activity, PayType payType) {
            return true;
        }

        private CurrencyChargeMessage charge(long uid, ProductInfo info, int usedChannel, int currencyType) {
            CurrencyChargeMessage m = RevenueStore.takeNextPurchase();
            if (m == null) return null;
            if (m.uid == 0) m.uid = uid;
            if (m.usedChannel == 0) m.usedChannel = usedChannel;
            if (m.currencyType == 0) m.currencyType = currencyType;
            if (m.amount == 0 && info != null) m.amount = info.destAmount;
            synchronized (RevenueStore.class) {
                RevenueStore.account(m.uid, m.currencyType).amount += m.amount;
            }
            return m;
        }

        private void push(CurrencyChargeMessage m) {
            if (appPayService instanceof AppPayServiceImpl) ((AppPayServiceImpl) appPayService).onCurrencyChargeMessage(m);
        }

        @Override
        public void payWithProductInfo(Activity activity, PayType payType, long uid, String token, ProductInfo info, int usedChannel,
                                       int currencyType, SubscriptType subscriptType, ChargeSource chargeSource, String clientExpand,
                                       Map<String, Object> bizExpand, IPayCallback<String> callback, Object extra) {
            String productId = info == null ? "" : info.productId;
            callback.onPayStart();
            CurrencyChargeMessage m = charge(uid, info, usedChannel, currencyType);
            if (m == null) {
                PayCallBackBean bean = new PayCallBackBean("", productId, PurchaseStatus.PAY_FAIL);
                callback.onFail(MiddlePayStatus.USER_CANCELED.getCode(), MiddlePayStatus.USER_CANCELED.getMessage(), bean);
                return;
            }
            callback.onSuccess(m.orderId, new PayCallBackBean(m.orderId, productId, PurchaseStatus.PAY_SUCCESS));
            push(m);
        }

        @Override
        public void orderWithProductInfo(Activity activity, PayType payType, long uid, String token, ProductInfo info, int usedChannel,
                                         int currencyType, SubscriptType subscriptType, ChargeSource chargeSource, String returnUrl,
                                         String payMethod, Map<String, Object> bizExpand, IPayCallback<PayOrderResult> callback,
                                         Object extra) {
            String productId = info == null ? "" : info.productId;
            callback.onPayStart();
            CurrencyChargeMessage m = charge(uid, info, usedChannel, currencyType);
            if (m == null) {
                callback.onFail(MiddlePayStatus.PAY_FAIL.getCode(), MiddlePayStatus.PAY_FAIL.getMessage(),
                        new PayCallBackBean("", productId, PurchaseStatus.ORDER_FAIL));
                return;
            }
            PayOrderResult result = new PayOrderResult();
            result.orderId = m.orderId;
            result.payUrl = returnUrl;
            callback.onSuccess(result, new PayCallBackBean(m.orderId, productId, PurchaseStatus.ORDER_SUCCESS));
            push(m);
        }

        /** Products from the revenue server (command, JSON body) when none are stored; answered on the main thread. */
        private void requestProducts(int appId, int cmd, String body, final IResult<ProductListResult> callback) {
            RevenueSdk.request(appId, cmd, body, (code, json) -> MAIN.post(() -> {
                if (code != 200) {
                    callback.onFail(code, "query products failed", null);
                    return;
                }
                ProductListResult r = new Gson().fromJson(json, ProductListResult.class);
                callback.onSuccess(r == null ? new ProductListResult() : r, null);
            }));
        }

        @Override
        public void queryProductList(QueryCurrencyReqParams params, IResult<ProductListResult> callback) {
            List<ProductInfo> list;
            synchronized (RevenueStore.class) {
                list = RevenueStore.products.get(params.usedChannel);
            }
            if (list == null) {
                requestProducts(params.appId, 1021, new Gson().toJson(params), callback);
                return;
            }
            ProductListResult result = new ProductListResult();
            result.productInfoList = new ArrayList<>(list);
            callback.onSuccess(result, null);
        }

        @Override
        public void queryProductListChannels(QueryCurrencyChannelsReqParams params, IResult<ProductListResult> callback) {
            ProductListResult result = new ProductListResult();
            boolean any = false;
            synchronized (RevenueStore.class) {
                for (Integer channel : params.usedChannelList) {
                    List<ProductInfo> list = RevenueStore.products.get(channel);
                    if (list != null) {
                        any = true;
                        result.productInfoList.addAll(list);
                    }
                }
            }
            if (!any) {
                requestProducts(params.appId, 1060, new Gson().toJson(params), callback);
                return;
            }
            callback.onSuccess(result, null);
        }

        @Override
        public void queryRevenueRecordByUid(QueryUserAccountHistoryReqParams params, IResult<RevenueRecordResult> callback) {
            RevenueRecordResult result = new RevenueRecordResult();
            synchronized (RevenueStore.class) {
                result.revenueRecordList = new ArrayList<>(RevenueStore.records);
            }
            callback.onSuccess(result, null);
        }

        @Override
        public void hasHangPayJob(Activity activity, PayType payType, IResult<PurchaseInfo> callback) {
            callback.onFail(0, "no hang pay job", null);
        }

        @Override
        public void hasHangPayJobs(Activity activity, PayType payType, IResult<List<PurchaseInfo>> callback) {
            callback.onFail(0, "no hang pay job", null);
        }

        @Override
        public void hasHangSubscribeJob(Activity activity, PayType payType, IResult<PurchaseInfo> callback) {
            callback.onFail(0, "no hang subscribe job", null);
        }

        @Override
        public void hasHangSubscribeJobs(Activity activity, PayType payType, IResult<List<PurchaseInfo>> callback) {
            callback.onFail(0, "no hang subscribe job", null);
        }

        @Override
        public void doHangJob(Activity activity, ReportPurchaseReqParams params, PayType payType, IResult<String> callback) {
            callback.onFail(-400, "no such purchase", null);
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
