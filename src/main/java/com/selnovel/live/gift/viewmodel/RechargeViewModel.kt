/*
 * Starts coin purchases for a product and sends each one to Google Play billing, an H5 bank-pay
 * page or a Paytm web order, then turns the later charge messages into bus events. payDiamond
 * checks the activity, the pay service and the in-progress flag, and registers this model's charge
 * handler on the shared PayListenerImpl. It then either pays through Google Play directly or lets
 * selectPayMethod choose a route from the H5 config and BasicConfig flags. Paytm orders are kept
 * in pendingProducts until handleCurrencyChargeMessage sees their charge, and when none remain it
 * closes the pay activity. Progress and failures go out as PayEvent values on RxBus, alongside
 * calls to the optional CoinsChargeListener.
 */
package com.selnovel.live.gift.viewmodel

import android.app.Activity
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.selnovel.live.gift.CoinsChargeListener
import com.selnovel.live.gift.IH5BankPayService
import com.selnovel.live.gift.IPayMethodCallback
import com.selnovel.live.gift.IPayMethodListener
import com.selnovel.live.gift.PayEvent
import com.selnovel.live.gift.bean.IRevenueConstantHelper
import com.selnovel.live.gift.event.CurrencyChargeResultEvent
import com.selnovel.live.gift.impl.PayListenerImpl
import com.selnovel.live.gift.report.RevenueReporter
import com.selnovel.live.gift.util.PayUtil
import com.selnovel.live.gift.util.RechargeErrorMessages
import com.selnovel.live.gift.util.getRealOrderId
import com.dorvarex.callme.framework.event.ChargeCompletedEvent
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.login.ILoginService
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.callme.webview.api.IJsSupportWebApi
import com.dorvarex.callme.webview.api.IWebViewService
import com.yy.audioengine.MainHandler
import com.yy.mobile.framework.revenuesdk.baseapi.PayCallBackBean
import com.yy.mobile.framework.revenuesdk.baseapi.PurchaseStatus
import com.yy.mobile.framework.revenuesdk.payapi.IPayCallback
import com.yy.mobile.framework.revenuesdk.payapi.PayType
import com.yy.mobile.framework.revenuesdk.payapi.bean.CurrencyChargeMessage
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo
import com.yy.mobile.framework.revenuesdk.payapi.callbackresult.PayOrderResult
import io.reactivex.functions.Consumer
import java.lang.ref.WeakReference
import java.util.HashMap
import tv.athena.auth.api.AccountProvider
import tv.athena.auth.api.AuthFacade
import tv.athena.core.axis.ServiceAxis
import tv.athena.revenue.api.IRevenueService
import tv.athena.revenue.api.pay.IMiddlePayService
import tv.athena.revenue.api.pay.IMiddlePayService.SubscriptType
import tv.athena.revenue.api.pay.MiddlePayStatus

/**
 * Holds the state shared by one screen's purchases: the pay service, a single-flight flag, the
 * Paytm orders waiting for a charge message and the activity to close afterwards.
 */
class RechargeViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Filled lazily by initMiddlePayService and never cleared. Once payDiamond passes its null
     * check, payWithGooglePlay can dereference it with !!, including when PayMethodCallbackImpl
     * calls it later from the dialog.
     */
    private var middlePayService: IMiddlePayService? = null
    /**
     * Set only when a Google Play or Paytm request is actually sent, and cleared in that request's
     * onSuccess or onFail; while it is true, payDiamond ignores new calls.
     */
    private var payInProgress = false
    /**
     * Keyed by the order id returned from a Paytm order. An entry lives from that order's
     * onSuccess until a charge message with the same real order id arrives.
     */
    private val pendingProducts = HashMap<String, ProductInfo>()
    /**
     * Set only on the H5-invoked path. The reference is weak, so the model does not keep a
     * finished activity alive, and each new H5 call clears and replaces the old one.
     */
    private var activityRef: WeakReference<Activity>? = null

    /**
     * Created once, so registerChargeCallback and onCleared compare the listener's current
     * callback against this same object.
     */
    private val chargeMessageCallback = this::handleCurrencyChargeMessage

    private fun initMiddlePayService() {
        // Later calls keep the first service found; if any step of the lookup yields null, the
        // field stays null and the next payDiamond tries again.
        if (middlePayService == null) {
            val revenueService = ServiceAxis.Instance.getService(IRevenueService::class.java)
            middlePayService = revenueService?.middleRevenue?.middlePayService
        }
    }

    private fun registerChargeCallback() {
        // PayListenerImpl is a shared singleton holding one callback, so registering replaces any
        // other model's handler; takeIf skips the write when this model is already registered.
        PayListenerImpl.getInstance().takeIf { it.chargeCallback != chargeMessageCallback }?.apply {
            chargeCallback = chargeMessageCallback
        }
    }

    private fun handleCurrencyChargeMessage(
        message: CurrencyChargeMessage
    ) {
        // The key comes from getRealOrderId and must match the orderId that payWithPaytm stored.
        val realOrderId = message.getRealOrderId()
        // remove returns null for orders this model did not record, such as Google Play charges,
        // but the events below are still posted.
        val productInfo = pendingProducts.remove(realOrderId)
        LogHelper.logWarning(
            TAG,
            "onCurrencyChargeMessage message = $message,productInfo = $productInfo"
        )
        postChargeEvents(message)
        // Example: Paytm orders A and B are pending. A's message leaves B in the map, so nothing
        // closes; B's message empties it and the page closes. A message for an unknown order while
        // the map is already empty also closes the page.
        if (pendingProducts.isEmpty()) {
            // The let block returns Unit, so the run branch is taken only when no activity is
            // stored or it has been collected; the JS-side pay activity is then asked to finish
            // instead.
            activityRef?.get()?.let {
                it.finish()
                activityRef?.clear()
                activityRef = null
            } ?: kotlin.run {
                val jsSupportWebApi = ServiceAxis.Instance.getService(IJsSupportWebApi::class.java)
                jsSupportWebApi?.finishJsPayActivity()
            }
        }
    }

    /**
     * Clears local state and releases the shared listener only if it still holds this model's
     * callback, so a newer model's registration stays in place.
     */
    override fun onCleared() {
        super.onCleared()
        pendingProducts.clear()
        activityRef?.clear()
        activityRef = null
        PayListenerImpl.getInstance().takeIf { it.chargeCallback == chargeMessageCallback }?.apply {
            chargeCallback = null
        }
    }

    fun payDiamond(
        activity: Activity?,
        info: ProductInfo,
        chargeSource: IMiddlePayService.ChargeSource,
        listener: CoinsChargeListener? = null,
        channelId: Int = BasicConfig.priority,
        prizeWheelSerialId: String = "",//特殊字段，转盘台上用
        isFromH5Invoke: Boolean = false,
        sourceEvent: String,
        orderSerialId: String
    ) {
        LogHelper.logWarning(
            TAG,
            "payDiamond chargeSource = ${chargeSource.value},channelId = $channelId,prizeWheelSerialId=$prizeWheelSerialId,isFromH5Invoke=$isFromH5Invoke,sourceEvent=$sourceEvent,orderSerialId=$orderSerialId,info=$info"
        )
        // The checks run in this order: a missing or finishing activity, an unavailable pay
        // service, then a request already in flight. Each one returns silently without calling the
        // listener.
        if (activity == null || activity.isFinishing) {
            return
        }
        initMiddlePayService()
        if (middlePayService == null) {
            return
        }
        if (payInProgress) {
            return
        }
        // Registered before any payment starts, so a charge message for this purchase reaches
        // handleCurrencyChargeMessage.
        registerChargeCallback()
        // Calls from H5 skip method selection and go straight to Google Play. They also keep the
        // activity so it can be finished once no Paytm orders are pending.
        if (isFromH5Invoke) {
            activityRef?.clear()
            activityRef = WeakReference(activity)
            payWithGooglePlay(
                activity,
                info,
                chargeSource,
                listener,
                channelId,
                prizeWheelSerialId,
                orderSerialId,
                sourceEvent
            )
        } else {
            selectPayMethod(
                activity,
                info,
                chargeSource,
                listener,
                channelId,
                prizeWheelSerialId,
                orderSerialId,
                sourceEvent
            )
        }
    }


    private fun selectPayMethod(
        activity: Activity?,
        info: ProductInfo,
        chargeSource: IMiddlePayService.ChargeSource,
        listener: CoinsChargeListener?,
        channelId: Int,
        prizeWheelSerialId: String,
        orderSerialId: String,
        sourceEvent: String
    ) {

        // When BasicConfig.isConnected is true, the H5 config decides. A missing service or config
        // falls back to jumpType 1, which lands in the else branch and pays through Google Play.
        // Otherwise the isPandoraApp flag picks either the H5 page or Paytm.
        if (BasicConfig.isConnected) {
            val config = ServiceAxis.Instance.getService(IH5BankPayService::class.java)
                ?.getH5PayConfigBean()
            val payMethodSelect = config?.jumpType ?: 1
            val isHalf = config?.halfDlgForH5Pay ?: false
            LogHelper.logError(TAG, "payMethodSelect $payMethodSelect, isHalfDialog $isHalf")
            when (payMethodSelect) {
                2 -> {
                    if (activity != null) {
                        // With the half-dialog flag, the H5 page opens at once. Without it, the
                        // user picks in a dialog whose callback replays the chosen path with these
                        // same arguments.
                        if(isHalf) {
                            ServiceAxis.Instance.getService(IH5BankPayService::class.java)
                                ?.jumpH5BankPayWithProduct(activity, info, isUseHalfDialog = true)
                            RxBus.getDefault()
                                .publish(
                                    PayEvent(
                                        payEvent = 4
                                    )
                                )
                        }else{
                            ServiceAxis.Instance.getService(IPayMethodListener::class.java)?.showPayMethodDialog(
                                activity,
                                PayMethodCallbackImpl(
                                    activity,
                                    this,
                                    isHalf,
                                    info,
                                    chargeSource,
                                    listener,
                                    channelId,
                                    prizeWheelSerialId,
                                    orderSerialId,
                                    sourceEvent
                                )
                            )
                        }
                    }
                }
                3/*直接跳转H5支付*/ -> {
                    if (activity != null) {
                        ServiceAxis.Instance.getService(IH5BankPayService::class.java)
                            ?.jumpH5BankPayWithProduct(activity, info)
                    }
                    // Published even when activity is null and no page was opened.
                    RxBus.getDefault()
                        .publish(PayEvent(payEvent = 4))
                }
                else -> {
                    if (activity != null) {
                        payWithGooglePlay(
                            activity,
                            info,
                            chargeSource,
                            listener,
                            channelId,
                            prizeWheelSerialId,
                            orderSerialId,
                            sourceEvent
                        )
                    }
                }
            }
        } else {
            if (BasicConfig.isPandoraApp) {
                LogHelper.logError(TAG, "payMethodSelect isOfficialWebApp")
                activity?.run {
                    ServiceAxis.Instance.getService(IH5BankPayService::class.java)
                        ?.jumpH5BankPayWithProduct(this, info)
                }
                RxBus.getDefault()
                    .publish(PayEvent(payEvent = 4))
            } else {
                if (activity != null) {
                    payWithPaytm(
                        activity,
                        info,
                        chargeSource,
                        listener,
                        channelId,
                        prizeWheelSerialId,
                        orderSerialId,
                        sourceEvent
                    )
                }
                // Published right after the Paytm order is sent, before its callback reports a
                // result.
                RxBus.getDefault()
                    .publish(PayEvent(payEvent = 4))
            }
        }
    }


    private fun payWithGooglePlay(
        activity: Activity,
        info: ProductInfo,
        chargeSource: IMiddlePayService.ChargeSource,
        listener: CoinsChargeListener?,
        channelId: Int,
        prizeWheelSerialId: String,
        orderSerialId: String,
        sourceEvent: String
    ) {
        LogHelper.logWarning(
            TAG,
            "payGpPay,channelId=$channelId,orderSerialId=$orderSerialId,info=$info"
        )
        //Google play支付
        if (middlePayService!!.isSupported(activity, PayType.GOOGLE_PLAY)) {
            // Reached only when Google Play billing is supported; onSuccess or onFail below clear
            // the flag.
            payInProgress = true
            val h5PayConfigService = ServiceAxis.Instance.getService(IH5BankPayService::class.java)
             // Subscribed with no handlers, so the config request runs but its result is not used
             // here.
             h5PayConfigService?.getH5PayConfig()?.subscribe()
            // The prize-wheel id, order serial id and source event become the biz JSON, which is
            // turned into the order's expand map. Online builds also add the package name under
            // EXPAND_KEY.
            val bizJson = PayUtil.buildPrizeWheelJson(prizeWheelSerialId, orderSerialId, sourceEvent)
            val expandMap = PayUtil.toBizJsonMap(bizJson)
            if (BasicConfig.isOnline) {
                expandMap[EXPAND_KEY] =
                    BasicConfig.getAppContext().packageName
            }
            LogHelper.logError(TAG, "payGpPay expandMap $expandMap")
            // The service is looked up again here instead of using the field checked above.
            ServiceAxis.Instance.getService(IRevenueService::class.java)?.middleRevenue?.middlePayService?.payWithProductInfo(
                activity, PayType.GOOGLE_PLAY, AccountProvider.uid,
                AuthFacade.getOtp(""), info, channelId, REVENUE_BIZ_TYPE, SubscriptType.NORMAL_CHARGE,
                chargeSource, EXPAND_URL, expandMap,
                object : IPayCallback<String> {
                    override fun onSuccess(result: String?, payCallBackBean: PayCallBackBean?) {
                        // Success only notifies the listener; charge-completion events come from
                        // handleCurrencyChargeMessage when the charge message arrives.
                        payInProgress = false
                        LogHelper.logError(
                            TAG,
                            "payWithProductInfo payGpPay onSuccess,orderSerialId=$orderSerialId, result=$result"
                        )
                        // The flag is cleared before posting; only the listener call is moved onto
                        // the main handler.
                        MainHandler.getInstance().post {
                            listener?.onPaySuccess()
                        }
                    }

                    override fun onFail(
                        errorCode: Int,
                        message: String?,
                        payCallBackBean: PayCallBackBean?
                    ) {
                        payInProgress = false
                        LogHelper.logError(
                            TAG,
                            "payWithProductInfo payGpPay onFail,orderSerialId=$orderSerialId,code=$errorCode, failReason=$message"
                        )
                        val errMessage =
                            RechargeErrorMessages.getRechargeFailMessage(activity, errorCode)
                        // Failure steps run in this order: a bus event with the readable message
                        // from RechargeErrorMessages, the listener, PayUtil's result handling for
                        // the activity, then the failure report.
                        MainHandler.getInstance().post {
                            RxBus.getDefault().publish(
                                PayEvent(
                                    payEvent = 2,
                                    failCode = errorCode,
                                    failReason = errMessage
                                )
                            )
                            listener?.onPayFail(errorCode, errMessage)
                            PayUtil.handlePayResult(activity, errorCode)
                            PayUtil.reportPayFailure(errorCode, channelId, info)
                        }
                    }

                    // Purchase status updates are ignored on this path.
                    override fun onPayStatus(
                        payStatus: PurchaseStatus?,
                        payCallBackBean: PayCallBackBean?
                    ) {
                    }

                    override fun onPayStart() {
                        LogHelper.logError(
                            TAG,
                            "payWithProductInfo payGpPay orderSerialId=$orderSerialId, onPayStart 支付开始"
                        )
                        RxBus.getDefault()
                            .publish(PayEvent(payEvent = 0))
                    }
                }, null
            )
        } else {
            // Unsupported billing publishes a failure event with NOT_SUPPORT, but does not call
            // the listener or touch payInProgress.
            RxBus.getDefault().publish(
                PayEvent(
                    payEvent = 2,
                    failCode = MiddlePayStatus.NOT_SUPPORT.code,
                    failReason = MiddlePayStatus.NOT_SUPPORT.message
                )
            )
            LogHelper.logWarning(
                TAG,
                "payGpPay,GOOGLE_PLAY not support orderSerialId=$orderSerialId"
            )
        }

    }

    private fun payWithPaytm(
        activity: Activity,
        info: ProductInfo,
        chargeSource: IMiddlePayService.ChargeSource,
        listener: CoinsChargeListener?,
        channelId: Int,
        prizeWheelSerialId: String,
        orderSerialId: String,
        sourceEvent: String
    ) {
        LogHelper.logWarning(
            TAG,
            "payPaytm,channelId=$channelId,orderSerialId=$orderSerialId,info=$info"
        )
        // Set before the service lookups below, and cleared only by the order's callbacks.
        payInProgress = true
        val revenueService = ServiceAxis.Instance.getService(IRevenueService::class.java)
        val middleRevenueService = revenueService?.middleRevenue
        // A local lookup that shadows the field of the same name.
        val middlePayService = middleRevenueService?.middlePayService
        middlePayService?.orderWithProductInfo(
            activity, PayType.PAYTM_PAY, AccountProvider.uid,
            AuthFacade.getOtp(""), info, channelId, REVENUE_BIZ_TYPE, SubscriptType.NORMAL_CHARGE,
            chargeSource,
            ServiceAxis.Instance.getService(IRevenueConstantHelper::class.java)?.getThirdWebPayResultUrl() ?: "",
            "Paytm",
            PayUtil.toBizJsonMap(PayUtil.buildPrizeWheelJson(prizeWheelSerialId, orderSerialId, sourceEvent)),
            object : IPayCallback<PayOrderResult> {
                override fun onSuccess(result: PayOrderResult?, payCallBackBean: PayCallBackBean?) {
                    payInProgress = false
                    LogHelper.logError(
                        TAG,
                        "payWithProductInfo payPaytm orderSerialId=$orderSerialId, onSuccess,result=$result"
                    )
                    // A created order opens the returned payUrl in a web view and records the
                    // product under its order id, so the later charge message can close the page.
                    // onPaySuccess is called here, when the order is created, before any charge
                    // message.
                    if (result != null) {
                        val iWebViewService =
                            ServiceAxis.Instance.getService(IWebViewService::class.java)
                        iWebViewService?.toJSPayWebView(activity, result.payUrl)
                        pendingProducts[result.orderId] = info
                        RxBus.getDefault().publish(
                            PayEvent(
                                payEvent = 3,
                                orderResult = result
                            )
                        )
                        listener?.onPaySuccess()
                    } else {
                        // A null result is treated as a failure with a fixed code and message,
                        // sent to both the bus and the listener.
                        RxBus.getDefault().publish(
                            PayEvent(
                                payEvent = 2,
                                failCode = -110110,
                                failReason = "orderWithProductInfo result is null"
                            )
                        )
                        listener?.onPayFail(-110110, "orderWithProductInfo result is null")
                    }

                }

                override fun onFail(
                    errorCode: Int,
                    message: String?,
                    payCallBackBean: PayCallBackBean?
                ) {
                    payInProgress = false
                    LogHelper.logError(
                        TAG,
                        "payWithProductInfo payPaytm orderSerialId=$orderSerialId,onFail,code=$errorCode, failReason=$message"
                    )
                    val errMessage =
                        RechargeErrorMessages.getRechargeFailMessage(activity, errorCode)
                    // Unlike the Google Play path, these calls run directly in the callback rather
                    // than through MainHandler, and PayUtil.handlePayResult is not called.
                    RxBus.getDefault().publish(
                        PayEvent(
                            payEvent = 2,
                            failCode = errorCode,
                            failReason = errMessage
                        )
                    )
                    listener?.onPayFail(errorCode, errMessage)
                    PayUtil.reportPayFailure(errorCode, channelId, info)
                }

                override fun onPayStatus(
                    payStatus: PurchaseStatus?,
                    payCallBackBean: PayCallBackBean?
                ) {
                }

                override fun onPayStart() {
                    LogHelper.logError(
                        TAG,
                        "payWithProductInfo payPaytm orderSerialId=$orderSerialId, onPayStart 支付开始"
                    )
                    RxBus.getDefault()
                        .publish(PayEvent(payEvent = 0))
                }
            }, null
        )
    }

    private fun postChargeEvents(message: CurrencyChargeMessage) {
        // Posted for every charge message, matched or not: the raw result, a general completion
        // event and a PayEvent carrying the message, in that order, then the AppsFlyer report.
        RxBus.getDefault().publish(CurrencyChargeResultEvent(message))
        RxBus.getDefault().publish(ChargeCompletedEvent())
        RxBus.getDefault().publish(
            PayEvent(
                payEvent = 1,
                successResult = message
            )
        )
        RevenueReporter.reportCoinsToAppsFlyer(message)
        // The Boolean result is subscribed with an empty consumer, so the check runs and its value
        // is ignored here.
        ServiceAxis.Instance.getService(ILoginService::class.java)?.checkShowBindGoogle(1)?.subscribe(
            Consumer<Boolean> { }
        )
    }

    /**
     * Captures every argument of one selectPayMethod call so the method dialog can resume the
     * purchase later. It holds strong references to the activity and the model for as long as it
     * is held.
     */
    class PayMethodCallbackImpl(
        private val activity: Activity,
        private val model: RechargeViewModel,
        private val halfDlgForH5Pay: Boolean,
        private val info: ProductInfo,
        private val chargeSource: IMiddlePayService.ChargeSource,
        private val listener: CoinsChargeListener?,
        private val channelId: Int,
        private val prizeWheelSerialId: String,
        private val orderSerialId: String,
        private val sourceEvent: String
    ): IPayMethodCallback{
        override fun gpPay() {
            // Wraps the caller's listener so that each Google Play success or failure is reported
            // through IEventReporter before being passed on; dismissals pass straight through.
            model.payWithGooglePlay(activity, info, chargeSource, object :
                CoinsChargeListener {
                override fun onDisMiss() {
                    listener?.onDisMiss()
                }

                override fun onPayFail(code: Int, message: String?) {
                    ServiceAxis.Instance.getService(IEventReporter::class.java)?.reportEvent("10315", "0003")
                    listener?.onPayFail(code, message)

                }

                override fun onPaySuccess() {
                    ServiceAxis.Instance.getService(IEventReporter::class.java)?.reportEvent("10314", "0003")
                    listener?.onPaySuccess()
                }

            }, channelId, prizeWheelSerialId, orderSerialId, sourceEvent)
        }

        /**
         * Opens the H5 bank page with the default dialog setting and publishes no bus event.
         */
        override fun otherPay() {
            ServiceAxis.Instance.getService(IH5BankPayService::class.java)
                ?.jumpH5BankPayWithProduct(activity, info)
        }

        override fun close() {
            // Cancelling publishes the USER_CANCELED status on the bus, then tells the listener
            // the dialog was dismissed.
            RxBus.getDefault().publish(
                PayEvent(
                    payEvent = 4,
                    failCode = MiddlePayStatus.USER_CANCELED.code,
                    failReason = MiddlePayStatus.USER_CANCELED.message
                )
            )
            listener?.onDisMiss()
        }

    }

    companion object {
        private const val TAG = "RechargeViewModel"
        /**
         * Passed as the biz type to both the Google Play and the Paytm order calls.
         */
        private const val REVENUE_BIZ_TYPE = 2001
        private const val EXPAND_URL = ""
        /**
         * The key under which payWithGooglePlay stores the package name in the expand map when
         * BasicConfig.isOnline is true.
         */
        private const val EXPAND_KEY = "packageName"

    }

}
