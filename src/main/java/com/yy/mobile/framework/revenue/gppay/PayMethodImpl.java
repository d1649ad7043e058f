/*
 * Adapts an in-app billing client to the revenue SDK's pay-method interface. It launches one-time
 * purchases, subscriptions and subscription changes, queries product details, purchase history and
 * unconsumed purchases, and consumes purchases. Each public entry point checks isReady(). If the
 * client is ready, it runs its private helper at once; if not, it calls startConnection, whose
 * callback runs the same helper or reports a GPInAppBillingStatus failure. Purchase outcomes
 * arrive asynchronously in onPurchasesUpdated, which hands them to the callback saved by the
 * latest pay, subscribe or update call. The billing client is built lazily from the application
 * field, and isPayStatus tracks an open pay dialog for appHasReturnToForegroud and isPayingStatus.
 */
package com.yy.mobile.framework.revenue.gppay;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.GoogleApiAvailability;
import com.yy.mobile.framework.revenue.gppay.billingclient.api.BillingClient;
import com.yy.mobile.framework.revenue.gppay.billingclient.api.BillingClientStateListener;
import com.yy.mobile.framework.revenue.gppay.billingclient.api.BillingFlowParams;
import com.yy.mobile.framework.revenue.gppay.billingclient.api.Purchase;
import com.yy.mobile.framework.revenue.gppay.billingclient.api.PurchasesUpdatedListener;
import com.yy.mobile.framework.revenue.gppay.billingclient.api.SkuDetails;
import com.yy.mobile.framework.revenue.gppay.billingclient.api.SkuDetailsParams;
import com.yy.mobile.framework.revenue.gppay.diy.IBillingClientConnectCallback;
import com.yy.mobile.framework.revenuesdk.baseapi.IResult;
import com.yy.mobile.framework.revenuesdk.baseapi.PayCallBackBean;
import com.yy.mobile.framework.revenuesdk.baseapi.PurchaseStatus;
import com.yy.mobile.framework.revenuesdk.baseapi.log.RLog;
import com.yy.mobile.framework.revenuesdk.baseapi.utils.MD5Utils;
import com.yy.mobile.framework.revenuesdk.baseapi.utils.Singleton;
import com.yy.mobile.framework.revenuesdk.baseapi.utils.ThreadPool;
import com.yy.mobile.framework.revenuesdk.payapi.IPayCallback;
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo;
import com.yy.mobile.framework.revenuesdk.payapi.bean.PurchaseInfo;
import com.yy.mobile.framework.revenuesdk.payapi.bean.SkuDetailInfo;
import com.yy.mobile.framework.revenuesdk.payapi.payservice.DefaultPayMethod;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Registers itself as the PurchasesUpdatedListener of the one billing client, so every flow
 * started through launchBillingFlow reports back into onPurchasesUpdated on this instance.
 */
public class PayMethodImpl extends DefaultPayMethod implements PurchasesUpdatedListener {

    /**
     * Holds the billing client; create() reads application at the moment the client is first
     * built, so application must already be assigned by then. Entry points such as requestPay,
     * querySkuDetails, hasHangPayJobs and clearHangPayJob assign it before their first isReady()
     * call.
     */
    private Singleton<BillingClient> billingClient = new Singleton<BillingClient>() {
        @Override
        protected BillingClient create() {
            return BillingClient.newBuilder(application).setListener(PayMethodImpl.this).build();
        }
    };
    /**
     * Receiver for purchase-flow outcomes. requestPay, requestSubscription and updateSubscription
     * each overwrite it, so only the most recent caller hears from onPurchasesUpdated or the
     * foreground timeout task.
     */
    private IPayCallback<PurchaseInfo> payCallback;
    private Application application;
    /**
     * Set to true by the dialog-shown code 300 and cleared by any other code in
     * onPurchasesUpdated; read by appHasReturnToForegroud and isPayingStatus.
     */
    private boolean isPayStatus = false;
    /**
     * requestTime is stamped with wall-clock milliseconds in requestPay and copied into the
     * PayCallBackBean built when connecting fails.
     */
    private long requestTime, responeTime;
    /**
     * 1000 * 60 = 60 000 ms: how long startConnection waits for a setup or disconnect callback
     * before GpConnectTaskInfo fires onTimeOut.
     */
    private static final long CONNECT_TIME_OUT = 1000 * 60;
    /**
     * 1000 * 15 = 15 000 ms: delay before appHasReturnToForegroud reports
     * PAY_DIALOG_EXIT_WITHOUT_CALLBACK.
     */
    private static final long FOREGROUND_TIME_OUT = 1000 * 15;
    private static final String TAG = "PayMethodImpl";

    /**
     * Splits incoming codes three ways. Code 300 marks the pay state and returns without an
     * outcome. OK yields success or an UNKNOWN failure. Any other code is mapped through
     * GPInAppBillingStatus.valueOf into a failure. Every result is dropped when no pay request has
     * yet set payCallback.
     */
    @Override
    public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases) {
        if (payCallback == null){
            return;
        }
        RLog.info(TAG, "onPurchasesUpdated responseCode = %d", responseCode);

        // 300: the pay dialog has been shown
        if (responseCode == 300) {
            payCallback.onPayStart();
            isPayStatus = true;
            return;
        }

        // The OK path and the error path both clear isPayStatus, so a later return to the
        // foreground schedules no exit-without-callback failure.
        if (responseCode == BillingClient.BillingResponse.OK) {
            isPayStatus = false;
            // Only the first purchase is reported. For example, a list of two purchases yields one
            // onSuccess carrying element 0's JSON and signature. A null or empty list on OK
            // becomes an UNKNOWN failure instead.
            if (purchases != null && purchases.size() > 0) {
                PurchaseInfo info = new PurchaseInfo(purchases.get(0).getOriginalJson(), purchases.get(0).getSignature());
                RLog.info(TAG, String.format(Locale.ENGLISH, "onPurchasesUpdate -- PurchaseInfo：data =%s , sign =%s", info.data, info.signature));
                payCallback.onSuccess(info, null);
            } else {
                payCallback.onFail(GPInAppBillingStatus.UNKNOWN.getCode(), GPInAppBillingStatus.UNKNOWN.getMessage(), null);
            }
        } else {
            isPayStatus = false;
            // The raw responseCode is translated into a status, and that status's own code and
            // message are what the callback receives.
            GPInAppBillingStatus status = GPInAppBillingStatus.valueOf(responseCode);
            payCallback.onFail(status.getCode(), status.getMessage(), null);
        }

        }

        /**
         * 应用返回前台时调用
         */
        @Override
        public void appHasReturnToForegroud() {
            // When the app returns while the pay dialog was last seen open, a
            // PAY_DIALOG_EXIT_WITHOUT_CALLBACK failure is scheduled 15 000 ms later on the
            // main-thread IO handler. Nothing is scheduled when isPayStatus is false or
            // payCallback is null.
            RLog.info(TAG,"appHasReturnToForegroud isPayStatus = "+isPayStatus);
            if (isPayStatus) {
                if (payCallback == null) return;
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        RLog.info(TAG,"appHasReturnToForegroud onFail = %d" + GPInAppBillingStatus.PAY_DIALOG_EXIT_WITHOUT_CALLBACK.code);
                        // payCallback is read when the task runs, not when it is posted. A pay
                        // request started within the 15 s window therefore receives this failure.
                        payCallback.onFail(GPInAppBillingStatus.PAY_DIALOG_EXIT_WITHOUT_CALLBACK.code, GPInAppBillingStatus.PAY_DIALOG_EXIT_WITHOUT_CALLBACK.message, null);
                    }
                };
                ThreadPool.getDefault().mainThreadIO().postDelay(task, FOREGROUND_TIME_OUT);
            }
        }

        /**
         * Looks up unconsumed one-time (INAPP) purchases, connecting first if needed. The outcome
         * arrives only through iResult, and the method returns true on every path. activity
         * supplies the application the lazily built client needs.
         */
        @Override
        public boolean hasHangPayJobs (@org.jetbrains.annotations.Nullable final Activity activity, @org.jetbrains.annotations.Nullable final IResult < List < PurchaseInfo >> iResult){
            RLog.info(TAG, "---hasHangPayJobs---");
            application = activity.getApplication();
            if (isReady()) {
                hasHangJobInternal(BillingClient.SkuType.INAPP, iResult);
            }else {
                startConnection(new IBillingClientConnectCallback() {
                    @Override
                    public void onSetupFinished(int responseCode) {
                        // Only BILLING_UNAVAILABLE stops here. Any other setup code, including
                        // other errors, still runs the query, whose own response code then decides
                        // the outcome; the other entry points follow the same rule.
                        if (responseCode == GPInAppBillingStatus.BILLING_UNAVAILABLE.getCode()){
                            iResult.onFail(responseCode, GPInAppBillingStatus.BILLING_UNAVAILABLE.getMessage(), null);
                            return;
                        }
                        hasHangJobInternal(BillingClient.SkuType.INAPP, iResult);
                    }
                    @Override
                    public void onDisconnected() {
                        iResult.onFail(GPInAppBillingStatus.SERVICE_DISCONNECTED.getCode(), GPInAppBillingStatus.SERVICE_DISCONNECTED.getMessage(), null);
                    }
                    @Override
                    public void onTimeOut() {
                        iResult.onFail(GPInAppBillingStatus.SERVICE_TIMEOUT.getCode(), GPInAppBillingStatus.SERVICE_TIMEOUT.getMessage(), null);
                    }
                });
            }
            return true;
        }

        /**
         * Same connect-then-query flow as hasHangPayJobs, but for SUBS purchases.
         */
        @Override
        public boolean hasHangSubscribeJobs (@org.jetbrains.annotations.Nullable final Activity activity, @org.jetbrains.annotations.Nullable final IResult < List < PurchaseInfo >> iResult){
            RLog.info(TAG, "---hasHangSubscribeJobs---");
            application = activity.getApplication();
            if (isReady()) {
                hasHangJobInternal(BillingClient.SkuType.SUBS, iResult);
            }else {
                startConnection(new IBillingClientConnectCallback() {
                    @Override
                    public void onSetupFinished(int responseCode) {
                        if (responseCode == GPInAppBillingStatus.BILLING_UNAVAILABLE.getCode()){
                            iResult.onFail(responseCode, GPInAppBillingStatus.BILLING_UNAVAILABLE.getMessage(), null);
                            return;
                        }
                        hasHangJobInternal(BillingClient.SkuType.SUBS, iResult);
                    }
                    @Override
                    public void onDisconnected() {
                        iResult.onFail(GPInAppBillingStatus.SERVICE_DISCONNECTED.getCode(), GPInAppBillingStatus.SERVICE_DISCONNECTED.getMessage(), null);
                    }
                    @Override
                    public void onTimeOut() {
                        iResult.onFail(GPInAppBillingStatus.SERVICE_TIMEOUT.getCode(), GPInAppBillingStatus.SERVICE_TIMEOUT.getMessage(), null);
                    }
                });
            }
            return true;
        }

        /**
         * Dispatches on SkuType: INAPP goes to hasHangPayJobs and SUBS to hasHangSubscribeJobs, so
         * both read unconsumed purchases through queryPurchases. Any other type fails at once with
         * -1 and "no support skutype". Returns false on every path; outcomes come only through
         * result.
         */
        @Override
        public boolean queryHistoryPurchaseBySkuType(@NonNull Activity activity, String SkuType, IResult < List <PurchaseInfo>> result){
            if (SkuType.equals(BillingClient.SkuType.INAPP)){
                hasHangPayJobs(activity, result);
            }else if (SkuType.equals(BillingClient.SkuType.SUBS)){
                hasHangSubscribeJobs(activity, result);
            }else {
                result.onFail(-1,"no support skutype", null);
            }
            return false;
        }


        /**
         * Consumes the purchase described by info's JSON and signature, connecting first if
         * needed. On success, result receives the purchase token. Returns true on every path.
         */
        @Override
        public boolean doHangJob (@NonNull final PurchaseInfo info, final IResult < String > result){
            if (isReady()) {
                doHangJobInternal(info, result);
            }else {
                startConnection(new IBillingClientConnectCallback() {
                    @Override
                    public void onSetupFinished(int responseCode) {
                        if (responseCode == GPInAppBillingStatus.BILLING_UNAVAILABLE.getCode()){
                            result.onFail(responseCode, GPInAppBillingStatus.BILLING_UNAVAILABLE.getMessage(), null);
                            return;
                        }
                        doHangJobInternal(info, result);
                    }
                    @Override
                    public void onDisconnected() {
                        result.onFail(GPInAppBillingStatus.SERVICE_DISCONNECTED.getCode(), GPInAppBillingStatus.SERVICE_DISCONNECTED.getMessage(), null);
                    }

                    @Override
                    public void onTimeOut() {
                        result.onFail(GPInAppBillingStatus.SERVICE_TIMEOUT.getCode(), GPInAppBillingStatus.SERVICE_TIMEOUT.getMessage(), null);
                    }
                });
            }
            return true;
        }


        /**
         * Reports support only when Google Play services are available on the device
         * (ConnectionResult.SUCCESS); it does not contact the billing service.
         */
        @Override
        public boolean isSupported (Activity activity){
            return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) == com.google.android.gms.common.ConnectionResult.SUCCESS;
        }


        /**
         * Forwards to the productId overload using productInfo.productId; no other ProductInfo
         * field is read here.
         */
        @Override
        public void requestPay (final Activity act, final long uid, final ProductInfo productInfo,final
        String payload, final boolean isSetAccountId,
        final IPayCallback<PurchaseInfo> callback){
            requestPay(act, uid, productInfo.productId, payload, isSetAccountId, callback);
        }


        /**
         * Starts a one-time purchase, returning silently on a null callback. The callback is
         * stored in payCallback before the flow launches, because the purchase outcome is
         * delivered later to onPurchasesUpdated rather than returned by launchBillingFlow.
         */
        @Override
        public void requestPay(final Activity act, final long uid, final String productId,final String payload,
                final boolean isSetAccountId ,
                final IPayCallback < PurchaseInfo > callback){
            if (callback == null){
                return;
            }
            // Stamped before any connection wait, so failure beans carry the request moment even
            // when setup takes up to 60 s.
            requestTime = System.currentTimeMillis();
            payCallback = callback;
            application = act.getApplication();
            RLog.info(TAG, String.format(Locale.ENGLISH, "---requestPay uid = %d,productId = %s, payload = %s ,requestTime = %s ---", uid, productId, payload , requestTime));
            if (isReady()) {
                requestPayInternal(act, productId, payload, uid, isSetAccountId);
            } else {
                startConnection(new IBillingClientConnectCallback() {
                    @Override
                    public void onSetupFinished(int responseCode) {
                        if (responseCode == GPInAppBillingStatus.BILLING_UNAVAILABLE.getCode()) {
                            // Connection failures on this path report twice: onFail, then
                            // onPayStatus(PAY_FAIL). Both receive a bean holding productId,
                            // requestTime and payload, with its other fields null.
                            PayCallBackBean payCallBackBean = new PayCallBackBean(null, productId, null, requestTime, payload, null, null, PurchaseStatus.PAY_FAIL);
                            callback.onFail(responseCode, GPInAppBillingStatus.BILLING_UNAVAILABLE.getMessage(), payCallBackBean);
                            callback.onPayStatus(PurchaseStatus.PAY_FAIL,payCallBackBean);
                            return;
                        }
                        requestPayInternal(act, productId, payload, uid, isSetAccountId);
                    }

                    @Override
                    public void onDisconnected() {
                        PayCallBackBean payCallBackBean = new PayCallBackBean(null, productId, null, requestTime, payload, null, null, PurchaseStatus.PAY_FAIL);
                        callback.onFail(GPInAppBillingStatus.SERVICE_DISCONNECTED.getCode(), GPInAppBillingStatus.SERVICE_DISCONNECTED.getMessage(), payCallBackBean);
                        callback.onPayStatus(PurchaseStatus.PAY_FAIL,payCallBackBean);
                    }

                    @Override
                    public void onTimeOut() {
                        PayCallBackBean payCallBackBean = new PayCallBackBean(null, productId, null, requestTime, payload, null, null, PurchaseStatus.PAY_FAIL);
                        callback.onFail(GPInAppBillingStatus.SERVICE_TIMEOUT.getCode(), GPInAppBillingStatus.SERVICE_TIMEOUT.getMessage(), payCallBackBean);
                        callback.onPayStatus(PurchaseStatus.PAY_FAIL,payCallBackBean);
                    }
                });
            }
        }


        /**
         * Same connect-then-launch flow as requestPay, but for a SUBS product. It does not stamp
         * requestTime, and its connection failures call onFail with a null bean and no
         * onPayStatus.
         */
        @Override
        public void requestSubscription (final Activity act,final long uid, final String productId, final String
        payload,final boolean isSetAccountId, final IPayCallback<PurchaseInfo> callback){
            if (callback == null){
                return;
            }
            payCallback = callback;
            application = act.getApplication();
            RLog.info(TAG, String.format(Locale.ENGLISH, "---requestSubscription uid = %d,productId = %s, payload = %s---", uid, productId, payload));
            if (isReady()) {
                requestPaySubscription(act, productId, payload, uid, isSetAccountId);
            } else {
                startConnection(new IBillingClientConnectCallback() {
                    @Override
                    public void onSetupFinished(int responseCode) {
                        if (responseCode == GPInAppBillingStatus.BILLING_UNAVAILABLE.getCode()) {
                            callback.onFail(responseCode, GPInAppBillingStatus.BILLING_UNAVAILABLE.getMessage(), null);
                            return;
                        }
                        requestPaySubscription(act, productId, payload, uid, isSetAccountId);
                    }

                    @Override
                    public void onDisconnected() {
                        callback.onFail(GPInAppBillingStatus.SERVICE_DISCONNECTED.getCode(), GPInAppBillingStatus.SERVICE_DISCONNECTED.getMessage(), null);
                    }

                    @Override
                    public void onTimeOut() {
                        callback.onFail(GPInAppBillingStatus.SERVICE_TIMEOUT.getCode(), GPInAppBillingStatus.SERVICE_TIMEOUT.getMessage(), null);
                    }
                });
            }

        }


        /**
         * Replaces oldProductId with newProductId under the given prorationMode. The outcome
         * arrives through onPurchasesUpdated via payCallback; connection failures use onFail only,
         * with a null bean.
         */
        @Override
        public void updateSubscription (final Activity act,final long uid,final String oldProductId,final
        String newProductId, final int prorationMode,
        final String payload,final boolean isSetAccountId,
        final IPayCallback < PurchaseInfo > callback){
            if (callback == null){
                return;
            }
            payCallback = callback;
            application = act.getApplication();
            RLog.info(TAG, String.format(Locale.ENGLISH, "---updateSubscription uid = %d,oldProductId = %s, newProductId = %s,prorationMode = %d,payload = %s---", uid, oldProductId, newProductId, prorationMode, payload));
            if (isReady()) {
                requestUpdateSubscription(act, newProductId, oldProductId, uid, prorationMode, payload, isSetAccountId);
            } else {
                startConnection(new IBillingClientConnectCallback() {
                    @Override
                    public void onSetupFinished(int responseCode) {
                        if (responseCode == GPInAppBillingStatus.BILLING_UNAVAILABLE.getCode()) {
                            callback.onFail(responseCode, GPInAppBillingStatus.BILLING_UNAVAILABLE.getMessage(), null);
                            return;
                        }
                        requestUpdateSubscription(act, newProductId, oldProductId, uid, prorationMode, payload, isSetAccountId);
                    }

                    @Override
                    public void onDisconnected() {
                        callback.onFail(GPInAppBillingStatus.SERVICE_DISCONNECTED.getCode(), GPInAppBillingStatus.SERVICE_DISCONNECTED.getMessage(), null);
                    }

                    @Override
                    public void onTimeOut() {
                        callback.onFail(GPInAppBillingStatus.SERVICE_TIMEOUT.getCode(), GPInAppBillingStatus.SERVICE_TIMEOUT.getMessage(), null);
                    }
                });
            }

        }


        /**
         * Finds one INAPP history purchase whose SKU equals product, connecting first if needed.
         * Returns true on every path, with the outcome only through iResult.
         */
        @Override
        public boolean queryHistoryPurchaseByProductId (final String product, final IResult < PurchaseInfo > iResult){
            if (isReady()) {
                queryHistoryPurchaseByProductIdInternal(product, iResult);
                return true;
            }else {
                startConnection(new IBillingClientConnectCallback() {
                    @Override
                    public void onSetupFinished(int responseCode) {
                        if (responseCode == GPInAppBillingStatus.BILLING_UNAVAILABLE.getCode()){
                            iResult.onFail(responseCode, GPInAppBillingStatus.BILLING_UNAVAILABLE.getMessage(), null);
                            return;
                        }
                        queryHistoryPurchaseByProductIdInternal(product, iResult);
                    }

                    @Override
                    public void onDisconnected() {
                        iResult.onFail(GPInAppBillingStatus.SERVICE_DISCONNECTED.getCode(), GPInAppBillingStatus.SERVICE_DISCONNECTED.getMessage(), null);

                    }

                    @Override
                    public void onTimeOut() {
                        iResult.onFail(GPInAppBillingStatus.SERVICE_TIMEOUT.getCode(), GPInAppBillingStatus.SERVICE_TIMEOUT.getMessage(), null);
                    }
                });
            }


            return true;
        }

        /**
         * Walks the INAPP purchase history and reports the first purchase whose getSku() equals
         * productId, then leaves the lambda. Every other case falls through to onFail with the raw
         * responseCode. For example, an OK response with no matching SKU gives onFail(OK, "query
         * fail!"), so an OK code alone does not mean a match.
         */
        private void queryHistoryPurchaseByProductIdInternal(final String productId, final IResult < PurchaseInfo > result){
            billingClient.get().queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, (responseCode, purchasesList) -> {
                if (responseCode == BillingClient.BillingResponse.OK && purchasesList != null) {
                    for (Purchase purchase : purchasesList) {
                        if (productId.equals(purchase.getSku())) {
                            result.onSuccess(new PurchaseInfo(purchase.getOriginalJson(), purchase.getSignature()), null);
                            return;
                        }
                    }
                }
                result.onFail(responseCode, "query fail!", null);
            });
        }

        /**
         * Fetches product details for skusList of type skuType. Returns false on every path,
         * including the early exit when iResult is null; details arrive only through iResult.
         */
        @Override
        public boolean querySkuDetails (final Activity activity, final List < String > skusList, final String
        skuType, final IResult < List < SkuDetailInfo >> iResult){
            if (iResult == null){
                return false;
            }
            application = activity.getApplication();
            if (isReady()) {
                querySkuDetailsInternal(skusList, skuType, iResult);
            }else {
                startConnection(new IBillingClientConnectCallback() {
                    @Override
                    public void onSetupFinished(int responseCode) {
                        if (responseCode == GPInAppBillingStatus.BILLING_UNAVAILABLE.getCode()){
                            iResult.onFail(responseCode, GPInAppBillingStatus.BILLING_UNAVAILABLE.getMessage(), null);
                            return;
                        }
                        querySkuDetailsInternal(skusList, skuType, iResult);
                    }

                    @Override
                    public void onDisconnected() {
                        iResult.onFail(GPInAppBillingStatus.SERVICE_DISCONNECTED.getCode(), GPInAppBillingStatus.SERVICE_DISCONNECTED.getMessage(), null);
                    }

                    @Override
                    public void onTimeOut() {
                        iResult.onFail(GPInAppBillingStatus.SERVICE_TIMEOUT.getCode(), GPInAppBillingStatus.SERVICE_TIMEOUT.getMessage(), null);
                    }
                });
            }

            return false;
        }

        /**
         * Copies each non-null SkuDetails field by field into a SkuDetailInfo. Null entries are
         * skipped, so three inputs with one null give a two-element list. A non-OK code or a null
         * list becomes onFail with the raw code.
         */
        private void querySkuDetailsInternal(final List <String> skusList, final String skuType, final IResult <List<SkuDetailInfo>> result){
            SkuDetailsParams params = getSkuDetailsParams(skusList, skuType);
            // Created per query outside the callback and filled inside it, so concurrent queries
            // never share a result list.
            List<SkuDetailInfo> detailInfoList = new ArrayList<>();
            billingClient.get().querySkuDetailsAsync(params, (responseCode, skuDetailsList) -> {
                if (responseCode == BillingClient.BillingResponse.OK && skuDetailsList != null){

                    for (SkuDetails skuDetails :skuDetailsList){
                        if (skuDetails != null) {
                            SkuDetailInfo skuDetailInfo = new SkuDetailInfo();
                            skuDetailInfo.description = skuDetails.getDescription();
                            skuDetailInfo.freeTrialPeriod = skuDetails.getFreeTrialPeriod();
                            skuDetailInfo.introductoryPrice = skuDetails.getIntroductoryPrice();
                            skuDetailInfo.introductoryPriceAmountMicros = skuDetails.getIntroductoryPriceAmountMicros();
                            skuDetailInfo.introductoryPriceCycles = skuDetails.getIntroductoryPriceCycles();
                            skuDetailInfo.price = skuDetails.getPrice();
                            skuDetailInfo.priceAmountMicros = skuDetails.getPriceAmountMicros();
                            skuDetailInfo.priceCurrencyCode = skuDetails.getPriceCurrencyCode();
                            skuDetailInfo.priceCurrencyCode = skuDetails.getPriceCurrencyCode();
                            skuDetailInfo.sku = skuDetails.getSku();
                            skuDetailInfo.subscriptionPeriod = skuDetails.getSubscriptionPeriod();
                            skuDetailInfo.title = skuDetails.getTitle();
                            skuDetailInfo.type = skuDetails.getType();
                            skuDetailInfo.isRewarded = skuDetails.isRewarded();
                            detailInfoList.add(skuDetailInfo);
                        }
                    }
                    result.onSuccess(detailInfoList, null);
                }else {
                    result.onFail(responseCode, "querySkuDetails fail!", null);
                }
            });
        }

        private SkuDetailsParams getSkuDetailsParams(List<String> skusList, String skuType) {
            return  SkuDetailsParams.newBuilder().setSkusList(skusList).setType(skuType).build();
        }

        /**
         * Exposes isPayStatus, which is true between the 300 dialog-shown code and the next
         * purchase result.
         */
        @Override
        public boolean isPayingStatus () {
            return isPayStatus;
        }


        /**
         * Launches the INAPP purchase dialog and returns launchBillingFlow's code. The purchase
         * outcome itself reaches payCallback only through onPurchasesUpdated.
         */
        private int requestPayInternal(Activity activity, String sku, String payload, long uid, boolean isSetAccountId){
            BillingFlowParams billingFlowParams = getBillingFlowParams(sku, payload, uid, isSetAccountId);
            return billingClient.get().launchBillingFlow(activity, billingFlowParams);
        }


        /**
         * The account id is the MD5 of uid's decimal text: uid 42 hashes the string "42", not the
         * bytes of the long. It is attached only when isSetAccountId is true; the two builders
         * differ in nothing else.
         */
        private BillingFlowParams getBillingFlowParams(String sku, String payload, long uid, boolean isSetAccountId){
            String accountId = MD5Utils.md5(String.valueOf(uid));
            return  isSetAccountId ? BillingFlowParams.newBuilder()
                    .setSku(sku).setType(BillingClient.SkuType.INAPP).setPayload(payload).setAccountId(accountId).build() :
                    BillingFlowParams.newBuilder()
                            .setSku(sku).setType(BillingClient.SkuType.INAPP).setPayload(payload).build();
        }

        /**
         * Checks that the client supports subscriptions before launching. When the check does not
         * return OK, that code is returned and no flow is launched.
         */
        private int requestPaySubscription(Activity act, String sku, String payload, long uid, boolean isSetAccountId){
            int responseCode = billingClient.get().isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
            if (responseCode != BillingClient.BillingResponse.OK){
                return responseCode;
            }
            BillingFlowParams PaySubscriptionBillingFlowParams = getPaySubscriptionBillingFlowParams(sku, payload, uid, isSetAccountId);
            return billingClient.get().launchBillingFlow(act, PaySubscriptionBillingFlowParams);
        }

        /**
         * Same account-id rule as getBillingFlowParams, with the type set to SUBS.
         */
        private BillingFlowParams getPaySubscriptionBillingFlowParams(String sku, String payload, long uid, boolean isSetAccountId){
            String accountId = MD5Utils.md5(String.valueOf(uid));
            return isSetAccountId ? BillingFlowParams.newBuilder()
                    .setSku(sku).setType(BillingClient.SkuType.SUBS).setPayload(payload).setAccountId(accountId).build() :
                    BillingFlowParams.newBuilder()
                            .setSku(sku).setType(BillingClient.SkuType.SUBS).setPayload(payload).build();
        }

        /**
         * Runs the same subscription-support check as requestPaySubscription before launching the
         * replacement flow. reChargeType carries the prorationMode passed to updateSubscription.
         */
        private int requestUpdateSubscription(Activity act, String newSku, String oldSku, long uid, int reChargeType, String payload, boolean isSetAccountId){
            int responseCode = billingClient.get().isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
            if (responseCode != BillingClient.BillingResponse.OK){
                return responseCode;
            }
            BillingFlowParams UpdateSubscriptionBillingFlowParams = getUpdateSubscriptionBillingFlowParams(newSku, oldSku, payload,
                    uid, reChargeType, isSetAccountId);
            return billingClient.get().launchBillingFlow(act, UpdateSubscriptionBillingFlowParams);
        }

        /**
         * Builds replacement params naming the new SKU, the old SKU and the proration mode. Unlike
         * the purchase builders, it sets no SKU type. When requested, the account id is the MD5 of
         * uid's decimal text.
         */
        private BillingFlowParams getUpdateSubscriptionBillingFlowParams(String newSku, String oldSku, String payload,
                                                                         long uid, int reChargeType, boolean isSetAccountId){
            String accountId = MD5Utils.md5(String.valueOf(uid));
            return isSetAccountId ? BillingFlowParams.newBuilder()
                    .setSku(newSku).setOldSku(oldSku).setPayload(payload).setReplaceSkusProrationMode(reChargeType).setAccountId(accountId)
                    .build() : BillingFlowParams.newBuilder()
                            .setSku(newSku).setOldSku(oldSku).setPayload(payload).setReplaceSkusProrationMode(reChargeType)
                            .build();
        }

        /**
         * Rebuilds a Purchase from the stored JSON and signature to get its purchase token, then
         * consumes it asynchronously. The response callback passes the token on OK and the raw
         * code otherwise, and skips reporting when result is null. An exception thrown while
         * building the Purchase or starting the consume is reported as -1 with its message.
         */
        private void doHangJobInternal (@NonNull PurchaseInfo info, final IResult<String> result){
            try {
                final Purchase purchase = new Purchase(info.data, info.signature);
                billingClient.get().consumeAsync(purchase.getPurchaseToken(),
                        (responseCode, purchaseToken) -> {
                            //1.拿到消耗结果,继续回调上一层
                            RLog.info(TAG,
                                    String.format(Locale.ENGLISH, "onConsumeResponse responseCode = %d,purchaseToken=%s", responseCode,purchaseToken));
                            if (result != null) {
                                if (responseCode == BillingClient.BillingResponse.OK) {
                                    RLog.info(TAG,
                                            String.format(Locale.ENGLISH, "onConsumeResponse---onSuccess responseCode = %d, purchaseToken=%s", responseCode,purchaseToken));
                                    result.onSuccess(purchaseToken, null);
                                } else {
                                    RLog.error(TAG,
                                            String.format(Locale.ENGLISH, "onConsumeResponse---onFail responseCode = %d, purchaseToken=%s", responseCode,purchaseToken));
                                    result.onFail(responseCode, "consume fail", null);
                                }
                            }
                        });
            } catch (Exception e) {
                RLog.error(TAG, "onPaySuccess errorMsg = " + e.getMessage());
                if (result != null) {
                    result.onFail(-1, "consume fail! Exception:" + e.getMessage(), null);
                }
            }
        }

        /**
         * 查询 未消耗的 商品
         *
         * @param skuType
         */
        private boolean hasHangJobInternal (String skuType,IResult<List<PurchaseInfo>> result){
            // queryPurchases returns its result directly and onHasHangJobInternal calls the
            // callback at once, so result is invoked before this method returns.
            return onHasHangJobInternal(billingClient.get().queryPurchases(skuType), result);
        }

        /**
         * Turns a PurchasesResult into a callback outcome. On OK with two purchases, onSuccess
         * gets a two-element list of PurchaseInfo in the same order. On OK with no purchases,
         * onFail gets code OK and "no hang pay job". Returns true whenever the response was OK and
         * false otherwise.
         */
        private boolean onHasHangJobInternal (Purchase.PurchasesResult result, IResult<List<PurchaseInfo>> callback){
            if (result.getResponseCode() == BillingClient.BillingResponse.OK) {
                List<Purchase> purchasesList = result.getPurchasesList();
                if (purchasesList != null && purchasesList.size() > 0) {
                    List<PurchaseInfo> infoList = new ArrayList<>();
                    for (Purchase purchase : purchasesList) {
                        String data = purchase.getOriginalJson();
                        String sign = purchase.getSignature();
                        PurchaseInfo info = new PurchaseInfo(data, sign);
                        infoList.add(info);
                    }
                    callback.onSuccess(infoList, null);
                } else {
                    callback.onFail(BillingClient.BillingResponse.OK, "no hang pay job", null);
                }
                return true;
            } else {
                callback.onFail(result.getResponseCode(), "query fail!", null);
                return false;
            }
        }

        /**
         * Consumes all unconsumed in-app purchases; {@code type} is not used.
         */
        @Override
        public void clearHangPayJob (Activity activity, final int type, final IResult < PurchaseInfo > iResult){
            // Assigns application and connects if needed, then consumes every unconsumed INAPP
            // purchase through clearAllHangPayJobInternal.
            application = activity.getApplication();
            if (isReady()) {
                clearAllHangPayJobInternal(iResult);
            } else {
                startConnection(new IBillingClientConnectCallback() {
                    @Override
                    public void onSetupFinished(int responseCode) {
                        if (responseCode == GPInAppBillingStatus.BILLING_UNAVAILABLE.getCode()) {
                            iResult.onFail(responseCode, GPInAppBillingStatus.BILLING_UNAVAILABLE.getMessage(), null);
                            return;
                        }
                        clearAllHangPayJobInternal(iResult);
                    }

                    @Override
                    public void onDisconnected() {
                        iResult.onFail(GPInAppBillingStatus.SERVICE_DISCONNECTED.getCode(), GPInAppBillingStatus.SERVICE_DISCONNECTED.getMessage(), null);
                    }

                    @Override
                    public void onTimeOut() {
                        iResult.onFail(GPInAppBillingStatus.SERVICE_TIMEOUT.getCode(), GPInAppBillingStatus.SERVICE_TIMEOUT.getMessage(), null);
                    }
                });
            }
        }

        /**
         * Queries unconsumed INAPP purchases and starts one consume per purchase. A non-OK query
         * fails with its code, and a null or empty list fails with -1. After that, each consume
         * response calls iResult.onSuccess with its purchase, whatever its responseCode; three
         * purchases can give three onSuccess calls and no single completion signal.
         */
        private void clearAllHangPayJobInternal(IResult<PurchaseInfo> iResult){
            Purchase.PurchasesResult purchasesResult = billingClient.get().queryPurchases(BillingClient.SkuType.INAPP);
            if (purchasesResult.getResponseCode() != BillingClient.BillingResponse.OK) {
                iResult.onFail(purchasesResult.getResponseCode(), "BillingResponse not ok", null);
                return;
            }
            List<Purchase> unConsumeList = purchasesResult.getPurchasesList();
            if (unConsumeList == null || unConsumeList.isEmpty()) {
                iResult.onFail(-1, "no unConsume pay", null);
                return;
            }

            // An exception here is only logged; iResult gets no failure call, and consumes for
            // purchases earlier in the list have already been started.
            try {
                for (Purchase p : unConsumeList) {
                    // Rebuilding from JSON and signature yields the token to consume; the lambda
                    // captures this copy to report that purchase when its response arrives.
                    final Purchase purchase = new Purchase(p.getOriginalJson(), p.getSignature());
                    billingClient.get().consumeAsync(purchase.getPurchaseToken(),
                            (responseCode, purchaseToken) -> {
                                RLog.info(TAG,
                                        String.format(Locale.ENGLISH, "onConsumeResponse responseCode = %d,purchaseToken=%s", responseCode, purchaseToken));
                                iResult.onSuccess(new PurchaseInfo(purchase.getOriginalJson(), purchase.getSignature()), null);
                            });
                }
            } catch (Exception e) {
                RLog.error(TAG, "onPaySuccess errorMsg = " + e.getMessage());
            }
        }


        /**
         * Calling get() here builds the client on first use, so application must be set before any
         * isReady() call.
         */
        private boolean isReady(){
            return billingClient.get().isReady();
        }

        /**
         * Connects the client and arms a 60 000 ms timeout. Setup-finished and disconnected both
         * cancel the timer before forwarding to callback; if neither arrives in time, onTimeOut
         * fires instead. Each call creates its own GpConnectTaskInfo, so overlapping connects
         * cancel only their own timer.
         */
        private void startConnection(final IBillingClientConnectCallback callback){
            final PayMethodImpl.GpConnectTaskInfo gpConnectTaskInfo = new PayMethodImpl.GpConnectTaskInfo(callback);
            billingClient.get().startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(int resultCode) {
                    // Cancelling before forwarding keeps a result that arrives within the window
                    // from being followed by onTimeOut.
                    gpConnectTaskInfo.release();
                    callback.onSetupFinished(resultCode);
                }

                @Override
                public void onBillingServiceDisconnected() {
                    gpConnectTaskInfo.release();
                    callback.onDisconnected();
                }
            });
        }



        /**
         * Pairs one connection attempt with its timeout Runnable; release() removes exactly that
         * Runnable from the main-thread IO handler.
         */
        private static class GpConnectTaskInfo {
            IBillingClientConnectCallback callback;

            /**
             * Field initializers run before the constructor body, so callback is already assigned
             * when postTimeOut schedules this task. The task reads callback only when it runs.
             */
            Runnable timeoutTask = new Runnable() {

                @Override
                public void run() {
                    callback.onTimeOut();
                }
            };

            GpConnectTaskInfo(IBillingClientConnectCallback c){
                callback = c;
                postTimeOut();
            }

            /**
             * Posting starts as soon as the object is constructed, so the 60 s window begins
             * before startConnection is called on the client.
             */
            void postTimeOut(){
                ThreadPool.getDefault().mainThreadIO().postDelay(timeoutTask, CONNECT_TIME_OUT);
            }

            /**
             * Removing a task that has already run or was never posted has no effect on other
             * attempts' timers.
             */
            void release(){
                ThreadPool.getDefault().mainThreadIO().removeCallback(timeoutTask);
            }
        }


    }
