// Stand-in for the maker's revenue SDK (not served by any registry).
package tv.athena.revenue.api.pay;

import android.app.Activity;

import com.yy.mobile.framework.revenuesdk.baseapi.IResult;
import com.yy.mobile.framework.revenuesdk.payapi.IAppPayServiceListener;
import com.yy.mobile.framework.revenuesdk.payapi.IPayCallback;
import com.yy.mobile.framework.revenuesdk.payapi.PayType;
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo;
import com.yy.mobile.framework.revenuesdk.payapi.bean.PurchaseInfo;
import com.yy.mobile.framework.revenuesdk.payapi.callbackresult.PayOrderResult;
import com.yy.mobile.framework.revenuesdk.payapi.callbackresult.ProductListResult;
import com.yy.mobile.framework.revenuesdk.payapi.callbackresult.RevenueRecordResult;
import com.yy.mobile.framework.revenuesdk.payapi.request.QueryCurrencyChannelsReqParams;
import com.yy.mobile.framework.revenuesdk.payapi.request.QueryCurrencyReqParams;
import com.yy.mobile.framework.revenuesdk.payapi.request.QueryUserAccountHistoryReqParams;
import com.yy.mobile.framework.revenuesdk.payapi.request.ReportPurchaseReqParams;

import java.util.List;
import java.util.Map;

public interface IMiddlePayService {
    enum SubscriptType {
        NORMAL_CHARGE, SUBSCRIPT_CHARGE
    }

    enum ChargeSource {
        ROOM_CHARGE(1), WALLET_CHARGE(2);

        private final int value;

        ChargeSource(int value) {
            this.value = value;
        }

        public int getValue() { return value; }
    }

    /** The pay calls' last argument (extra) is one the app always passes as null. */
    boolean isSupported(Activity activity, PayType payType);

    void payWithProductInfo(Activity activity, PayType payType, long uid, String token, ProductInfo info, int usedChannel,
                            int currencyType, SubscriptType subscriptType, ChargeSource chargeSource, String clientExpand,
                            Map<String, Object> bizExpand, IPayCallback<String> callback, Object extra);

    void orderWithProductInfo(Activity activity, PayType payType, long uid, String token, ProductInfo info, int usedChannel,
                              int currencyType, SubscriptType subscriptType, ChargeSource chargeSource, String returnUrl,
                              String payMethod, Map<String, Object> bizExpand, IPayCallback<PayOrderResult> callback,
                              Object extra);

    void queryProductList(QueryCurrencyReqParams params, IResult<ProductListResult> callback);

    void queryProductListChannels(QueryCurrencyChannelsReqParams params, IResult<ProductListResult> callback);

    void queryRevenueRecordByUid(QueryUserAccountHistoryReqParams params, IResult<RevenueRecordResult> callback);

    void hasHangPayJob(Activity activity, PayType payType, IResult<PurchaseInfo> callback);

    void hasHangPayJobs(Activity activity, PayType payType, IResult<List<PurchaseInfo>> callback);

    void hasHangSubscribeJob(Activity activity, PayType payType, IResult<PurchaseInfo> callback);

    void hasHangSubscribeJobs(Activity activity, PayType payType, IResult<List<PurchaseInfo>> callback);

    void doHangJob(Activity activity, ReportPurchaseReqParams params, PayType payType, IResult<String> callback);

    void addPayListener(IAppPayServiceListener listener);

    void removePayListener(IAppPayServiceListener listener);
}
