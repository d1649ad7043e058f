/*
 * Bridges app payment calls to the revenue server and to the store pay methods. Each public
 * request stores the caller's callback in its params, often with a start time and a trace id. The
 * params go out as the ext param of a numbered RevenueService command. onRevenueResponse routes
 * the reply by number to a handler, which reads them back, calls the callback on the main thread
 * and sends reporter records. Buying runs an order (1022), then an IPayMethod payment wrapped in
 * PayCallbackProxy, then a purchase report (1045). Pending-purchase recovery reuses that report
 * through DoHangJobProxy, and pushed messages go to the registered listeners.
 */
package com.yy.mobile.framework.revenuesdk.payservice;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.yy.mobile.framework.revenuesdk.baseapi.IResult;
import com.yy.mobile.framework.revenuesdk.baseapi.IToken;
import com.yy.mobile.framework.revenuesdk.baseapi.PayCallBackBean;
import com.yy.mobile.framework.revenuesdk.baseapi.PurchaseStatus;
import com.yy.mobile.framework.revenuesdk.baseapi.data.IRevenueDataReceiver;
import com.yy.mobile.framework.revenuesdk.baseapi.data.IRevenueDataSender;
import com.yy.mobile.framework.revenuesdk.baseapi.log.CloudLogHelper;
import com.yy.mobile.framework.revenuesdk.baseapi.log.RLog;
import com.yy.mobile.framework.revenuesdk.baseapi.protocolbase.PSCIMessageBroadcast;
import com.yy.mobile.framework.revenuesdk.baseapi.protocolbase.PSCIMessageResponse;
import com.yy.mobile.framework.revenuesdk.baseapi.protocolbase.PSCIMessageUnicast;
import com.yy.mobile.framework.revenuesdk.baseapi.reporter.HiidoReport;
import com.yy.mobile.framework.revenuesdk.baseapi.reporter.IReporter;
import com.yy.mobile.framework.revenuesdk.baseapi.router.RouterInfo;
import com.yy.mobile.framework.revenuesdk.baseapi.router.RouterInfoCenter;
import com.yy.mobile.framework.revenuesdk.baseapi.utils.PageIdUtil;
import com.yy.mobile.framework.revenuesdk.baseapi.utils.ThreadPool;
import com.yy.mobile.framework.revenuesdk.baseapi.utils.TraceIdUtil;
import com.yy.mobile.framework.revenuesdk.payapi.IAppPayService;
import com.yy.mobile.framework.revenuesdk.payapi.IAppPayServiceListener;
import com.yy.mobile.framework.revenuesdk.payapi.IPayCallback;
import com.yy.mobile.framework.revenuesdk.payapi.PayType;
import com.yy.mobile.framework.revenuesdk.payapi.bean.AccountDelayMessage;
import com.yy.mobile.framework.revenuesdk.payapi.bean.ConsumeConfirmMessage;
import com.yy.mobile.framework.revenuesdk.payapi.bean.CurrencyChargeMessage;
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
import com.yy.mobile.framework.revenuesdk.payapi.callbackresult.ReportPurchaseResult;
import com.yy.mobile.framework.revenuesdk.payapi.callbackresult.RevenueRecordResult;
import com.yy.mobile.framework.revenuesdk.payapi.callbackresult.UserCouponStoreResult;
import com.yy.mobile.framework.revenuesdk.payapi.payservice.IPayMethod;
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
import com.yy.mobile.framework.revenuesdk.payapi.request.RequestParams;
import com.yy.mobile.framework.revenuesdk.payservice.reporter.DefaultPayReporter;
import com.yy.mobile.framework.revenuesdk.payservice.revenueservice.IRevenueService;
import com.yy.mobile.framework.revenuesdk.payservice.revenueservice.RevenueService;
import com.yy.mobile.framework.revenuesdk.payservice.revenueservice.protocol.GetChargeCurrencyConfigResponse;
import com.yy.mobile.framework.revenuesdk.payservice.revenueservice.request.IRequest;
import com.yy.mobile.framework.revenuesdk.payservice.revenueservice.response.IResponse;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plays three roles: the public pay service, the receiver that hands raw protocol data to
 * revenueService, and that service's listener, so its replies come back through onRevenueResponse
 * on this same object.
 */
public class AppPayServiceImpl implements IRevenueDataReceiver, IAppPayService, IRevenueService.IRevenueServiceListener {

    private static final String TAG = "AppPayServiceImpl";
    /**
     * Set only by the full constructor, which also hands it to RevenueService.
     */
    int appId;
    /**
     * setCountryCode changes this field alone; DefaultPayReporter was given the constructor's
     * country code and is not touched by that setter.
     */
    String mCountryCode = "";  // 当前国家
    /**
     * Channel given to the full constructor; order requests take their used channel from the
     * request params instead of from this field.
     */
    int mUsedChannel;
    /**
     * Created only in the full constructor, so an object made with the no-argument constructor has
     * no service: the request methods and the onResponseData, onUnicastData and onRequestError
     * forwards need the full constructor first.
     */
    private RevenueService revenueService;
    /**
     * Fallback service and function names for records when RouterInfoCenter has no entry for a
     * command or no Context is available; PayCallbackProxy and the doHangJob callbacks use these
     * defaults without any lookup.
     */
    private String mDefalutServiceName = "";//默认上报服务名
    private String mDefalutFunctionName = "";//默认上报方法名
    /**
     * Listeners for pushed messages. add ignores null but not duplicates; the notify loops iterate
     * this ArrayList on the main thread, so a listener must not add or remove listeners from
     * inside its callback or the iterator throws ConcurrentModificationException.
     */
    private List<IAppPayServiceListener> listeners = new ArrayList<>();
    /**
     * Reporter for analytics records; the full constructor installs a DefaultPayReporter, and
     * registerPayReporter may replace it later, including with null.
     */
    private IPayReporter iPayReporter;
    /**
     * Empty until reportPayEntrancePage creates a new id; order, report and product-list records
     * copy whatever id is current when they are built.
     */
    private String mPageId = "";

    /**
     * Leaves revenueService and iPayReporter null, so any method that sends a request needs an
     * object built with the other constructor.
     */
    public AppPayServiceImpl() {
    }

    /**
     * Builds RevenueService with this object as its listener, and DefaultPayReporter with the
     * reporter tag and country code; the default service and function names feed the record
     * fallbacks.
     */
    public AppPayServiceImpl(int appId, int channel, String countryCode, String reporterTag, String deftaultServiceName, String defalutFunctionName, boolean isDebug, IRevenueDataSender revenueDataSender, IReporter reporter) {
        this.appId = appId;
        this.mUsedChannel = channel;
        this.mCountryCode = countryCode;
        this.mDefalutServiceName = deftaultServiceName;
        this.mDefalutFunctionName = defalutFunctionName;
        revenueService = new RevenueService(appId, revenueDataSender, this, isDebug);
        iPayReporter = new DefaultPayReporter(reporter, reporterTag, countryCode);
    }

    /**
     * Returns the reply payload cast to the expected class, or null when the reply carries none;
     * Class.cast throws ClassCastException if a payload of another type arrives under a command
     * number.
     */
    @Nullable
    private <T> T getResponseData(Class<T> informer, @NotNull IResponse response) {
        Object object = response.getResponseData();
        return object != null ? informer.cast(object) : null;
    }

    /**
     * 请求 YYPROTO 的返回值分发
     */
    @Override
    public void onRevenueResponse(int cmd, @NotNull IResponse response) {
        RLog.info(TAG, "onRevenueResponse command = %d", cmd);
        // Command numbers match those passed to obtainRequest below: 1021 product list, 1005
        // balance, 1046 account history, 1025 exchange, 1022 order, 1045 purchase report, 1054
        // recharge history, 1026 activity charge check, 1060 product list by channels, 1052 coupon
        // discount, 1047 coupon store. The three large numbers are server pushes with no matching
        // request and go to listeners instead of a callback.
        switch (cmd) {
            case 1021:
                onQueryProductList(response);
                break;
            // 查询余额返回
            case 1005:
                onQueryUserAccount(response);
                break;
            case 1046:
                onQueryUserAccountHistory(response);
                break;
            case 1025:
                onExchangeCurrency(response);
                break;
            case 1022:
                onOrderProduct(response);
                break;
            case 1045:
                onReportPurchase(response);
                break;
            case 1054:
                onQueryRechargeHistory(response);
                break;
            case 1026:
                onGetHasChargeInActivity(response);
                break;
            case 1060:
                onQueryProductListChannels(response);
                break;
            case 1052:
                onGetChargeCouponDiscount(response);
                break;
            case 1047:
                onGetUserCouponStore(response);
                break;
            // 消息通知
            case 40423898:
                onCurrencyChargeMessage(response);
                break;
            case 40423235:
                onConsumeConfirmMessage(response);
                break;
            case 40424536:
                onAccountDelayMessage(response);
                break;
            // Any other command number is treated as a failed request: the callback in its params
            // receives the reply's code and message.
            default:
                onErrorRespone(response);
                break;
        }
    }

    /**
     * Fails the originating request through onFail on the main thread. A reply with no request
     * attached is only logged, since there is no callback to notify; the ext param is read as the
     * base RequestParams type so any request kind fits.
     */
    private void onErrorRespone(@NotNull IResponse response) {
        IRequest request = response.getRequest();
        RLog.info(TAG, "---onErrorRespone---");
        if (request != null) {
            RLog.info(TAG, "---onErrorRespone---onFail：" + response.getResponseCode());
            RequestParams params = (RequestParams) request.getExtParam();
            onFail("", response.getResponseCode(), response.getMessage(), params.getCallback(), null);
        }
    }

    /**
     * Handles the 1021 reply. Success needs both a success code and a ProductListResult payload; a
     * success code with no payload still goes down the failure path with the reply's own code.
     * Either way a product-list record is sent after the callback has been delivered or scheduled.
     */
    private void onQueryProductList(@NotNull IResponse response) {
        IRequest request = response.getRequest();
        ProductListResult result = getResponseData(ProductListResult.class, response);
        HiidoReport.CReportResponse cReportResponse = new HiidoReport.CReportResponse();
        if (request != null) {
            RequestParams params = (RequestParams) request.getExtParam();
            // Filled before branching so the success and failure records share the same delay,
            // service and function names, page id and config trace id.
            doQueryProductListHiidoCommon(cReportResponse, request, params);
            if (response.isSuccess() && result != null) {
                RLog.info(TAG, "onQueryProductList success");
                onSuccess(params, result, null);
                if (iPayReporter != null) {
                    // Event ids -5 and -4 mark product-list success and failure;
                    // onQueryProductListChannels sends the same ids, so the two commands are told
                    // apart only by the message text.
                    cReportResponse.mEventId = "-5";
                    cReportResponse.mEventaliae = "\u83b7\u53d6\u914d\u7f6e\u5217\u8868\u6210\u529f";
                    cReportResponse.mErrCode = response.getResponseCode() + "";
                    cReportResponse.mErrMsg = "queryProductList success!" + response.getMessage();
                    iPayReporter.onQueryProductList(cReportResponse);
                }
            } else {
                RLog.error(TAG, "onQueryProductList fail code = %d, errMsg = %s", response.getResponseCode(), response.getMessage());
                onFail(request.getReqSeq(), response.getResponseCode(), response.getMessage(), params.getCallback(), null);
                if (iPayReporter != null) {
                    cReportResponse.mEventId = "-4";
                    cReportResponse.mEventaliae = "\u83b7\u53d6\u914d\u7f6e\u5217\u8868\u5931\u8d25";
                    cReportResponse.mErrCode = response.getResponseCode() + "";
                    cReportResponse.mErrMsg = "queryProductList fail!" + response.getMessage();
                    iPayReporter.onQueryProductList(cReportResponse);
                }
            }
        }
    }

    /**
     * Fills the fields shared by product-list records. The delay uses the request time stamped in
     * queryProductList or queryProductListChannels: stamped at 1000 ms and handled at 1350 ms
     * gives mDelay "350". A null record, request or params leaves the record untouched.
     */
    private void doQueryProductListHiidoCommon(HiidoReport.CReportResponse cReportResponse, IRequest iRequest, RequestParams params) {
        if (cReportResponse == null || iRequest == null || params == null) {
            return;
        }
        long delay = System.currentTimeMillis() - params.getRequestTime();
        cReportResponse.mDelay = delay + "";
        RouterInfo mRouterInfo = null;
        Context context = params.getContext();
        if (context != null) {
            // The router lookup keys on the request's own command number; params.getCmd() appears
            // only in the log line.
            int requestCmd = iRequest.getReqCommand();
            RLog.info(TAG, "doQueryProductListHiidoReport---getRouterInfo  cmd:" + params.getCmd() + "iRequest.getReqCommand:" + requestCmd);
            mRouterInfo = RouterInfoCenter.getRouterInfo(context.getApplicationContext(), requestCmd);
        } else {
            RLog.error(TAG, "doQueryProductListHiidoReport---context = null:");
        }
        // No Context or no router entry falls back to the constructor's default service and
        // function names.
        if (mRouterInfo == null) {
            cReportResponse.mServiceName = mDefalutServiceName;
            cReportResponse.mFunctionName = mDefalutFunctionName;
        } else {
            cReportResponse.mServiceName = mRouterInfo.serviceName;
            cReportResponse.mFunctionName = mRouterInfo.functionName;
        }
        cReportResponse.mPageId = mPageId;
        cReportResponse.mConfigTraceId = params.getTraceid();
    }


    /**
     * Handles the 1060 reply the same way as onQueryProductList, including the -5 and -4
     * product-list events; only the log and message text differ.
     */
    private void onQueryProductListChannels(@NotNull IResponse response) {
        IRequest request = response.getRequest();
        ProductListResult result = getResponseData(ProductListResult.class, response);
        HiidoReport.CReportResponse cReportResponse = new HiidoReport.CReportResponse();
        if (request != null) {
            RequestParams params = (RequestParams) request.getExtParam();
            doQueryProductListHiidoCommon(cReportResponse, request, params);
            if (response.isSuccess() && result != null) {
                RLog.info(TAG, "onQueryProductChannelsList success");
                onSuccess(params, result, null);
                if (iPayReporter != null) {
                    cReportResponse.mEventId = "-5";
                    cReportResponse.mEventaliae = "\u83b7\u53d6\u914d\u7f6e\u5217\u8868\u6210\u529f";
                    cReportResponse.mErrCode = response.getResponseCode() + "";
                    cReportResponse.mErrMsg = "onQueryProductListChannels success!" + response.getMessage();
                    iPayReporter.onQueryProductList(cReportResponse);
                }
            } else {
                RLog.error(TAG, "onQueryProductChannelsList fail code = %d, errMsg = %s", response.getResponseCode(), response.getMessage());
                onFail(request.getReqSeq(), response.getResponseCode(), response.getMessage(), params.getCallback(), null);
                if (iPayReporter != null) {
                    cReportResponse.mEventId = "-4";
                    cReportResponse.mEventaliae = "\u83b7\u53d6\u914d\u7f6e\u5217\u8868\u5931\u8d25";
                    cReportResponse.mErrCode = response.getResponseCode() + "";
                    cReportResponse.mErrMsg = "onQueryProductListChannels fail!" + response.getMessage();
                    iPayReporter.onQueryProductList(cReportResponse);
                }
            }
        }
    }

    /**
     * Handles the 1047 reply: the UserCouponStoreResult goes to the callback stored by
     * GetUserCouponStore, or the reply's code and message go to its onFail. No record is sent for
     * this command.
     */
    private void onGetUserCouponStore(@NotNull IResponse response) {
        IRequest request = response.getRequest();
        UserCouponStoreResult result = getResponseData(UserCouponStoreResult.class, response);
        if (request != null) {
            RequestParams params = (RequestParams) request.getExtParam();
            if (response.isSuccess() && result != null) {
                RLog.info(TAG, "onGetUserCouponStore success");
                onSuccess(params, result, null);
            } else {
                RLog.error(TAG, "onGetUserCouponStore fail code = %d, errMsg = %s", response.getResponseCode(), response.getMessage());
                onFail(request.getReqSeq(), response.getResponseCode(), response.getMessage(), params.getCallback(), null);
            }
        }
    }

    /**
     * Handles the 1052 reply in the same pattern as the coupon store: payload to onSuccess,
     * otherwise the reply's code and message to onFail, with no record.
     */
    private void onGetChargeCouponDiscount(@NotNull IResponse response) {
        IRequest request = response.getRequest();
        CouponDiscountResult result = getResponseData(CouponDiscountResult.class, response);
        if (request != null) {
            RequestParams params = (RequestParams) request.getExtParam();
            if (response.isSuccess() && result != null) {
                RLog.info(TAG, "onGetChargeCouponDiscount success");
                onSuccess(params, result, null);
            } else {
                RLog.error(TAG, "onGetChargeCouponDiscount fail code = %d, errMsg = %s", response.getResponseCode(), response.getMessage());
                onFail(request.getReqSeq(), response.getResponseCode(), response.getMessage(), params.getCallback(), null);
            }
        }
    }

    /**
     * Handles the 1026 reply; a missing HasChargeInActivityResult payload counts as failure even
     * when the reply code is a success.
     */
    private void onGetHasChargeInActivity(@NotNull IResponse response) {
        IRequest request = response.getRequest();
        HasChargeInActivityResult result = getResponseData(HasChargeInActivityResult.class, response);
        if (request != null) {
            RequestParams params = (RequestParams) request.getExtParam();
            if (response.isSuccess() && result != null) {
                RLog.info(TAG, "onGetHasChargeInActivity success");
                onSuccess(params, result, null);
            } else {
                RLog.error(TAG, "onGetHasChargeInActivity fail code = %d, errMsg = %s", response.getResponseCode(), response.getMessage());
                onFail(request.getReqSeq(), response.getResponseCode(), response.getMessage(), params.getCallback(), null);
            }
        }
    }


    /**
     * Handles the 1005 balance reply. onSuccess may only post the callback, so the log line after
     * it can run before the caller sees the result.
     */
    private void onQueryUserAccount(@NotNull IResponse response) {
        IRequest request = response.getRequest();
        MyBalanceResult result = getResponseData(MyBalanceResult.class, response);
        if (request != null) {
            RequestParams params = (RequestParams) request.getExtParam();
            if (response.isSuccess() && result != null) {
                onSuccess(params, result, null);
                RLog.info(TAG, "onQueryUserAccount success");
            } else {
                RLog.error(TAG, "onQueryUserAccount fail code = %d, errMsg = %s", response.getResponseCode(), response.getMessage());
                onFail("", response.getResponseCode(), response.getMessage(), params.getCallback(), null);
            }
        }
    }

    /**
     * Handles the 1046 account-history reply with the same success rule: a success code and a
     * RevenueRecordResult payload.
     */
    private void onQueryUserAccountHistory(@NotNull IResponse response) {
        IRequest request = response.getRequest();
        RevenueRecordResult result = getResponseData(RevenueRecordResult.class, response);
        if (request != null) {
            RequestParams params = (RequestParams) request.getExtParam();
            if (response.isSuccess() && result != null) {
                RLog.info(TAG, "onQueryUserAccountHistory success");
                onSuccess(params, result, null);
            } else {
                RLog.error(TAG, "onQueryUserAccountHistory fail code = %d, errMsg = %s", response.getResponseCode(), response.getMessage());
                onFail("", response.getResponseCode(), response.getMessage(), params.getCallback(), null);
            }
        }
    }

    /**
     * Handles the 1045 purchase-report reply, sent by the payment flow or by doHangJob recovery. A
     * reply without a ReportPurchaseResult payload is dropped here with no callback. Success and
     * code -20 both count as reported: the caller gets REPORT_SUCCESS, then onSuccess, or
     * onFail(-20) so DoHangJobProxy can react. Subscription type 0 also makes the pay method run
     * doHangJob on the returned purchase. Any other code yields REPORT_FAIL, onFail and a cloud
     * log.
     */
    private void onReportPurchase(@NotNull IResponse response) {
        IRequest request = response.getRequest();
        ReportPurchaseResult result = getResponseData(ReportPurchaseResult.class, response);
        if (request != null && result != null) {
            String orderId = "";
            long uid = 0;
            long purchaseTime = 0;
            String gpOrderId = "";
            long delay = 0;
            // The ext param here is a ReportPurchaseReqParams built by either reportPurchase
            // overload; with null params the record keeps its defaults and the locals stay 0 or
            // empty.
            ReportPurchaseReqParams params = ((ReportPurchaseReqParams) request.getExtParam());
            HiidoReport.CReportResponse cReportResponse = new HiidoReport.CReportResponse();
            if (null != params) {
                // Purchase time and store order id are parsed from the JSON purchase data that was
                // reported; unparsable data gives 0 and an empty string.
                purchaseTime = getPurchaseTime(params.getData());
                gpOrderId = getGPOrderId(params.getData());
                delay = System.currentTimeMillis() - params.getRequestTime();
                cReportResponse.mPurchaseTime = purchaseTime + "";
                cReportResponse.mGPOrderId = gpOrderId;
                cReportResponse.mPaysource = params.getFrom();
                cReportResponse.mUid = params.getUid();
                cReportResponse.mDelay = delay + "";
                cReportResponse.mPayTraceId = params.getTraceid();
                cReportResponse.mPageId = mPageId;
                orderId = params.getOrderId();
                uid = params.getUid();
                cReportResponse.mOrderId = params.getOrderId();
                Context context = params.getContext();
                RouterInfo mRouterInfo = null;
                if (context != null) {
                    int requestCmd = request.getReqCommand();
                    RLog.info(TAG, "onReportPurchase---getRouterInfo  req.getCmd:" + params.getCmd() + "iRequest.getReqCommand:" + requestCmd);
                    // A request command of 0 is looked up as 1045, the purchase report command.
                    if (requestCmd == 0) {
                        requestCmd = 1045;
                    }
                    mRouterInfo = RouterInfoCenter.getRouterInfo(context.getApplicationContext(), requestCmd);
                }
                if (mRouterInfo == null) {
                    cReportResponse.mServiceName = mDefalutServiceName;
                    cReportResponse.mFunctionName = mDefalutFunctionName;
                } else {
                    cReportResponse.mServiceName = mRouterInfo.serviceName;
                    cReportResponse.mFunctionName = mRouterInfo.functionName;
                }
                RLog.info(TAG, "onReportPurchase---mDefalutServiceName:" + mDefalutServiceName
                        + "---mDefalutFunctionName:" + mDefalutFunctionName
                        + "---mRealFunctionName:" + cReportResponse.mServiceName
                        + "---mRealFunctionName:" + cReportResponse.mFunctionName);
                RLog.info(TAG, "onReportPurchase-reportResult - delay = %s, orderid = %s, uid = %s, purchaseTime = %s, gpOrderId = %s",
                        delay, params.getOrderId(), params.getUid(), purchaseTime, gpOrderId);
            }
            // Code -20 counts as reported: the branch sends REPORT_SUCCESS status like a success,
            // but the caller's final callback is onFail(-20) below instead of onSuccess.
            if ((response.isSuccess() || response.getResponseCode() == -20) && params != null) {
                PayCallBackBean callBackBean = new PayCallBackBean(orderId, params.getProductid(), gpOrderId, purchaseTime, null,
                        result.getPurchaseData(), result.getPurchaseSign(), PurchaseStatus.REPORT_SUCCESS);
                // Status updates reach only IPayCallback callbacks; a DoHangJobProxy, which is a
                // plain IResult, sees just onSuccess or onFail.
                if (params.getCallback() instanceof IPayCallback) {
                    ((IPayCallback) params.getCallback()).onPayStatus(PurchaseStatus.REPORT_SUCCESS, callBackBean);
                }
                RLog.info(TAG, "onReportPurchase-reportResult: success  orderid= %s ,delay = %s ,uid = %s, purchaseTime = %s, gpOrderId = %s ， SubscriptionType = %s",
                        params.getOrderId(), delay, params.getUid(), purchaseTime, gpOrderId, params.getSubscriptionType());
                // onFail and onSuccess may be posted to the main thread while the onPayStatus call
                // above ran on the current thread, so on a background thread the status arrives
                // first.
                if (response.getResponseCode() == -20) {
                    onFail("", response.getResponseCode(), "already reported! consumeOrder directly，code = -20!", params.getCallback(), callBackBean);
                } else {
                    onSuccess(params, "Report Purchase Success!", callBackBean);
                }
                // For subscription type 0 the purchase returned by the server is handed to the pay
                // method's doHangJob; its outcome is only recorded as events 8 and 9 and logged,
                // and does not change what the caller was told.
                if (params.getSubscriptionType() == 0) {
                    IPayMethod payMethod = params.getPayMethod();
                    long dohangRequestTime = System.currentTimeMillis();
                    // Copies into effectively final locals, because the anonymous callback below
                    // can capture only those, and purchaseTime, gpOrderId, uid and orderId were
                    // reassigned above.
                    long finalPurchaseTime = purchaseTime;
                    String finalGpOrderId = gpOrderId;
                    long finalUid = uid;
                    String finalOrderId = orderId;
                    // cReportResponse is shared with the event 6 and 100 block below: fields that
                    // one side sets and the other does not reset, such as mDelay and the service
                    // names, carry over into whichever record is sent later.
                    IResult<String> doHangJobCallBack = new IResult<String>() {
                        @Override
                        public void onSuccess(String msg, PayCallBackBean payCallBackBean) {
                            // The delay counts from just before doHangJob was called, not from the
                            // original report request.
                            long dohangJobdelay = System.currentTimeMillis() - dohangRequestTime;
                            cReportResponse.mServiceName = mDefalutServiceName;
                            cReportResponse.mFunctionName = mDefalutFunctionName;
                            cReportResponse.mPurchaseTime = finalPurchaseTime + "";
                            cReportResponse.mGPOrderId = finalGpOrderId;
                            cReportResponse.mUid = finalUid;
                            cReportResponse.mDelay = dohangJobdelay + "";
                            cReportResponse.mEventId = "8";
                            cReportResponse.mEventaliae = "\u7ee7\u7eed\u5b8c\u6210\u672a\u5b8c\u6210\u7684\u8ba2\u5355\u6210\u529f ";
                            cReportResponse.mErrCode = "0";
                            cReportResponse.mErrMsg = "dohangJob successdata:" + result.getPurchaseData() + "sign:" + result.getPurchaseSign();
                            iPayReporter.onDoHangJob(cReportResponse);
                            RLog.info(TAG, "dohangJob success: delay= %s, orderid= %s, uid= %s, purchaseTime = %s, gpOrderId = %s",
                                    dohangJobdelay, finalOrderId, finalUid, finalPurchaseTime, finalGpOrderId);
                        }

                        @Override
                        public void onFail(int code, String msg, PayCallBackBean payCallBackBean) {
                            long dohangJobdelay = System.currentTimeMillis() - dohangRequestTime;
                            cReportResponse.mServiceName = mDefalutServiceName;
                            cReportResponse.mFunctionName = mDefalutFunctionName;
                            cReportResponse.mPurchaseTime = finalPurchaseTime + "";
                            cReportResponse.mGPOrderId = finalGpOrderId;
                            cReportResponse.mUid = finalUid;
                            cReportResponse.mDelay = dohangJobdelay + "";
                            cReportResponse.mEventId = "9";
                            cReportResponse.mEventaliae = "\u7ee7\u7eed\u5b8c\u6210\u672a\u5b8c\u6210\u7684\u8ba2\u5355\u5931\u8d25";
                            cReportResponse.mErrCode = code + "";
                            cReportResponse.mErrMsg = "dohangJob fail,failReason:" + msg + "data:" + result.getPurchaseData() + "sign:" + result.getPurchaseSign();
                            iPayReporter.onDoHangJob(cReportResponse);
                            RLog.error(TAG, "dohangJob fail code = %d, errMsg = %s, orderid= %s, uid= %s, delay= %s, purchaseTime = %s, gpOrderId = %s",
                                    code, msg, finalOrderId, finalUid, dohangJobdelay, finalPurchaseTime, finalGpOrderId);
                            if (params != null && response != null && result != null) {
                                String errMsg = "dohangJob fail! failReason:" + msg;
                                // Failed doHangJob runs also go to the cloud log with the request
                                // params' text.
                                CloudLogHelper.sendLog("onDoHandJob", combiCloudLogString(code, errMsg, params.toString(), ""));
                            }
                        }
                    };
                    // The PurchaseInfo comes from the server reply's purchase data and sign rather
                    // than from the data that was reported.
                    payMethod.doHangJob(new PurchaseInfo(result.getPurchaseData(), result.getPurchaseSign()), doHangJobCallBack);
                }
                // Events 6 then 100 are sent through the same object; only the event id and alias
                // change between the two calls, so the summary carries the report's code and
                // message.
                if (iPayReporter != null) {
                    cReportResponse.mEventId = "6";
                    cReportResponse.mEventaliae = "\u51ed\u8bc1\u4e0a\u62a5\u6210\u529f";
                    cReportResponse.mErrCode = response.getResponseCode() + "";
                    if (response.getResponseCode() == -20) {
                        cReportResponse.mErrMsg = "already report success,consumeOrder directly\uff0ccode = -20!:" + response.getMessage();
                    } else {
                        cReportResponse.mErrMsg = "purchase report success:" + response.getMessage();
                    }
                    iPayReporter.onPurchaseReportResult(cReportResponse);
                    cReportResponse.mEventId = "100";
                    cReportResponse.mEventaliae = "\u8d2d\u4e70\u4e1a\u52a1\u6210\u529f";
                    iPayReporter.onPurchaseSummaryResult(cReportResponse);
                }
            } else {
                RLog.error(TAG, "onReportPurchase fail code = %d, errMsg = %s, orderid= %s, uid= %s, delay= %s, purchaseTime = %s, gpOrderId = %s",
                        response.getResponseCode(), response.getMessage(), orderId, uid, delay, purchaseTime, gpOrderId);
                // REPORT_FAIL path: the caller gets onFail, then events 7 and 101, a cloud log
                // with request and reply text, and last the REPORT_FAIL status.
                PayCallBackBean callBackBean = new PayCallBackBean(orderId, params.getProductid(), gpOrderId, purchaseTime, null,
                        result.getPurchaseData(), result.getPurchaseSign(), PurchaseStatus.REPORT_FAIL);
                onFail("", response.getResponseCode(), "purchase report fail:" + response.getMessage(), params.getCallback(), callBackBean);
                if (iPayReporter != null) {
                    cReportResponse.mEventId = "7";
                    cReportResponse.mEventaliae = "\u51ed\u8bc1\u4e0a\u62a5\u5931\u8d25";
                    cReportResponse.mErrCode = response.getResponseCode() + "";
                    cReportResponse.mErrMsg = "purchase report fail:" + response.getMessage();
                    iPayReporter.onPurchaseReportResult(cReportResponse);
                    cReportResponse.mEventId = "101";
                    cReportResponse.mEventaliae = "\u8d2d\u4e70\u4e1a\u52a1\u5931\u8d25";
                    iPayReporter.onPurchaseSummaryResult(cReportResponse);
                }
                if (null != params && null != response && null != result) {
                    String errMsg = "reportPurchase fail! failReason:" + response.getMessage();
                    CloudLogHelper.sendLog("onReportPurchase", combiCloudLogString(response.getResponseCode(), errMsg, params.toString(), result.toString()));
                }
                if (params != null && params.getCallback() instanceof IPayCallback) {
                    ((IPayCallback) params.getCallback()).onPayStatus(PurchaseStatus.REPORT_FAIL, callBackBean);
                }
            }
        }
    }


    /**
     * Handles the 1025 exchange reply: payload to onSuccess, otherwise the reply's code and
     * message to onFail.
     */
    private void onExchangeCurrency(@NotNull IResponse response) {
        IRequest request = response.getRequest();
        ExchangeResult result = getResponseData(ExchangeResult.class, response);
        if (request != null) {
            RequestParams params = (RequestParams) request.getExtParam();
            if (response.isSuccess() && result != null) {
                onSuccess(params, result, null);
                RLog.info(TAG, "onExchangeCurrency success");
            } else {
                RLog.error(TAG, "onExchangeCurrency fail code = %d, errMsg = %s", response.getResponseCode(), response.getMessage());
                onFail("", response.getResponseCode(), response.getMessage(), params.getCallback(), null);
            }
        }
    }

    /**
     * Handles the 1054 recharge-history reply with the same success rule as the other queries.
     */
    private void onQueryRechargeHistory(@NotNull IResponse response) {
        IRequest request = response.getRequest();
        RechargeHistoryResult result = getResponseData(RechargeHistoryResult.class, response);
        if (request != null) {
            RequestParams params = (RequestParams) request.getExtParam();
            if (response.isSuccess() && result != null) {
                onSuccess(params, result, null);
                RLog.info(TAG, "onQueryRechargeHistory success");
            } else {
                RLog.error(TAG, "onQueryRechargeHistory fail code = %d, errMsg = %s", response.getResponseCode(), response.getMessage());
                onFail("", response.getResponseCode(), response.getMessage(), params.getCallback(), null);
            }
        }
    }

    /**
     * 下单请求的返回处理
     */
    private void onOrderProduct(@NotNull IResponse response) {

        // Handles the 1022 order reply. On success a PAYTM_PAY order hands the PayOrderResult
        // straight to the caller, while other pay types report ORDER_SUCCESS and then start the
        // store payment, wrapped in PayCallbackProxy so the purchase report and records follow.
        IRequest request = response.getRequest();
        PayOrderResult result = getResponseData(PayOrderResult.class, response);
        if (request != null) {
            long uid = 0;
            int salePaySource = 0;
            String orderId = "";
            long delay = 0;
            // The ext param is the clone built in doOrderRequest, not the caller's own params
            // object.
            ChargeCurrencyReqParams requestParams = (ChargeCurrencyReqParams) request.getExtParam();
            HiidoReport.CReportResponse cReportResponse = new HiidoReport.CReportResponse();
            if (null != requestParams) {
                uid = requestParams.getUid();
                salePaySource = requestParams.getFrom();
                cReportResponse.mPaysource = salePaySource;
                cReportResponse.mUid = uid;
                delay = System.currentTimeMillis() - requestParams.getRequestTime();
                cReportResponse.mDelay = delay + "";
                RouterInfo mRouterInfo = null;
                Context context = requestParams.getContext();
                if (context != null) {
                    int requestCmd = request.getReqCommand();
                    RLog.info(TAG, "onOrderProduct---getRouterInfo  cmd:" + requestParams.getCmd() + "iRequest.getReqCommand:" + requestCmd);
                    // A request command of 0 is looked up as 1022, the order command.
                    if (requestCmd == 0) {
                        requestCmd = 1022;
                    }
                    mRouterInfo = RouterInfoCenter.getRouterInfo(context.getApplicationContext(), requestCmd);
                } else {
                    RLog.error(TAG, "onOrderProduct---context = null:");
                }
                if (mRouterInfo == null) {
                    cReportResponse.mServiceName = mDefalutServiceName;
                    cReportResponse.mFunctionName = mDefalutFunctionName;
                } else {
                    cReportResponse.mServiceName = mRouterInfo.serviceName;
                    cReportResponse.mFunctionName = mRouterInfo.functionName;
                }
            }
            RLog.info(TAG, "onOrderProduct---mDefalutServiceName:" + mDefalutServiceName
                    + "---mDefalutFunctionName:" + mDefalutFunctionName
                    + "---mRealFunctionName:" + cReportResponse.mServiceName
                    + "---mRealFunctionName:" + cReportResponse.mFunctionName);
            // The server order id is copied whenever a payload exists, so failure records can
            // still carry it.
            if (null != result) {
                orderId = result.getOrderId();
                cReportResponse.mOrderId = orderId;
            }
            if (response.isSuccess() && null != result && null != requestParams) {
                long temp = delay;
                RLog.info(TAG, "onOrderProduct --- order sucess! orderid = %s ,uid = %s , mDelay = %d",
                        result.getOrderId(), requestParams.getUid(), temp);
                // The pay URL from the order becomes the payLoad of PayCallbackProxy and the
                // payload argument of requestPay below.
                String url = result.getPayUrl();
                PayCallBackBean payCallBackBean = new PayCallBackBean(result.getOrderId(), requestParams.getProductId(),
                        null, requestParams.getRequestTime(), url, null, null, PurchaseStatus.ORDER_SUCCESS);
                // PAYTM_PAY stops at the order: the caller's onSuccess gets the PayOrderResult on
                // the main thread, and no store payment is started here.
                if (requestParams.getPayType() == PayType.PAYTM_PAY) {
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        ((IPayCallback) requestParams.getCallback()).onSuccess(result, payCallBackBean);
                    } else {
                        ThreadPool.getDefault().mainThreadIO().execute(() -> ((IPayCallback) requestParams.getCallback()).onSuccess(result, payCallBackBean));
                    }
                } else {
                    // Risk enhancement stays on unless the server sends exactly "true": "true"
                    // turns it off, while null, "false" or "TRUE" keep it on.
                    String s = result.getCloseRiskEnhance();
                    boolean enableEnhance = true;
                    if (s != null && s.equals("true")) {
                        enableEnhance = false;
                    }
                    // ORDER_SUCCESS is sent on the current thread before the payment request is
                    // made.
                    IPayCallback ipaycallback = (IPayCallback) requestParams.getCallback();
                    if (ipaycallback != null) {
                        ipaycallback.onPayStatus(PurchaseStatus.ORDER_SUCCESS, payCallBackBean);
                    }
                    // The proxy receives the server order id, so later records, callback beans and
                    // the purchase report carry it; the private requestPay branches on
                    // requestParams.getPayType(), the same value passed here as payType.
                    requestPay(requestParams.getContext(), requestParams, requestParams.getPayType(), requestParams.getProductId(), url, enableEnhance, new PayCallbackProxy(requestParams.getPayType(), result.getOrderId(), requestParams, url, ipaycallback));
                }
                // Event 1 marks a created order; it is sent after the payment has been requested.
                if (iPayReporter != null) {
                    cReportResponse.mEventId = "1";
                    cReportResponse.mEventaliae = "\u652f\u4ed8\u4e0b\u5355\u6210\u529f";
                    cReportResponse.mErrCode = response.getResponseCode() + "";
                    cReportResponse.mErrMsg = "order success!" + response.getMessage();
                    iPayReporter.onOrderResult(cReportResponse);
                }
            } else {
                // The failure path sends ORDER_FAIL status, then onFail (a PAYTM order gets its
                // one onFail before the status), then the order record (event "2") and the
                // summary record (event "101").
                long temp = delay;
                if (null != requestParams && null != result) {
                    RLog.error(TAG, "onOrderProduct -- order fail! orderid = %s ,uid = %s , mDelay = %d, code = %d, errMsg = %s", result.getOrderId(), requestParams.getUid(), temp, response.getResponseCode(), response.getMessage());
                } else {
                    RLog.error(TAG, "onOrderProduc -- order fail ! code = %d, errMsg = %s", response.getResponseCode(), response.getMessage());
                }
                // The failure bean has no order id and carries the request start time.
                PayCallBackBean payCallBackBean = new PayCallBackBean(null, requestParams.getProductId(), null, requestParams.getRequestTime(), null, null, null, PurchaseStatus.ORDER_FAIL);
                if (requestParams.getPayType() == PayType.PAYTM_PAY) {
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        ((IPayCallback) requestParams.getCallback()).onFail(response.getResponseCode(), "order fail, fialReason:" + response.getMessage(), null);
                    } else {
                        ThreadPool.getDefault().mainThreadIO().execute(() -> ((IPayCallback) requestParams.getCallback()).onFail(response.getResponseCode(), "order fail, fialReason:" + response.getMessage(), payCallBackBean));
                    }
                }
                if (null != requestParams) {
                    IPayCallback ipaycallback = (IPayCallback) requestParams.getCallback();
                    if (ipaycallback != null) {
                        ipaycallback.onPayStatus(PurchaseStatus.ORDER_FAIL, payCallBackBean);
                    }
                }
                if (requestParams.getPayType() != PayType.PAYTM_PAY) {
                    onFail(request.getReqSeq(), response.getResponseCode(), "order fial, fialReason:" + response.getMessage(), requestParams.getCallback(), payCallBackBean);
                }
                if (iPayReporter != null) {
                    cReportResponse.mEventId = "2";
                    cReportResponse.mEventaliae = "\u652f\u4ed8\u4e0b\u5355\u5931\u8d25";
                    cReportResponse.mErrCode = response.getResponseCode() + "";
                    cReportResponse.mErrMsg = "order fial, fialReason:" + response.getMessage();
                    iPayReporter.onOrderResult(cReportResponse);

                    cReportResponse.mEventId = "101";
                    cReportResponse.mEventaliae = "\u8d2d\u4e70\u4e1a\u52a1\u5931\u8d25";
                    iPayReporter.onPurchaseSummaryResult(cReportResponse);
                }
                // The cloud log includes the reply payload's text when there is one, otherwise an
                // empty response part.
                CloudLogHelper.sendLog("onOrderProduct", result != null ? combiCloudLogString(response.getResponseCode(), "order fial, fialReason:" + response.getMessage(), requestParams.toString(), result.toString()) : combiCloudLogString(response.getResponseCode(), "order fial, fialReason:" + response.getMessage(), requestParams.toString(), ""));
            }
        }
    }

    /**
     * Pushed charge message: an empty payload is ignored; otherwise listeners are notified on the
     * main thread, directly if already there or through mainThreadIO.
     */
    private void onCurrencyChargeMessage(@NotNull IResponse response) {
        CurrencyChargeMessage result = getResponseData(CurrencyChargeMessage.class, response);
        if (result == null) return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            onCurrencyChargeMessage(result);
        } else {
            ThreadPool.getDefault().mainThreadIO().execute(() -> onCurrencyChargeMessage(result));
        }
    }

    /**
     * Delivers to listeners in the order they were added.
     */
    private void onCurrencyChargeMessage(@NotNull CurrencyChargeMessage message) {
        for (IAppPayServiceListener listener : this.listeners) {
            listener.onCurrencyChargeMessage(message);
        }
    }


    /**
     * Pushed consume-confirm message, handled like the charge message: a null payload is ignored
     * and listeners are called on the main thread.
     */
    private void onConsumeConfirmMessage(@NotNull IResponse response) {
        ConsumeConfirmMessage result = getResponseData(ConsumeConfirmMessage.class, response);
        if (result == null) return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            onConsumeConfirmMessage(result);
        } else {
            ThreadPool.getDefault().mainThreadIO().execute(() -> onConsumeConfirmMessage(result));
        }
    }

    private void onConsumeConfirmMessage(@NotNull ConsumeConfirmMessage message) {
        for (IAppPayServiceListener listener : this.listeners) {
            listener.onConsumeConfirmMessage(message);
        }
    }

    /**
     * Pushed account-delay message, with the same main-thread hand-off as the other two pushes.
     */
    private void onAccountDelayMessage(@NotNull IResponse response) {
        AccountDelayMessage result = getResponseData(AccountDelayMessage.class, response);
        if (result == null) return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            onAccountDelayMessage(result);
        } else {
            ThreadPool.getDefault().mainThreadIO().execute(() -> onAccountDelayMessage(result));
        }
    }

    private void onAccountDelayMessage(@NotNull AccountDelayMessage message) {
        for (IAppPayServiceListener listener : this.listeners) {
            listener.onAccountDelayMessage(message);
        }
    }


    /**
     * Stores the callback, start time and a new trace id in the params before sending, because
     * onQueryProductList reads all three back from the request's ext param. Null params or
     * callback return without any call.
     */
    @Override
    public void queryProductList(@NonNull QueryCurrencyReqParams queryCurrencyReqParams, final IResult<ProductListResult> callback) {
        if (!checkNotNull(queryCurrencyReqParams, callback)) {
            return;
        }
        queryCurrencyReqParams.setCallback(callback);
        queryCurrencyReqParams.setRequestTime(System.currentTimeMillis());
        queryCurrencyReqParams.setTraceid(TraceIdUtil.newTraceId());
        IRequest request = revenueService.obtainRequest(1021, queryCurrencyReqParams);
        request.setExtParam(queryCurrencyReqParams);
        revenueService.sendRequest(request);
    }

    /**
     * Builds a product list from a JSON file in the app's assets instead of the server, parsing it
     * with the same GetChargeCurrencyConfigResponse as a server reply. Results come back on the
     * calling thread, not posted to the main thread.
     */
    @Override
    public void queryLocalProductList(@NonNull String filename, final Context context, final IResult<ProductListResult> callback) {
        // With no callback there is nowhere to report, so the call just returns.
        if (callback == null) {
            RLog.error(TAG, "queryLocalProductList: callback is null, return.");
            return;
        }
        if (context == null || filename.isEmpty()) {
            RLog.error(TAG, "params is illegal");
            callback.onFail(-1, "params is illegal.", null);
            return;
        }

        try {
            InputStream inputStream = context.getAssets().open(filename);
            // The whole file is read into one buffer sized by available(); new String uses the
            // platform default charset, UTF-8 on Android.
            int len = inputStream.available();
            byte[] data = new byte[len];
            inputStream.read(data);
            inputStream.close();
            String result = new String(data);
            GetChargeCurrencyConfigResponse getChargeCurrencyConfigResponse = new GetChargeCurrencyConfigResponse(result);
            // Only the currency type and config list from the parsed response are passed on; the
            // bean is null.
            callback.onSuccess(new ProductListResult(getChargeCurrencyConfigResponse.currencyType, getChargeCurrencyConfigResponse.confList), null);
        } catch (IOException e) {
            RLog.error(TAG, "queryLocalProductList: read local file IOException:", e);
            callback.onFail(-1, e.getMessage(), null);
        } catch (Exception e) {
            RLog.error(TAG, "queryLocalProductList: read local file error:", e);
            callback.onFail(-1, e.getMessage(), null);
        }
    }

    /**
     * Same flow as queryProductList on command 1060; onQueryProductListChannels reads back the
     * callback, start time and trace id.
     */
    @Override
    public void queryProductListChannels(@NonNull QueryCurrencyChannelsReqParams queryCurrencyChannelsReqParams, IResult<ProductListResult> callback) {
        if (!checkNotNull(queryCurrencyChannelsReqParams, callback)) {
            return;
        }

        queryCurrencyChannelsReqParams.setCallback(callback);
        queryCurrencyChannelsReqParams.setRequestTime(System.currentTimeMillis());
        queryCurrencyChannelsReqParams.setTraceid(TraceIdUtil.newTraceId());
        IRequest request = revenueService.obtainRequest(1060, queryCurrencyChannelsReqParams);
        request.setExtParam(queryCurrencyChannelsReqParams);
        revenueService.sendRequest(request);
    }

    /**
     * Sends command 1047 with only the callback stored; no start time or trace id is set, and
     * onGetUserCouponStore sends no record that would need them.
     */
    @Override
    public void GetUserCouponStore(@NonNull GetUserCouponStoreParams params, IResult<UserCouponStoreResult> callback) {
        if (!checkNotNull(params, callback)) {
            return;
        }

        params.setCallback(callback);
        IRequest request = revenueService.obtainRequest(1047, params);
        request.setExtParam(params);
        revenueService.sendRequest(request);
    }

    /**
     * Sends command 1052; the reply goes to onGetChargeCouponDiscount.
     */
    @Override
    public void GetChargeCouponDiscount(@NonNull GetChargeCouponDiscountReqParams params, IResult<CouponDiscountResult> callback) {
        if (!checkNotNull(params, callback)) {
            return;
        }

        params.setCallback(callback);
        IRequest request = revenueService.obtainRequest(1052, params);
        request.setExtParam(params);
        revenueService.sendRequest(request);
    }

    /**
     * Sends command 1026; the reply goes to onGetHasChargeInActivity.
     */
    @Override
    public void GetHasChargeInActivity(@NonNull GetHasChargeInActivityReqParams params, IResult<HasChargeInActivityResult> callback) {
        if (!checkNotNull(params, callback)) {
            return;
        }

        params.setCallback(callback);
        IRequest request = revenueService.obtainRequest(1026, params);
        request.setExtParam(params);
        revenueService.sendRequest(request);
    }

    /**
     * Defaults retry count, interval and timeout to 0.
     */
    @Override
    public void payWithProductInfo(@NonNull Activity activity, @NonNull ChargeCurrencyReqParams params, @NonNull ProductInfo product, @NonNull PayType payType, IPayCallback<String> callback) {
        payWithProductInfo(activity, params, product, payType, 0, 0, 0, callback);
    }

    /**
     * Creates a server order first through doOrderRequest, as orderWithProductInfo does; payment
     * follows only when the order reply arrives.
     */
    @Override
    public void payWithProductInfo(@NonNull Activity activity, @NonNull ChargeCurrencyReqParams params, @NonNull ProductInfo product, @NonNull PayType payType, int retryCount, int intervalMs, int retryInterval, IPayCallback<String> callback) {
        RLog.info(TAG, "---payWithProductInfo---");
        doOrderRequest(activity, params, product, payType, retryCount, intervalMs, retryInterval, callback);
    }

    /**
     * Defaults retry count, interval and timeout to 0.
     */
    @Override
    public void payWithProductId(@NonNull Activity activity, @NonNull ProductInfo productInfo, @NonNull ChargeCurrencyReqParams reqParams, String payLoad, PayType payType, IPayCallback<String> callback) {
        payWithProductId(activity, productInfo, reqParams, payLoad, payType, 0, 0, 0, callback);
    }

    /**
     * Skips the server order: the store payment starts at once with an empty order id, and the
     * event 0 record is sent afterwards whether or not the payment request was made.
     */
    @Override
    public void payWithProductId(@NonNull Activity activity, @NonNull ProductInfo productInfo, @NonNull ChargeCurrencyReqParams reqParams, String payLoad, PayType payType, int retryCount, int intervalMs, int retryTimeout, IPayCallback<String> callback) {
        requestPayWithRetry(activity, reqParams, payType, productInfo.productId, payLoad, retryCount, intervalMs, retryTimeout, callback);
        //日志统计，发起支付请求
        HiidoReport.CReportResponse cReportResponse = new HiidoReport.CReportResponse();
        cReportResponse.mPaysource = reqParams.getFrom();
        cReportResponse.mUid = reqParams.getUid();
        if (iPayReporter != null) {
            cReportResponse.mEventId = "0";
            cReportResponse.mEventaliae = "\u652f\u4ed8\u8bf7\u6c42";
            cReportResponse.mErrCode = "0";
            cReportResponse.mErrMsg = "payWithProductId-doOrderRequest(发起下单请求)";
            iPayReporter.onRequestPay(cReportResponse);
        }
        RLog.info(TAG, "doOrderRequest(下单请求)---reqParams:" + reqParams.getPayType() + " " + reqParams.getSubscriptionType()
                + " " + reqParams.getCid() + "requestTime:" + reqParams + "--uid:" + reqParams.getUid() + "--productId:" + reqParams.getProductId());
    }

    /**
     * Defaults retry count, interval and timeout to 0.
     */
    @Override
    public void orderWithProductInfo(@NonNull Activity activity, @NonNull ChargeCurrencyReqParams params, @NonNull ProductInfo product, @NonNull PayType payType, IPayCallback<PayOrderResult> callback) {
        orderWithProductInfo(activity, params, product, payType, 0, 0, 0, callback);
    }

    /**
     * Same path as payWithProductInfo; the callback type differs, but both reach doOrderRequest as
     * a raw IPayCallback.
     */
    @Override
    public void orderWithProductInfo(@NonNull Activity activity, @NonNull ChargeCurrencyReqParams params, @NonNull ProductInfo product, @NonNull PayType payType, int retryCount, int intervalMs, int retryInterval, IPayCallback<PayOrderResult> callback) {
        doOrderRequest(activity, params, product, payType, retryCount, intervalMs, retryInterval, callback);
    }


    /**
     * Starts a purchase by creating a server order (1022); onOrderProduct continues with payment
     * when the reply arrives. Null params or callback return silently, and an unsupported pay type
     * fails with NOT_SUPPORT before any status is sent.
     */
    private void doOrderRequest(@NonNull Activity activity, @NonNull ChargeCurrencyReqParams params, @NonNull ProductInfo product, @NonNull PayType payType, int retryCount, int intervalMs, int retryInterval, IPayCallback callback) {
        RLog.info(TAG, "---doOrderRequest---");
        if (!this.checkNotNull(params, callback)) {
            return;
        }
        long requestTime = System.currentTimeMillis();
        // 是否支持该支付方式
        if (!isSupported(activity, payType)) {
            PayCallBackBean payCallBackBean = new PayCallBackBean(null, product.productId, null, requestTime, null, null, null, PurchaseStatus.ORDER_FAIL);
            callback.onFail(IPayMethod.Status.NOT_SUPPORT.getCode(), IPayMethod.Status.NOT_SUPPORT.getMessage(), payCallBackBean);
            return;
        }
        // The caller's params are updated first so the clone below carries the context, callback,
        // pay channel and method, product fields and trace id.
        params.setContext(activity);
        params.setCallback(callback);
        params.setPayChannel(payType.getChannel());
        params.setPayMethod(payType.getMethod());
        // 设置请求的产品信息
        params.setSrcAmount(product.srcAmount);
        params.setProductId(product.productId);
        params.setCid(product.cid);

        params.setTraceid(TraceIdUtil.newTraceId());
        // Retry settings and the remaining fields are set on the clone only; the retryInterval
        // argument becomes the clone's timeout, and the clone is what the order reply and the
        // payment use.
        ChargeCurrencyReqParams reqParams = ChargeCurrencyReqParams.Companion.clone(params);
        reqParams.setRetryCount(retryCount);
        reqParams.setIntervalMs(intervalMs);
        reqParams.setTimeOutMs(retryInterval);
        reqParams.setPayType(payType);
        reqParams.setProductId(params.getProductId());
        reqParams.setFrom(params.getFrom());
        reqParams.setSubscriptionType(params.getSubscriptionType());
        reqParams.setOldProductId(params.getOldProductId());
        reqParams.setProrationMode(params.getProrationMode());
        reqParams.setReturnUrl(params.getReturnUrl());
        reqParams.setExpand(params.getExpand());

        reqParams.setRequestTime(requestTime);
        reqParams.setTokenCallback(params.getTokenCallback());
        reqParams.setTraceid(params.getTraceid());
        reqParams.setFrom(params.getFrom());
        // The token is refreshed through IToken before sending; a null new token keeps whatever
        // token the clone already has.
        IToken token = params.getTokenCallback();
        if (token != null) {
            String newToken = token.onUpdateToken();
            if (newToken != null) {
                reqParams.setToken(newToken);
                RLog.info(TAG, "doOrderRequest---token updated");
            }
        }
        reqParams.setCid(params.getCid());

        if (payType == PayType.GOOGLE_PLAY && params.getSubscriptionType() != 0) {
            int UsedChannel = params.getUsedChannel();
            params.setUsedChannel(UsedChannel);
            reqParams.setUsedChannel(UsedChannel);
        }
        reqParams.setCurrencyType(params.getCurrencyType());
        RLog.info(TAG, "doOrderRequest---reqParams:" + reqParams.getPayType() + " " + reqParams.getSubscriptionType() + " " + reqParams.getCid() + "requestTime:" + requestTime + "--uid:" + reqParams.getUid() + "--productId:" + reqParams.getProductId());
        // 充值开始
        PayCallBackBean payCallBackBean = new PayCallBackBean(null, reqParams.getProductId(), null, reqParams.getRequestTime(), null, null, null, PurchaseStatus.ORDER_START);
        // ORDER_START is delivered on the caller's thread before the request is sent, so it
        // precedes any order reply callback.
        callback.onPayStatus(PurchaseStatus.ORDER_START, payCallBackBean);
        // 先创建订单
        IRequest request = revenueService.obtainRequest(1022, reqParams);
        // The clone travels as the ext param; onOrderProduct casts it back to
        // ChargeCurrencyReqParams.
        request.setExtParam(reqParams);
        revenueService.sendRequest(request);
        HiidoReport.CReportResponse cReportResponse = new HiidoReport.CReportResponse();
        cReportResponse.mPaysource = params.getFrom();
        cReportResponse.mUid = params.getUid();
        cReportResponse.mPayTraceId = params.getTraceid();
        cReportResponse.mPageId = mPageId;
        // Here the router lookup uses the params' own cmd value and the Activity's application
        // context, unlike the reply handlers, which key on the request command.
        RouterInfo mRouterInfo = RouterInfoCenter.getRouterInfo(activity.getApplicationContext(), reqParams.getCmd());

        if (mRouterInfo == null) {
            cReportResponse.mServiceName = mDefalutServiceName;
            cReportResponse.mFunctionName = mDefalutFunctionName;
        } else {
            cReportResponse.mServiceName = mRouterInfo.serviceName;
            cReportResponse.mFunctionName = mRouterInfo.functionName;
        }
        RLog.info(TAG, "doOrderRequest---mServiceName:" + cReportResponse.mServiceName + "---mFunctionName" + cReportResponse.mFunctionName);
        // Event 0 marks the payment request; it is sent after the order request has gone out.
        if (iPayReporter != null) {
            cReportResponse.mEventId = "0";
            cReportResponse.mEventaliae = "\u652f\u4ed8\u8bf7\u6c42";
            cReportResponse.mErrCode = "0";
            cReportResponse.mErrMsg = "doOrderRequest";
            iPayReporter.onRequestPay(cReportResponse);
        }
    }

    /**
     * Sends command 1005; the reply goes to onQueryUserAccount.
     */
    @Override
    public void queryMyBalance(@NonNull QueryCurrencyReqParams params, IResult<MyBalanceResult> callback) {
        if (!checkNotNull(params, callback)) {
            return;
        }

        params.setCallback(callback);
        IRequest request = revenueService.obtainRequest(1005, params);
        request.setExtParam(params);
        revenueService.sendRequest(request);
    }

    /**
     * Sends command 1046; the reply goes to onQueryUserAccountHistory.
     */
    @Override
    public void queryRevenueRecordByUid(@NonNull QueryUserAccountHistoryReqParams params, IResult<RevenueRecordResult> callback) {
        if (!checkNotNull(params, callback)) {
            return;
        }

        params.setCallback(callback);
        IRequest request = revenueService.obtainRequest(1046, params);
        request.setExtParam(params);
        revenueService.sendRequest(request);
    }

    /**
     * Sends command 1025; the reply goes to onExchangeCurrency.
     */
    @Override
    public void exchangeCurrency(@NonNull ExchangeCurrencyReqParams params, IResult<ExchangeResult> callback) {
        if (!checkNotNull(params, callback)) {
            return;
        }

        params.setCallback(callback);
        IRequest request = revenueService.obtainRequest(1025, params);
        request.setExtParam(params);
        revenueService.sendRequest(request);
    }

    /**
     * Sends command 1054; the reply goes to onQueryRechargeHistory.
     */
    @Override
    public void queryRechargeHistory(@NonNull QueryRechargeHistoryReqParams params, IResult<RechargeHistoryResult> callback) {
        if (!checkNotNull(params, callback)) {
            return;
        }

        params.setCallback(callback);
        IRequest request = revenueService.obtainRequest(1054, params);
        request.setExtParam(params);
        revenueService.sendRequest(request);
    }

    /**
     * A pay type with no method in PayMethodFactory counts as unsupported.
     */
    @Override
    public boolean isSupported(Activity activity, PayType payType) {
        // 通过支付方式映射相应支付服务，查询是否支持该支付方式
        IPayMethod method = PayMethodFactory.valueOf(payType);
        if (method != null) {
            return method.isSupported(activity);
        }
        return false;
    }

    /**
     * Narrows hasHangPayJobs to its first pending purchase. The adapter reads element 0, so it
     * relies on the pay method reporting success with at least one purchase; failures pass through
     * with a null bean.
     */
    @Override
    public boolean hasHangPayJob(Activity activity, PayType payType, IResult<PurchaseInfo> callback) {
        IResult<List<PurchaseInfo>> cb = new IResult<List<PurchaseInfo>>() {
            @Override
            public void onSuccess(List<PurchaseInfo> purchaseInfo, PayCallBackBean failBean) {
                PurchaseInfo purchaseInfo1 = purchaseInfo.get(0);
                callback.onSuccess(purchaseInfo1, null);
            }

            @Override
            public void onFail(int code, String failReason, PayCallBackBean failBean) {
                callback.onFail(code, failReason, null);
            }
        };

        // hasHangPayJobs returns false on each path, so the answer arrives only through the
        // callback.
        return this.hasHangPayJobs(activity, payType, cb);
    }

    /**
     * Same narrowing as hasHangPayJob, over pending subscriptions.
     */
    @Override
    public boolean hasHangSubscribeJob(Activity activity, PayType payType, IResult<PurchaseInfo> callback) {

        IResult<List<PurchaseInfo>> cb = new IResult<List<PurchaseInfo>>() {
            @Override
            public void onSuccess(List<PurchaseInfo> purchaseInfo, PayCallBackBean failBean) {
                PurchaseInfo purchaseInfo1 = purchaseInfo.get(0);
                callback.onSuccess(purchaseInfo1, null);
            }

            @Override
            public void onFail(int code, String failReason, PayCallBackBean failBean) {
                callback.onFail(code, failReason, null);
            }
        };
        return this.hasHangSubscribeJobs(activity, payType, cb);
    }

    /**
     * Asks the pay method for unfinished purchases. A null callback returns false with no call,
     * and an unsupported type fails with the NOT_SUPPORT code. The returned false says nothing
     * about whether jobs exist.
     */
    @Override
    public boolean hasHangPayJobs(Activity activity, PayType payType, IResult<List<PurchaseInfo>> callback) {
        if (callback == null) {
            return false;
        }
        if (!isSupported(activity, payType)) {
            callback.onFail(IPayMethod.Status.NOT_SUPPORT.getCode(), IPayMethod.Status.NOT_SUPPORT.getMessage(), null);
            return false;
        }
        // 通过支付方式映射相应支付服务，查询是否有未完成订单
        IPayMethod method = PayMethodFactory.valueOf(payType);
        if (method != null) {

            // The wrapper only adds logging; results and beans pass through unchanged.
            IResult<List<PurchaseInfo>> cb = new IResult<List<PurchaseInfo>>() {
                @Override
                public void onSuccess(List<PurchaseInfo> purchaseInfo, PayCallBackBean failBean) {
                    RLog.info(TAG, "hasHangPayJobs result =%s", purchaseInfo);
                    callback.onSuccess(purchaseInfo, failBean);
                }

                @Override
                public void onFail(int code, String failReason, PayCallBackBean failBean) {
                    RLog.error(TAG, "hasHangPayJobs fail code = %d, failReason = %s", code, failReason);
                    callback.onFail(code, failReason, failBean);
                }
            };
            method.hasHangPayJobs(activity, cb);
        }
        return false;
    }

    /**
     * Like hasHangPayJobs for subscriptions, but an unsupported type fails with -1 and "not
     * support", and a failure from the pay method also sends a summary record with event 101.
     */
    @Override
    public boolean hasHangSubscribeJobs(Activity activity, PayType payType, IResult<List<PurchaseInfo>> callback) {
        if (callback == null) {
            return false;
        }
        if (!isSupported(activity, payType)) {
            callback.onFail(-1, "not support", null);
            return false;
        }
        // 通过支付方式映射相应支付服务，查询是否有未完成订单
        IPayMethod method = PayMethodFactory.valueOf(payType);
        if (method != null) {
            // The record is built before the query and filled only if it fails, so it carries no
            // page id, uid or pay source.
            HiidoReport.CReportResponse cReportResponse = new HiidoReport.CReportResponse();
            IResult<List<PurchaseInfo>> cb = new IResult<List<PurchaseInfo>>() {
                @Override
                public void onSuccess(List<PurchaseInfo> purchaseInfo, PayCallBackBean failBean) {
                    RLog.info(TAG, "hasHangSubscribeJob result =%s", purchaseInfo);
                    callback.onSuccess(purchaseInfo, failBean);
                }

                @Override
                public void onFail(int code, String failReason, PayCallBackBean failBean) {
                    RLog.error(TAG, "hasHangSubscribeJob fail code = %d, failReason = %s", code, failReason);
                    callback.onFail(code, failReason, failBean);
                    cReportResponse.mEventId = "101";
                    cReportResponse.mErrCode = code + "";
                    cReportResponse.mErrMsg = failReason;
                    iPayReporter.onPurchaseSummaryResult(cReportResponse);
                }
            };
            method.hasHangSubscribeJobs(activity, cb);
        }
        return false;
    }


    /**
     * Clears pending purchases through the pay method, passing the caller's callback straight
     * through; a null callback or an unsupported type stops first, the latter with -1.
     */
    @Override
    public void clearHangJob(Activity activity, PayType payType, int retryCount, IResult<PurchaseInfo> callback) {
        if (callback == null) {
            return;
        }
        if (!isSupported(activity, payType)) {
            callback.onFail(-1, "not support", null);
            return;
        }
        IPayMethod method = PayMethodFactory.valueOf(payType);
        if (method != null) {
            method.clearHangPayJob(activity, retryCount, callback);
        }
    }

    /**
     * Defaults retry count, interval and timeout to 0.
     */
    @Override
    public boolean doHangJob(@NonNull Activity activity, @NonNull ReportPurchaseReqParams params, PayType payType, IResult<String> callback) {
        return doHangJob(activity, params, payType, 0, 0, 0, callback);
    }

    /**
     * Re-reports a pending purchase found earlier, so the params must already hold a PurchaseInfo.
     * Its data and signature go out as a 1045 report with a DoHangJobProxy as callback, and
     * onReportPurchase's result reaches the caller through that proxy. Returns true only when the
     * report was sent.
     */
    @Override
    public boolean doHangJob(@NonNull Activity activity, @NonNull ReportPurchaseReqParams reportPurchaseParams, @NonNull PayType payType, int retryCount, int intervalMs, int retryInterval, IResult<String> callback) {
        RLog.info(TAG, "---doHangJob---");
        if (!checkNotNull(reportPurchaseParams, callback)) {
            return false;
        }
        IPayMethod method = PayMethodFactory.valueOf(payType);
        HiidoReport.CReportResponse cReportResponse = new HiidoReport.CReportResponse();
        cReportResponse.mPaysource = reportPurchaseParams.getFrom();
        cReportResponse.mUid = reportPurchaseParams.getUid();
        cReportResponse.mOrderId = reportPurchaseParams.getOrderId();
        if (method != null && method.isSupported(activity)) {
            // Without a PurchaseInfo the call fails with -1, then sends summary event 101 and
            // doHangJob event 9 through the same record.
            if (reportPurchaseParams.getPurchaseInfo() == null) {
                //if not invoke hasHangPayJob first, abort doHangJob.
                String errorString01 = "doHangJob fail: please call hasHangPayJob first";
                callback.onFail(-1, errorString01, null);
                cReportResponse.mErrCode = "-1";
                cReportResponse.mErrMsg = errorString01;
                cReportResponse.mEventId = "101";
                iPayReporter.onPurchaseSummaryResult(cReportResponse);
                cReportResponse.mEventId = "9";
                cReportResponse.mEventaliae = "\u7ee7\u7eed\u5b8c\u6210\u672a\u5b8c\u6210\u7684\u8ba2\u5355\u5931\u8d25";
                iPayReporter.onDoHangJob(cReportResponse);
                RLog.error(TAG, "doHangJob fail: please call hasHangPayJob first. code = %d, OrderId = %s ,  uid = %s ", -1, reportPurchaseParams.getOrderId(), reportPurchaseParams.getUid());
                return false;
            }
            // These settings change the caller's params, which then serve as the ext param of the
            // report request.
            reportPurchaseParams.setContext(activity);
            // 请求时所携带的参数信息
            reportPurchaseParams.setRetryCount(retryCount);
            reportPurchaseParams.setIntervalMs(intervalMs);
            reportPurchaseParams.setTimeOutMs(retryInterval);
            reportPurchaseParams.setPayMethod(method);
            // 回调
            reportPurchaseParams.setCallback(new DoHangJobProxy(reportPurchaseParams, reportPurchaseParams.getPurchaseInfo(), payType, callback));
            reportPurchaseParams.setRequestTime(System.currentTimeMillis());
            this.reportPurchase(reportPurchaseParams, reportPurchaseParams.getPurchaseInfo().data, reportPurchaseParams.getPurchaseInfo().signature);
            return true;
        } else {
            if (callback != null) {
                String errorString02 = "doHangJob fail : not support pay method";
                callback.onFail(-1, errorString02, null);
                cReportResponse.mErrCode = "-1";
                cReportResponse.mErrMsg = errorString02;
                cReportResponse.mEventId = "101";
                iPayReporter.onPurchaseSummaryResult(cReportResponse);
                cReportResponse.mEventId = "9";
                cReportResponse.mEventaliae = "\u7ee7\u7eed\u5b8c\u6210\u672a\u5b8c\u6210\u7684\u8ba2\u5355\u5931\u8d25";
                iPayReporter.onDoHangJob(cReportResponse);
                RLog.error(TAG, "doHangJob fail : not support pay method. code = %d, OrderId = %s ,  uid = %s ", -1, reportPurchaseParams.getOrderId(), reportPurchaseParams.getUid());
            }
        }
        return false;
    }

    /**
     * Recovers a stuck purchase by product id: the pay method looks up purchase history for that
     * product, and a found purchase is re-reported (1045) with packageName added to its JSON data
     * and a DoHangJobProxy as callback. Returns false only for a null callback; an unsupported
     * type still returns true after failing with NOT_SUPPORT.
     */
    @Override
    public boolean doHangJobByProductId(@NotNull Activity act, @NotNull DoHangPayJobReqParams reportPurchaseParams, PayType payType, int retryCount, int intervalMs, int retryTimeout, IResult<String> callback) {
        RLog.info(TAG, "---doHangJobByProductId---");
        if (callback == null) {
            return false;
        }
        HiidoReport.CReportResponse cReportResponse = new HiidoReport.CReportResponse();
        cReportResponse.mPaysource = reportPurchaseParams.getFrom();
        cReportResponse.mUid = reportPurchaseParams.getUid();
        IPayMethod pay = PayMethodFactory.valueOf(payType);
        if (pay != null && pay.isSupported(act)) {
            IResult<PurchaseInfo> hasHangPayJobCallback = new IResult<PurchaseInfo>() {
                @Override
                public void onSuccess(PurchaseInfo purchaseInfo, PayCallBackBean failBean) {
                    reportPurchaseParams.setContext(act);
                    // 请求时所携带的参数信息
                    reportPurchaseParams.setRetryCount(retryCount);
                    reportPurchaseParams.setIntervalMs(intervalMs);
                    reportPurchaseParams.setTimeOutMs(retryTimeout);
                    reportPurchaseParams.setPayMethod(pay);
                    reportPurchaseParams.setRequestTime(System.currentTimeMillis());
                    // Copies the value from getProductId into the field read through getProductid,
                    // which onReportPurchase uses for the callback bean's product.
                    reportPurchaseParams.setProductid(reportPurchaseParams.getProductId());
                    reportPurchaseParams.setCallback(new DoHangJobProxy(reportPurchaseParams, purchaseInfo, payType, callback));
                    // 在 purchaseData 中补充 packageName
                    String sign = purchaseInfo.data;
                    // If the purchase data is not valid JSON, packageName is not added and the
                    // original data is reported unchanged.
                    try {
                        JSONObject jsonObject = new JSONObject(sign);
                        jsonObject.put("packageName", reportPurchaseParams.getPackageName());
                        sign = jsonObject.toString();
                    } catch (JSONException e) {
                        RLog.error(TAG, "doHangJobByProductId fail errMsg = %s", e.getMessage());
                    }
                    AppPayServiceImpl.this.reportPurchase(reportPurchaseParams, sign, purchaseInfo.signature);
                    // Event 102 is sent as soon as the report has been sent, before the server
                    // replies; the final outcome reaches the caller through DoHangJobProxy.
                    cReportResponse.mErrCode = "0";
                    cReportResponse.mErrMsg = "处理卡单成功";
                    cReportResponse.mEventId = "102";
                    cReportResponse.mEventaliae = "\u5904\u7406\u5361\u5355\u6210\u529f";
                    iPayReporter.onDoHangJobByProductId(cReportResponse);
                }

                @Override
                public void onFail(int code, String msg, PayCallBackBean failBean) {
                    callback.onFail(code, msg, failBean);
                    cReportResponse.mErrCode = code + "";
                    cReportResponse.mErrMsg = msg;
                    cReportResponse.mEventId = "103";
                    cReportResponse.mEventaliae = "\u5904\u7406\u5361\u5355\u5931\u8d25";
                    iPayReporter.onDoHangJobByProductId(cReportResponse);
                }
            };
            // The pay method answers through hasHangPayJobCallback; the report and event 102
            // happen only on its success.
            pay.queryHistoryPurchaseByProductId(reportPurchaseParams.getProductId(), hasHangPayJobCallback);
        } else {
            callback.onFail(IPayMethod.Status.NOT_SUPPORT.getCode(), IPayMethod.Status.NOT_SUPPORT.getMessage(), null);
        }
        return true;
    }


    /**
     * Fetches store product details through the pay method, logging both outcomes; an unknown or
     * unsupported type fails with NOT_SUPPORT.
     */
    @Override
    public void querySkuDetails(Activity activity, PayType payType, List<String> skuIds, String skuType, IResult<List<SkuDetailInfo>> callback) {
        IPayMethod method = PayMethodFactory.valueOf(payType);
        // 通过支付方式映射相应支付服务，查询该产品配置信息
        if (method != null && method.isSupported(activity)) {
            IResult<List<SkuDetailInfo>> cb = new IResult<List<SkuDetailInfo>>() {
                @Override
                public void onSuccess(List<SkuDetailInfo> skuDetailInfo, PayCallBackBean failBean) {
                    RLog.info(TAG, "querySkuDetails onSuccess result = %s", skuDetailInfo.toString());
                    callback.onSuccess(skuDetailInfo, failBean);
                }

                @Override
                public void onFail(int code, String failReason, PayCallBackBean failBean) {
                    RLog.info(TAG, "querySkuDetails onFail code = %s, failReason = %s", code, failReason);
                    callback.onFail(code, failReason, failBean);
                }
            };
            method.querySkuDetails(activity, skuIds, skuType, cb);
        } else {
            callback.onFail(IPayMethod.Status.NOT_SUPPORT.getCode(), IPayMethod.Status.NOT_SUPPORT.getMessage(), null);
            RLog.info(TAG, "querySkuDetails onFail no support ");
        }
    }

    /**
     * Passes the caller's callback straight to the pay method; the boolean result is false on
     * every path, so results come only through the callback.
     */
    @Override
    public boolean queryHistoryPurchaseBySkuType(@NonNull Activity activity, @NonNull PayType payType, String skuType, IResult<List<PurchaseInfo>> callback) {
        if (callback == null) {
            return false;
        }
        if (!isSupported(activity, payType)) {
            callback.onFail(-1, "not support payType", null);
            return false;
        }
        IPayMethod method = PayMethodFactory.valueOf(payType);
        if (method != null) {
            method.queryHistoryPurchaseBySkuType(activity, skuType, callback);
        }
        return false;
    }

    /**
     * Starts a new page id for the pay entrance, so later records carry it until the next call,
     * and sends event -10 with the pay source.
     */
    @Override
    public void reportPayEntrancePage(int paysource) {
        mPageId = PageIdUtil.newPageId();
        HiidoReport.CReportResponse cReportResponse = new HiidoReport.CReportResponse();
        cReportResponse.mEventId = "-10";
        cReportResponse.mEventaliae = "\u652f\u4ed8\u5165\u53e3\u9875\u9762";
        cReportResponse.mPageId = mPageId;
        cReportResponse.mPaysource = paysource;
        cReportResponse.mErrCode = "0";
        cReportResponse.mErrMsg = "pay-entrance-page\uff08\u652f\u4ed8\u5165\u53e3\u9875\u9762\uff09";
        if (iPayReporter != null) {
            iPayReporter.onPayEntrancePage(cReportResponse);
        }
    }

    /**
     * False when PayMethodFactory has no method for the type.
     */
    @Override
    public boolean isPayingStatus(PayType payType) {
        IPayMethod method = PayMethodFactory.valueOf(payType);
        if (method != null) {
            return method.isPayingStatus();
        }
        return false;
    }

    /**
     * Forwards a result code and message to the PayType.WECHAT_PAY method, if one is registered.
     */
    @Override
    public void onWxPayResult(int i, String s) {
        IPayMethod method = PayMethodFactory.valueOf(PayType.WECHAT_PAY);
        if (method != null) {
            method.onWxPayResult(i, s);
        }
    }

    /**
     * The same listener added twice is kept twice and notified twice.
     */
    @Override
    public void addPayListener(IAppPayServiceListener listener) {
        if (listener != null) {
            this.listeners.add(listener);
        }
    }

    /**
     * Compares by identity and removes the first match only, so a listener added twice needs two
     * calls; an unknown or null listener leaves the list unchanged.
     */
    @Override
    public void removePayListener(IAppPayServiceListener listener) {
        Iterator<IAppPayServiceListener> iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            if (listener == iterator.next()) {
                iterator.remove();
                break;
            }
        }
    }

    /**
     * Replaces the reporter for later records; PayCallbackProxy objects already created read this
     * outer field when they report, so they switch too.
     */
    @Override
    public void registerPayReporter(IPayReporter iPayReporter) {
        this.iPayReporter = iPayReporter;
    }

    @Override
    public void setCountryCode(String countryCode) {
        this.mCountryCode = countryCode;
    }

    /**
     * Broadcast data is ignored.
     */
    @Override
    public void onBroadcastData(int i, PSCIMessageBroadcast psciMessageBroadcast) {

    }

    /**
     * Handed to revenueService, which was built with this object as its listener.
     */
    @Override
    public void onResponseData(int i, PSCIMessageResponse psciMessageResponse) {
        revenueService.onResponseData(i, psciMessageResponse);
    }

    @Override
    public void onUnicastData(int i, PSCIMessageUnicast psciMessageUnicast) {
        revenueService.onUnicastData(i, psciMessageUnicast);
    }

    /**
     * Request errors are forwarded to revenueService as well.
     */
    @Override
    public void onRequestError(int cmd, String subSid, int appId, int errorCode, String reqId) {
        revenueService.onRequestError(cmd, subSid, appId, errorCode, reqId);
    }


    /**
     * Direct store payment with uid 0 and the caller's callback unwrapped, so no server order,
     * status events or purchase report follow.
     */
    @Override
    public void requestPay(Activity activity, PayType payType, String productId, String payLoad, boolean enableEnhance, IPayCallback<PurchaseInfo> callback) {
        RLog.info(TAG, "requstPay,payType:" + payType + ",productId:" + productId + ",payload:" + payLoad);
        PayMethodFactory.valueOf(payType).requestPay(activity, 0L, productId, payLoad, enableEnhance, callback);
    }

    /**
     * Direct subscription request, also with uid 0 and no proxy or report.
     */
    @Override
    public void requestSubscription(Activity activity, PayType payType, String productId, String payLoad, boolean enableEnhance, IPayCallback<PurchaseInfo> callback) {
        RLog.info(TAG, "requestSubscription,payType:" + payType + ",productId:" + productId + ",payload:" + payLoad);
        PayMethodFactory.valueOf(payType).requestSubscription(activity, 0L, productId, payLoad, enableEnhance, callback);
    }

    /**
     * Runs the pay method's doHangJob on the given purchase; DoHangJobProxy calls this with a null
     * callback when a report returns -20.
     */
    @Override
    public void consumeProduct(PayType payType, PurchaseInfo purchaseInfo, IResult<String> callback) {
        RLog.info(TAG, "consumeProduct, payType:" + payType + ",info:" + purchaseInfo);
        PayMethodFactory.valueOf(payType).doHangJob(purchaseInfo, callback);
    }

    //-----------------------------------------------------------private method---------------------------------------------
    private boolean checkNotNull(RequestParams params, IResult callback) {
        // A false result makes callers return without any notice, since a missing callback leaves
        // nothing to tell.
        if (params != null && callback != null) {
            return true;
        }
        return false;
    }

    /**
     * Starts a store payment without a server order. The params take the context, retry values,
     * pay type and callback, and the payment runs with risk enhancement on and a PayCallbackProxy
     * holding an empty order id, so a later purchase report is sent with that empty id.
     */
    private void requestPayWithRetry(Activity activity, ChargeCurrencyReqParams params, PayType payType, String productId, String payload,
                                     int retryCount, int intervalMs, int retryTimeout, IPayCallback<String> callback) {
        RLog.info(TAG, String.format("---requestPayWithRetry productId = %s, payload = %s---", productId, payload));
        if (!this.checkNotNull(params, callback)) {
            return;
        }
        params.setContext(activity);
        // 请求时所携带的参数信息
        params.setRetryCount(retryCount);
        params.setIntervalMs(intervalMs);
        params.setTimeOutMs(retryTimeout);
        params.setPayType(payType);
        // 回调
        params.setCallback(callback);
        this.requestPay(activity, params, payType, productId, payload, true, new PayCallbackProxy(payType, "", params, payload, callback));
    }

    /**
     * 按订阅类型分发到对应 IPayMethod 的支付请求
     */
    private void requestPay(Activity activity, ChargeCurrencyReqParams params, PayType payType, String productId, String payload, boolean riskEnhance, IPayCallback callback) {
        // Branches on the pay type stored in params, not on the payType argument.
        // PayType.GOOGLE_PLAY with subscription type 1 requests a new subscription, and type 2
        // changes one using the old product id and proration mode; every other case is a one-time
        // payment. Example: GOOGLE_PLAY with type 2 calls updateSubscription.
        IPayMethod method = PayMethodFactory.valueOf(payType);
        RLog.debug(TAG, String.format("---requestPay SubscriptionType=%s ProductId = %s", params.getSubscriptionType(), params.getProductId()));
        // 发起支付请求
        if (params.getPayType() == PayType.GOOGLE_PLAY && params.getSubscriptionType() == 1) {
            method.requestSubscription(activity, params.getUid(), productId, payload, riskEnhance, callback);
        } else if (params.getPayType() == PayType.GOOGLE_PLAY && params.getSubscriptionType() == 2) {
            method.updateSubscription(activity, params.getUid(), params.getOldProductId(), productId, params.getProrationMode(), payload, riskEnhance, callback);
        } else {
            method.requestPay(activity, params.getUid(), productId, payload, riskEnhance, callback);
        }
    }

    /**
     * Reports a store purchase made in the payment flow. A new ReportPurchaseReqParams is filled
     * from the charge params, the purchase data, the signature and the server order id. Its retry
     * settings are fixed (type 1, 5000 ms interval, 50 retries) whatever the charge params held.
     * REPORT_START goes to the callback before command 1045 is sent, and onReportPurchase later
     * sends REPORT_SUCCESS or REPORT_FAIL to the same callback.
     */
    private void reportPurchase(@NonNull ChargeCurrencyReqParams params, @NonNull String purchaseData,
                                @NonNull String purchaseSign, @NonNull String orderId, @NonNull IPayCallback callback) {
        long requestTime = System.currentTimeMillis();
        RLog.info(TAG, String.format("---reportPurchase purchaseData = %s, purchaseSign = %s, requestTime = %s---", purchaseData, purchaseSign, requestTime));
        // 上报订单时所携带的参数信息
        ReportPurchaseReqParams reqParams = new ReportPurchaseReqParams();
        reqParams.clone(params);
        reqParams.setCurrencyType(params.getCurrencyType());
        reqParams.setData(purchaseData);
        reqParams.setSign(purchaseSign);
        reqParams.setOrderId(orderId);
        reqParams.setFrom(params.getFrom());
        reqParams.setPayMethod(PayMethodFactory.valueOf(params.getPayType()));
        reqParams.setPayType(params.getPayType());
        reqParams.setSubscriptionType(params.getSubscriptionType());
        reqParams.setRetryType(1);
        reqParams.setIntervalMs(5000);
        reqParams.setRetryCount(50);
        reqParams.setRequestTime(requestTime);

        reqParams.setToken(params.getToken());
        reqParams.setTokenCallback(params.getTokenCallback());
        reqParams.setTraceid(params.getTraceid());
        reqParams.setProductid(params.getProductId());
        reqParams.setCallback(callback);
        // The token is refreshed here too; a null new token keeps the token copied from the charge
        // params.
        IToken token = params.getTokenCallback();
        if (token != null) {
            String newToken = token.onUpdateToken();
            if (newToken != null) {
                reqParams.setToken(newToken);
                RLog.info(TAG, "reportPurchase--1-token updated");
            }
        }
        if (callback != null) {
            String gpOrderId = getGPOrderId(purchaseData);
            PayCallBackBean payCallBackBean = new PayCallBackBean(orderId, reqParams.getProductid(), gpOrderId, reqParams.getRequestTime(), null, purchaseData, purchaseSign, PurchaseStatus.REPORT_START);
            callback.onPayStatus(PurchaseStatus.REPORT_START, payCallBackBean);
        }
        IRequest request = revenueService.obtainRequest(1045, reqParams);
        request.setExtParam(reqParams);
        revenueService.sendRequest(request);

    }

    /**
     * Re-report path for doHangJob and doHangJobByProductId. It changes the given params in place,
     * applies the same fixed retry settings, refreshes the token and sends 1045. No REPORT_START
     * status is sent, and the callback already stored in the params, a DoHangJobProxy, receives
     * the result.
     */
    private void reportPurchase(@NonNull ReportPurchaseReqParams params, @NonNull String purchaseData, @NonNull String purchaseSign) {
        long requestTime = System.currentTimeMillis();
        RLog.info(TAG, String.format("--start-reportPurchase, purchaseData = %s, purchaseSign = %s, requestTime = %s ，uid = %s，oderid = %s", purchaseData, purchaseSign, requestTime, params.getUid(), params.getOrderId()));
        params.setData(purchaseData);
        params.setSign(purchaseSign);
        params.setRetryType(1);
        params.setIntervalMs(5000);
        params.setRetryCount(50);
        params.setRequestTime(requestTime);

        IToken token = params.getTokenCallback();
        if (token != null) {
            String newToken = token.onUpdateToken();
            if (newToken != null) {
                params.setToken(newToken);
                RLog.info(TAG, "reportPurchase--1-token updated");
            }
        }
        IRequest request = revenueService.obtainRequest(1045, params);
        request.setExtParam(params);
        revenueService.sendRequest(request);
    }

    /**
     * Delivers a success to the callback stored in the params on the main thread: directly when
     * already there, otherwise posted through mainThreadIO. Null params or a null callback drop
     * the result, and the cast to IResult<T> is unchecked, so a callback of the wrong type fails
     * only when it runs.
     */
    public <T> void onSuccess(RequestParams params, T result, PayCallBackBean payCallBackBean) {
        if (params == null) {
            return;
        }
        IResult<T> callback = (IResult<T>) params.getCallback();
        if (callback == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.onSuccess(result, payCallBackBean);
        } else {
            ThreadPool.getDefault().mainThreadIO().execute(() -> callback.onSuccess(result, payCallBackBean));
        }
    }


    /**
     * Delivers a failure on the main thread the same way as onSuccess; a null callback drops it.
     */
    public void onFail(String seq, int code, String reason, IResult callback, PayCallBackBean payCallBackBean) {
        if (callback == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.onFail(code, reason, payCallBackBean);
        } else {
            ThreadPool.getDefault().mainThreadIO().execute(() -> callback.onFail(code, reason, payCallBackBean));
        }
    }


    /**
     * Wraps the caller's callback for re-reported pending purchases, turning a -20 reply, which
     * the messages call already reported, into a consume step or a plain failure.
     */
    private class DoHangJobProxy implements IResult<String> {
        private PurchaseInfo mPurchaseInfo;
        private PayType payType;
        private IResult<String> iResult;
        private ReportPurchaseReqParams params;

        public DoHangJobProxy(ReportPurchaseReqParams params, PurchaseInfo purchaseInfo, PayType payType, IResult<String> iResult) {
            this.mPurchaseInfo = purchaseInfo;
            this.payType = payType;
            this.iResult = iResult;
            this.params = params;
        }

        @Override
        public void onSuccess(String s, PayCallBackBean payCallBackBean) {
            this.iResult.onSuccess(s, payCallBackBean);
        }

        @Override
        public void onFail(int i, String errorMsg, PayCallBackBean payCallBackBean) {
            // For -20 with subscription type 0, the purchase is consumed through the
            // PayType.GOOGLE_PLAY method without waiting for the result, and the caller gets
            // onFail(-20) with a null bean; subscriptions are not consumed and keep the original
            // bean.
            if (i == -20) {
                if (params != null && params.getSubscriptionType() == 0) {
                    //已上报过，直接进行消耗
                    AppPayServiceImpl.this.consumeProduct(PayType.GOOGLE_PLAY, mPurchaseInfo, null);
                    this.iResult.onFail(i, "DoHangJobProxy, already reported! consumeOrder directly", null);
                } else {
                    //已上报过，不进行消耗
                    this.iResult.onFail(i, "DoHangJobProxy, already reported!", payCallBackBean);
                }
            } else {
                this.iResult.onFail(i, errorMsg, payCallBackBean);
            }
        }
    }

    /**
     * Wraps the caller's IPayCallback around a store payment. A PayType.GOOGLE_PLAY success
     * becomes a purchase report, and a failure of such a payment is first checked against pending
     * purchases. Events 3, 4, 5 and 101 go out through one prefilled record.
     */
    private class PayCallbackProxy implements IPayCallback<PurchaseInfo> {
        private String orderId = "";
        private IPayCallback iPayCallback;
        private long requestTime;
        private ChargeCurrencyReqParams params;
        private PayType payType;
        private String payLoad;
        private HiidoReport.CReportResponse cReportResponse;

        /**
         * A null order id is kept as the empty string, so logs and records show "" instead of
         * null.
         */
        public PayCallbackProxy(PayType payType, String orderId, ChargeCurrencyReqParams params, String payLoad, IPayCallback iPayCallback) {
            this.payType = payType;
            if (orderId != null) {
                this.orderId = orderId;
            }
            // Taken when the proxy is created, as the argument of the pay call, so delays measure
            // from payment start, not from the order request.
            this.requestTime = System.currentTimeMillis();
            this.params = params;
            this.iPayCallback = iPayCallback;
            this.payLoad = payLoad;
            // One record per proxy, prefilled with the default service and function names rather
            // than a router lookup and reused for events 3, 4, 5 and 101; fields set for one event
            // stay for later ones.
            cReportResponse = new HiidoReport.CReportResponse();
            cReportResponse.mPaysource = params.getFrom();
            cReportResponse.mUid = params.getUid();
            cReportResponse.mOrderId = this.orderId;
            cReportResponse.mServiceName = mDefalutServiceName;
            cReportResponse.mFunctionName = mDefalutFunctionName;
            cReportResponse.mPayTraceId = params.getTraceid();
            cReportResponse.mPageId = mPageId;
        }

        @Override
        public void onSuccess(PurchaseInfo purchaseInfo, PayCallBackBean payCallBackBean) {
            long delay = System.currentTimeMillis() - this.requestTime;
            long purchaseTime = 0;
            String gpOrderId = "";
            if (purchaseInfo != null) {
                if (this.payType == PayType.GOOGLE_PLAY) {
                    // Started before the bean is built, so REPORT_START reaches the caller before
                    // PAY_SUCCESS.
                    AppPayServiceImpl.this.reportPurchase(this.params, purchaseInfo.data, purchaseInfo.signature, this.orderId, iPayCallback);//谷歌
                    RLog.info(TAG, String.format(Locale.ENGLISH, "pay success, start to reportPurchase! ---PayCallbackProxy requestTime =%s , Uid =%s, OrderId =%s", this.requestTime, this.params.getUid(), orderId));
                    purchaseTime = getPurchaseTime(purchaseInfo.data);
                    gpOrderId = getGPOrderId(purchaseInfo.data);
                    payCallBackBean = payCallBackBean == null ? new PayCallBackBean(this.orderId, params.getProductId(), gpOrderId, purchaseTime, this.payLoad, purchaseInfo.data, purchaseInfo.signature, PurchaseStatus.PAY_SUCCESS) : payCallBackBean;
                } else {
                    payCallBackBean = payCallBackBean == null ? new PayCallBackBean(this.orderId, params.getProductId(), "", this.requestTime, this.payLoad, null, null, PurchaseStatus.PAY_SUCCESS) : payCallBackBean;
                    this.iPayCallback.onSuccess("pay success!", payCallBackBean);
                    RLog.info(TAG, String.format(Locale.ENGLISH, "---PayCallbackProxy-pay-onSuccess: requestTime = %s, delay = %s, Uid =%s, OrderId =%s", this.requestTime, delay + "", this.params.getUid(), orderId));
                }
            }
            if (iPayCallback != null) {
                iPayCallback.onPayStatus(PurchaseStatus.PAY_SUCCESS, payCallBackBean);
            }
            if (iPayReporter != null) {
                cReportResponse.mGPOrderId = gpOrderId;
                cReportResponse.mPurchaseTime = purchaseTime + "";
                cReportResponse.mDelay = delay + "";
                cReportResponse.mEventId = "4";
                cReportResponse.mEventaliae = "\u652f\u4ed8\u6210\u529f";
                cReportResponse.mErrCode = "0";
                cReportResponse.mErrMsg = "pay success!";
                iPayReporter.onPayResult(cReportResponse);
            }
        }

        @Override
        public void onFail(int i, String errorMsg, PayCallBackBean payCallBackBean) {
            if (this.payType == PayType.GOOGLE_PLAY) {
                final long delay = System.currentTimeMillis() - this.requestTime;
                AppPayServiceImpl.this.hasHangPayJob(params.getContext(), payType, new IResult<PurchaseInfo>() {
                    @Override
                    public void onSuccess(PurchaseInfo purchaseInfo, PayCallBackBean failBean) {
                        String dohangProductId = getProductId(purchaseInfo.data);
                        RLog.info(TAG, String.format(Locale.ENGLISH, "---PayCallbackProxy, pay onFail--hasHangPayJob: requestTime = %s, delay = %s, uid = %s, orderid = %s, dohangProductId = %s", requestTime, delay + "", params.getUid(), orderId, dohangProductId));
                        // Example: paying for product p1 fails, but the first pending purchase's
                        // JSON has productId p1, so it is reported, event 5 records the code, and
                        // no failure reaches the caller; a pending purchase for p2 leads to
                        // failCallBackInternal instead.
                        if (dohangProductId.equals(params.getProductId())) {//当前失败的hanpping的productID需要一致
                            RLog.info(TAG, String.format(Locale.ENGLISH, "---PayCallbackProxy, pay onFail--hasHangPayJob, dohangProductId = productId, start to reportPurchase"));
                            long purchaseTime = getPurchaseTime(purchaseInfo.data);
                            String gpOrderId = getGPOrderId(purchaseInfo.data);
                            if (iPayReporter != null) {
                                cReportResponse.mGPOrderId = gpOrderId;
                                cReportResponse.mPurchaseTime = purchaseTime + "";
                                cReportResponse.mDelay = delay + "";
                                cReportResponse.mEventId = "5";
                                cReportResponse.mEventaliae = "\u652f\u4ed8\u5931\u8d25";
                                cReportResponse.mErrCode = i + "";
                                cReportResponse.mErrMsg = "pay Fail! but hasHangPayJob, dohangProductId=" + dohangProductId + ",current productId=" + params.getProductId() + ",orderid:" + orderId + ", gpOrderIdHas:" + gpOrderId + ",failReason" + errorMsg;
                                iPayReporter.onPayResult(cReportResponse);
                            }
                            AppPayServiceImpl.this.reportPurchase(params, purchaseInfo.data, purchaseInfo.signature, orderId, iPayCallback);
                        } else {
                            RLog.info(TAG, String.format(Locale.ENGLISH, "---PayCallbackProxy, pay onFail--no hasHangPayJob: requestTime = %s, delay = %s, uid = %s, orderid = %s, dohangProductId = %s", requestTime, delay + "", params.getUid(), orderId, dohangProductId));
                            failCallBackInternal(i, errorMsg, failBean);
                            // The delayed check runs once through the main-thread executor and
                            // ignores its own failure. A match found then starts a report after
                            // the caller has already received onFail, so REPORT_START and a later
                            // success can follow a failure.
                            ThreadPool.getDefault().mainThreadIO().postDelay(new Runnable() {
                                @Override
                                public void run() {
                                    AppPayServiceImpl.this.hasHangPayJob(params.getContext(), payType, new IResult<PurchaseInfo>() {
                                        @Override
                                        public void onSuccess(PurchaseInfo purchaseInfo, PayCallBackBean failBean) {
                                            if (getProductId(purchaseInfo.data).equals(params.getProductId())) {//当前失败的hanpping的productID需要一致
                                                long purchaseTime = getPurchaseTime(purchaseInfo.data);
                                                String gpOrderId = getGPOrderId(purchaseInfo.data);
                                                if (iPayReporter != null) {
                                                    cReportResponse.mGPOrderId = gpOrderId;
                                                    cReportResponse.mPurchaseTime = purchaseTime + "";
                                                    cReportResponse.mDelay = delay + "";
                                                    cReportResponse.mEventId = "5";
                                                    cReportResponse.mEventaliae = "\u652f\u4ed8\u5931\u8d25";
                                                    cReportResponse.mErrCode = i + "";
                                                    cReportResponse.mErrMsg = "pay Fail! but hasHangPayJob-- 60s retry!, dohangProductId=" + dohangProductId + ",current productId=" + params.getProductId() + ",orderid:" + orderId + ", gpOrderIdHas:" + gpOrderId + ",failReason" + errorMsg;
                                                    iPayReporter.onPayResult(cReportResponse);
                                                }
                                                AppPayServiceImpl.this.reportPurchase(params, purchaseInfo.data, purchaseInfo.signature, orderId, iPayCallback);
                                            }
                                        }

                                        @Override
                                        public void onFail(int i, String s, PayCallBackBean payCallBackBean) {
                                        }
                                    });
                                }
                            }, 60000L);//60s后再去查询
                        }
                    }

                    @Override
                    public void onFail(int code, String s, PayCallBackBean failBean) {
                        failCallBackInternal(i, errorMsg, failBean);
                    }
                });
            } else {
                failCallBackInternal(i, errorMsg, payCallBackBean);
            }
        }

        /**
         * Sends PAY_START status, then the caller's onPayStart, then event 3 with the time since
         * the proxy was created.
         */
        @Override
        public void onPayStart() {
            if (iPayCallback != null) {
                PayCallBackBean payCallBackBean = new PayCallBackBean(this.orderId, this.params.getProductId(), "", this.requestTime, this.payLoad, null, null, PurchaseStatus.PAY_START);
                iPayCallback.onPayStatus(PurchaseStatus.PAY_START, payCallBackBean);
                iPayCallback.onPayStart();
            }
            long delay = System.currentTimeMillis() - this.requestTime;
            RLog.info(TAG, String.format(Locale.ENGLISH, "---PayCallbackProxy-onPayStart: requestTime = %s, delay = %s, uid = %s, orderid = %s", this.requestTime, delay + "", this.params.getUid(), orderId));
            if (iPayReporter != null) {
                cReportResponse.mDelay = delay + "";
                cReportResponse.mEventId = "3";
                cReportResponse.mEventaliae = "\u652f\u4ed8\u9875\u9762\u88ab\u62c9\u8d77";
                cReportResponse.mErrCode = "0";
                cReportResponse.mErrMsg = "start pay---Pull up the payment page";
                iPayReporter.onPayStart(cReportResponse);
            }
        }

        /**
         * Status from the pay method is passed through unchanged.
         */
        @Override
        public void onPayStatus(PurchaseStatus status, PayCallBackBean payCallBackBean) {
            iPayCallback.onPayStatus(status, payCallBackBean);
        }

        /**
         * Sends the failure to the caller: PayType.GOOGLE_PLAY code 1 gives PAY_CANCEL status,
         * anything else PAY_FAIL, followed by onFail with the reason prefixed "pay fail!
         * failReason:". Events 5 and 101 follow, and code 1 of any pay type is left out of the
         * cloud log. Example: code 1 on GOOGLE_PLAY gives PAY_CANCEL, then onFail(1, "pay fail!
         * failReason:...").
         */
        private void failCallBackInternal(int i, String errorMsg, PayCallBackBean payCallBackBean) {
            payCallBackBean = payCallBackBean == null ? new PayCallBackBean(this.orderId, this.params.getProductId(), "", this.requestTime, this.payLoad, null, null, PurchaseStatus.PAY_FAIL) : payCallBackBean;
            if (iPayCallback != null) {
                if (this.payType == PayType.GOOGLE_PLAY && i == 1) {
                    payCallBackBean = new PayCallBackBean(this.orderId, this.params.getProductId(), "", this.requestTime, this.payLoad, null, null, PurchaseStatus.PAY_CANCEL);
                    iPayCallback.onPayStatus(PurchaseStatus.PAY_CANCEL, payCallBackBean);
                } else {
                    payCallBackBean = new PayCallBackBean(this.orderId, this.params.getProductId(), "", this.requestTime, this.payLoad, null, null, PurchaseStatus.PAY_FAIL);
                    iPayCallback.onPayStatus(PurchaseStatus.PAY_FAIL, payCallBackBean);
                }
                iPayCallback.onFail(i, "pay fail! failReason:" + errorMsg, payCallBackBean);
            }
            long delay = System.currentTimeMillis() - this.requestTime;
            RLog.info(TAG, String.format(Locale.ENGLISH, "---PayCallbackProxy, pay onFail: requestTime = %s, delay = %s, uid = %s, orderid = %s", this.requestTime, delay + "", this.params.getUid(), orderId));
            if (iPayReporter != null) {
                cReportResponse.mDelay = delay + "";
                cReportResponse.mEventId = "5";
                cReportResponse.mEventaliae = "\u652f\u4ed8\u5931\u8d25";
                cReportResponse.mErrCode = i + "";
                cReportResponse.mErrMsg = "pay fail! failReason:" + errorMsg;
                iPayReporter.onPayResult(cReportResponse);
                // Summary event 101 reuses the failure record, changing only the event id.
                cReportResponse.mEventId = "101";
                iPayReporter.onPurchaseSummaryResult(cReportResponse);
            }
            if (null != this.params && i != 1) {
                String errMsg = "pay fail! failReason:" + errorMsg;
                CloudLogHelper.sendLog("onRequestPay", combiCloudLogString(i, errMsg, this.params.toString(), ""));
            }
        }

    }

    /**
     * 从 json 格式的购买数据中获取 purchaseTime
     */
    private long getPurchaseTime(String purchaseData) {
        // Reads purchaseTime from the purchase JSON; null data, invalid JSON or a missing key
        // gives 0. Example: {"purchaseTime":42} returns 42.
        long purchaseTime = 0;
        try {
            if (purchaseData != null) {
                JSONObject root = new JSONObject(purchaseData);
                purchaseTime = root.getLong("purchaseTime");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            RLog.error(TAG, String.format(Locale.ENGLISH, "data parser fail --getPurchaseTime--PayCallbackProxy data =%s , Exception =%s", purchaseData, e.getMessage()));
        }
        RLog.info(TAG, String.format(Locale.ENGLISH, "data parser success ---PayCallbackProxy data =%s , purchaseTime =%s", purchaseData, purchaseTime));
        return purchaseTime;
    }

    private String getGPOrderId(String purchaseData) {
        // Reads the store order id from the "orderId" key; null data, invalid JSON or a missing
        // key gives "", which callers store as the GP order id.
        String orderId = "";
        try {
            if (purchaseData != null) {
                JSONObject root = new JSONObject(purchaseData);
                orderId = root.getString("orderId");
                if (orderId == null) {
                    orderId = "";
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            RLog.error(TAG, String.format(Locale.ENGLISH, "data parser fail --getPurchaseTime--PayCallbackProxy data =%s , Exception =%s", purchaseData, e.getMessage()));
        }
        RLog.info(TAG, String.format(Locale.ENGLISH, "data parser success ---PayCallbackProxy data =%s , orderId =%s", purchaseData, orderId));
        return orderId;
    }

    private String getProductId(String sign) {
        // Reads "productId" from the purchase JSON, or "" on null data, invalid JSON or a missing
        // key; since PayCallbackProxy compares this with the requested product id, an empty result
        // matches only an empty product id.
        String productId = "";
        try {
            if (sign != null) {
                JSONObject root = new JSONObject(sign);
                productId = root.getString("productId");
                if (productId == null) {
                    productId = "";
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            RLog.error(TAG, String.format(Locale.ENGLISH, "data parser fail --productId--PayCallbackProxy data =%s , Exception =%s", sign, e.getMessage()));
        }
        RLog.info(TAG, String.format(Locale.ENGLISH, "data parser success ---PayCallbackProxy data =%s , orderId =%s", sign, productId));
        return productId;
    }


    private String combiCloudLogString(int code, String errMsg, String request, String respone) {
        // Plain concatenation with no quoting or escaping, so the text is not JSON. Example: code
        // 5, errMsg x, request r and an empty response give
        // {cdoe:5,errorMsg:x,request:r,respone:}.
        String s = "{cdoe:" + code + ",errorMsg:" + errMsg + ",request:" + request + ",respone:" + respone + "}";
        return s;
    }
}
