/*
 * Drives VIP subscription purchases: it loads the product list from the revenue middle pay service
 * and starts a purchase, either through Google Play or through an H5 bank-card page, depending on
 * BasicConfig.isConnected(). When connected, queryVipStatus first asks Google Play whether a
 * subscription is already held and sets vipRenewing, then requests products. Results reach the UI
 * through productList and throwableLiveData, and through PayEvent posts on RxBus with payProduct
 * 1: payEvent 0 on start, 1 on success, 2 on failure, 3 once an order URL is opened, and 4 on the
 * H5 jump. The paying flag is shared with the pay callbacks and blocks overlapping Google Play
 * purchases.
 */
package com.selnovel.live.gift.viewmodel

import android.app.Activity
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.selnovel.live.gift.IH5BankPayService
import com.selnovel.live.gift.PayEvent
import com.selnovel.live.gift.bean.SizeConstants
import com.selnovel.live.gift.report.RevenueReporter
import com.selnovel.live.gift.util.PayUtil
import com.selnovel.live.gift.util.ProductInfoGrouper
import com.selnovel.live.gift.util.RechargeErrorMessages
import com.selnovel.live.gift.util.toLogStr
import com.selnovel.service.channel.DlThrowable
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.webview.api.IJsSupportWebApi
import com.dorvarex.callme.webview.api.IWebViewService
import com.google.gson.JsonParser
import com.yy.audioengine.MainHandler
import com.yy.mobile.framework.revenuesdk.baseapi.IResult
import com.yy.mobile.framework.revenuesdk.baseapi.PayCallBackBean
import com.yy.mobile.framework.revenuesdk.baseapi.PurchaseStatus
import com.yy.mobile.framework.revenuesdk.payapi.IAppPayServiceListener
import com.yy.mobile.framework.revenuesdk.payapi.IPayCallback
import com.yy.mobile.framework.revenuesdk.payapi.PayType
import com.yy.mobile.framework.revenuesdk.payapi.bean.AccountDelayMessage
import com.yy.mobile.framework.revenuesdk.payapi.bean.ConsumeConfirmMessage
import com.yy.mobile.framework.revenuesdk.payapi.bean.CurrencyChargeMessage
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo
import com.yy.mobile.framework.revenuesdk.payapi.bean.PurchaseInfo
import com.yy.mobile.framework.revenuesdk.payapi.callbackresult.PayOrderResult
import com.yy.mobile.framework.revenuesdk.payapi.callbackresult.ProductListResult
import com.yy.mobile.framework.revenuesdk.payapi.request.QueryCurrencyReqParams
import java.util.LinkedHashMap
import tv.athena.auth.api.AccountProvider
import tv.athena.auth.api.AuthFacade
import tv.athena.core.axis.ServiceAxis
import tv.athena.core.sly.ComponentRegistry
import tv.athena.revenue.api.IMiddleRevenue
import tv.athena.revenue.api.IRevenueService
import tv.athena.revenue.api.pay.IMiddlePayService
import tv.athena.revenue.api.pay.MiddlePayStatus

/**
 * @Description Vip 充值订阅的 ViewModel
 */
class VipRechargeViewModel(application: Application) : AndroidViewModel(application) {
    //商品列表
    val productList = MutableLiveData<ArrayList<ProductInfo>>()
    //通用错误码
    val throwableLiveData = MutableLiveData<DlThrowable>()

    //Vip是否续费的
    var vipRenewing = false
        /**
         * Only the Google Play subscription check writes this. On the not-connected path it keeps
         * its current value, which starts as false.
         */
        private set
    //支付中
    private var paying = false
    //商品列表是否已加载
    var productListLoaded = false

    /**
     * Cached middle pay service. It stays null if IRevenueService or its nested services are
     * absent, and then queries silently do nothing and paySubscript returns early.
     */
    private var payService: IMiddlePayService? = null

    /**
     * Looks the service up again on every call while the cache is still null, so a service
     * registered later is still picked up.
     */
    private fun initPayService() {
        if (payService == null) {
            payService = ServiceAxis.getService(IRevenueService::class.java)
                ?.middleRevenue?.middlePayService
        }
    }

    /**
     * 支付服务回调的监听
     */
    private val payListener = object : IAppPayServiceListener {
        override fun onAccountDelayMessage(message: AccountDelayMessage) {
            FrameworkLog.logWarning(TAG, "onAccountDelayMessage message = $message")
        }

        override fun onConsumeConfirmMessage(message: ConsumeConfirmMessage) {
            FrameworkLog.logWarning(TAG, "onConsumeConfirmMessage message = $message")
        }

        // Only this listener callback acts. A currency charge message becomes the same success
        // PayEvent that the Google Play path posts, and then any open JS pay activity is closed.
        override fun onCurrencyChargeMessage(message: CurrencyChargeMessage) {
            FrameworkLog.logWarning(TAG, "onCurrencyChargeMessage message = $message")
            postChargeEvent(message)
            ServiceAxis.getService(IJsSupportWebApi::class.java)?.finishJsPayActivity()
        }

    }

    init {
        ComponentRegistry.register(this)
        // The listener is registered only when not connected, which is the same condition that
        // sends paySubscript to the H5 bank page. Charge results from that flow arrive here rather
        // than through a pay callback.
        if (!BasicConfig.isConnected()) {
            ServiceAxis.getService(IRevenueService::class.java)
                ?.middleRevenue?.middlePayService?.addPayListener(payListener)
        }
    }

    override fun onCleared() {
        super.onCleared()
        ComponentRegistry.unregister(this)
        // Uses the same condition as init, so the listener is removed only in the case where it
        // was added.
        if (!BasicConfig.isConnected()) {
            ServiceAxis.getService(IRevenueService::class.java)
                ?.middleRevenue?.middlePayService?.removePayListener(payListener)
        }
    }

    //请求VIP的全部状态
    fun queryVipStatus(activity: Activity) {
        //初始化Payservice
        initPayService()
        // Without a connection the Google Play check is skipped and products are requested
        // directly.
        if (!BasicConfig.isConnected()) {
            queryProductList()
            return
        }
        //先查询订阅是否续费，再请求商品列表
        queryVipRenewingGp(activity)
    }

    //查询Google Play的vip是否已经是续费的
    private fun queryVipRenewingGp(activity: Activity) {
        FrameworkLog.logWarning(TAG, "queryVipRenewingGp start")
        // Both callbacks end in queryProductList, so the list follows the subscription check
        // either way. If payService is null, the safe call skips everything and no list is
        // requested.
        payService?.hasHangSubscribeJob(activity, PayType.GOOGLE_PLAY
            , object : IResult<PurchaseInfo> {
                override fun onSuccess(payResult: PurchaseInfo?, payCallBackBean: PayCallBackBean?) {
                    // A null PurchaseInfo is treated as no held subscription.
                    if (payResult == null) vipRenewing = false
                    payResult?.let{
                        try {
                            // it.data is parsed as JSON and autoRenewing is read from it. If the
                            // JSON is malformed or the key is missing, the exception is caught and
                            // vipRenewing keeps its previous value.
                            val json = JsonParser().parse(it.data).asJsonObject
                            vipRenewing = json.get("autoRenewing").asBoolean
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }
                        FrameworkLog.logError(TAG, "queryVipRenewing isVipRenewing=$vipRenewing")
                    }
                    queryProductList()
                }

                override fun onFail(code: Int, error: String?, payCallBackBean: PayCallBackBean?) {
                    FrameworkLog.logError(TAG, "hasHangSubscribeJob onFail,code=$code, failReason=$error")
                    // A failed check counts as not renewing, so the UI does not treat the user as
                    // subscribed.
                    vipRenewing = false
                    queryProductList()
                }
            })
    }

    //查询商品列表
    private fun queryProductList() {
        // Repeated here because the not-connected branch of queryVipStatus jumps straight to this
        // method.
        initPayService()
        val params = QueryCurrencyReqParams()
        params.uid = AccountProvider.uid
        params.token = AuthFacade.getOtp("")
        // The same 2001 is passed as the app id argument to payWithProductInfo.
        params.appId = 2001
        // The query uses firstDimension, while the purchase and failure reports use
        // secondDimension.
        params.usedChannel = SizeConstants.firstDimension
        params.currencyType = 2001
        // Package info is appended to expand only when both flags hold.
        if (BasicConfig.isOnline && BasicConfig.isPandoraApp) {
            params.expand = ProductInfoGrouper.appendPackageInfo(params.expand)
        }
        payService?.queryProductList(params, object : IResult<ProductListResult> {
            override fun onSuccess(result: ProductListResult?, payCallBackBean: PayCallBackBean?) {
                // Set on success and on failure alike, so the flag means the request finished, not
                // that it succeeded.
                productListLoaded = true
                FrameworkLog.logWarning(TAG, "getSubscriptInfoList onSuccess ,params = ${params.toLogStr()}, result = $result")
                // A null result is reported as error -110110, the same code the PayPaytmCallback
                // uses for a null order. The return leaves productList unchanged.
                result ?: let {
                    throwableLiveData.value = DlThrowable(-110110, "unknown error, response is null")
                    return
                }
                postProductList(result)
            }
            override fun onFail(code: Int, failReason: String?, payCallBackBean: PayCallBackBean?) {
                productListLoaded = true
                FrameworkLog.logWarning(TAG, "getSubscriptInfoList onFail ,params = ${params.toLogStr()}, code = $code,failReason = $failReason")
                // A null failReason becomes an empty message.
                val throwable = DlThrowable(code, failReason ?: "")
                throwableLiveData.value = throwable
            }
        })

    }

    private fun postProductList(result: ProductListResult) {
        // Each load posts a new list object, so observers never see an earlier list change in
        // place.
        val productInfos = arrayListOf<ProductInfo>()
        productInfos.addAll(result.productInfoList)
        productList.value = productInfos
    }

    //支付订阅
    fun paySubscript(
        activity: Activity?,
        info: ProductInfo?,
        chargeSource: IMiddlePayService.ChargeSource
    ) {
        FrameworkLog.logWarning(TAG, "paySubscript chargeSource=$chargeSource,info=$info")
        // Each guard returns without posting any PayEvent, so a rejected call leaves the UI
        // unaware.
        if (null == activity || activity.isFinishing) return
        //商品为null时不支付
        info ?: return
        initPayService()
        if (payService == null) return
        // Ignores taps while a Google Play purchase is in flight. paying is set in payGpPay and
        // cleared by the pay callbacks.
        if (paying) return
        //走H5银行卡支付
        if (!BasicConfig.isConnected()) {
            ServiceAxis.getService(IH5BankPayService::class.java)?.jumpH5BankPayWithProduct(activity, info)
            RxBus.getDefault().post(PayEvent(payProduct = 1, payEvent = 4))
            return
        }
        payGpPay(activity, info, chargeSource)
    }

    private fun payGpPay(activity: Activity, productInfo: ProductInfo, chargeSource: IMiddlePayService.ChargeSource) {
        FrameworkLog.logWarning(TAG, "payGpPay chargeSource=$chargeSource,info.productId=${productInfo.productId}")

        //如果当前机型不支持，Google Play
        if (!payService!!.isSupported(activity, PayType.GOOGLE_PLAY)) {
            // payService is non-null here because paySubscript checked it first. An unsupported
            // device gets a NOT_SUPPORT failure event.
            RxBus.getDefault().post(PayEvent(payProduct = 1,
                payEvent = 2, failCode = MiddlePayStatus.NOT_SUPPORT.code, failReason = MiddlePayStatus.NOT_SUPPORT.message))
            FrameworkLog.logWarning(TAG, "payGpPay GOOGLE_PLAY not support chargeSource=$chargeSource,info.productId=${productInfo.productId}")
            return
        }
        // Set only after the support check, so an unsupported device never leaves paying stuck at
        // true.
        paying = true
        // Subscribed with no handlers, so any result or error from getH5PayConfig is dropped here.
        ServiceAxis.getService(IH5BankPayService::class.java)?.getH5PayConfig()?.subscribe()
        // The service is fetched fresh rather than through payService. If the lookup yields null,
        // paying stays true because no callback will ever clear it.
        ServiceAxis.getService(IRevenueService::class.java)?.middleRevenue?.middlePayService?.payWithProductInfo(activity, PayType.GOOGLE_PLAY,
            AccountProvider.uid, AuthFacade.getOtp(""), productInfo, SizeConstants.secondDimension, 2001,
            IMiddlePayService.SubscriptType.SUBSCRIPT_CHARGE, chargeSource, "", LinkedHashMap(), object : IPayCallback<String> {
            override fun onSuccess(result: String?, payCallBackBean: PayCallBackBean?) {
                // Cleared before the event is posted, so a UI that reacts to success can start
                // another purchase.
                paying = false
                FrameworkLog.logError(TAG, "payWithProductInfo onSuccess,info.productId=${productInfo.productId},result=$result")
                // The success event is posted through MainHandler. An empty CurrencyChargeMessage
                // is sent because this callback carries only a String result.
                MainHandler.getInstance().post(object : Runnable{
                    override fun run() {
                        postChargeEvent(CurrencyChargeMessage())
                    }
                })
            }

            override fun onFail(code: Int, failReason: String?, payCallBackBean: PayCallBackBean?) {
                paying = false
                FrameworkLog.logError(TAG, "payWithProductInfo onFail,info.productId=${productInfo.productId},code=$code, failReason=$failReason")
                // The readable message is built on the callback thread, then the event, result
                // handling and failure report run together on MainHandler.
                val failMsg : String = RechargeErrorMessages.getRechargeFailMessage(activity, code)
                MainHandler.getInstance().post( object : Runnable{
                    override fun run() {
                        RxBus.getDefault().post(PayEvent(payProduct = 1, payEvent = 2,
                            failCode = code, failReason = failMsg))
                        PayUtil.handlePayResult(activity, code)
                        PayUtil.reportPayFailure(code, SizeConstants.secondDimension, productInfo)
                    }
                })
            }

            // Posts the start event without touching paying, which was already set before
            // payWithProductInfo.
            override fun onPayStart() {
                FrameworkLog.logError(TAG, "onPayStart info.productId=${productInfo.productId} 支付开始")
                RxBus.getDefault().post(PayEvent(payProduct = 1, payEvent = 0))
            }

            override fun onPayStatus(payStatus: PurchaseStatus?, payCallBackBean: PayCallBackBean?) {

            }
        }, null)
    }

    //发送充值成功的消息
    private fun postChargeEvent(currencyChargeMessage: CurrencyChargeMessage) {
        // Shared by the Google Play success path and the listener's charge message, so every
        // success also triggers RevenueReporter.uploadAppsFlyerId.
        RxBus.getDefault().post(PayEvent(payProduct = 1, payEvent = 1, successResult = currencyChargeMessage))
        //上报AppsFlyerId
        RevenueReporter.uploadAppsFlyerId()
    }

    /**
     * Callback for order-based payment that returns a PayOrderResult. Unlike payGpPay's callback,
     * it posts events on whatever thread invokes it, without going through MainHandler. It clears
     * the view model's private paying flag directly.
     */
    class PayPaytmCallback(private val viewModel: VipRechargeViewModel, private val productInfo: ProductInfo, private val activity: Activity) : IPayCallback<PayOrderResult> {
        override fun onSuccess(result: PayOrderResult?, payCallBackBean: PayCallBackBean?) {
            viewModel.paying = false
            FrameworkLog.logError(TAG, "payWithProductInfo payPaytm info.productId=${productInfo.productId} onSuccess,result=$result")
            // A null order is reported as failure -110110, with no web view opened.
            if (result == null) {
                RxBus.getDefault().post(PayEvent(payProduct = 1, payEvent = 2, failCode = -110110, failReason = "orderWithProductInfo result is null"))
                PayUtil.reportPayFailure(-110110, SizeConstants.secondDimension, productInfo)
            } else {
                //去支付这个订单
                ServiceAxis.getService(IWebViewService::class.java)?.toJSPayWebView(activity, result.payUrl)
                // After opening result.payUrl in the JS pay web view, it posts payEvent 3 carrying
                // the order. Final success is left to a later charge message.
                RxBus.getDefault().post(PayEvent(payProduct = 1, payEvent = 3, orderResult = result))
            }
        }

        override fun onFail(code: Int, failReason: String?, payCallBackBean: PayCallBackBean?) {
            viewModel.paying = false
            FrameworkLog.logError(TAG, "payWithProductInfo payPaytm info.productId=${productInfo.productId} onFail,code=$code, failReason=$failReason")
            // Mirrors payGpPay's failure path but skips PayUtil.handlePayResult.
            val failMsg : String = RechargeErrorMessages.getRechargeFailMessage(activity, code)
            RxBus.getDefault().post(PayEvent(payProduct = 1, payEvent = 2, failCode = code, failReason = failMsg))
            PayUtil.reportPayFailure(code, SizeConstants.secondDimension, productInfo)
        }

        override fun onPayStart() {
            FrameworkLog.logError(TAG, "payWithProductInfo payPaytm info.productId=${productInfo.productId} onPayStart 支付开始")
            RxBus.getDefault().post(PayEvent(payProduct = 1, payEvent = 0))
        }

        override fun onPayStatus(payStatus: PurchaseStatus?, payCallBackBean: PayCallBackBean?) {

        }
    }

    companion object {
        /**
         * The log tag does not match the class name, so log filters must use this string.
         */
        private const val TAG = "SubscriptViewModel"
    }
}
