/*
 * Implements the wallet and payment service registered for WalletApi. Balance, VIP and listener
 * calls go to one lazily created MyWalletViewModel kept in a field, while screens and dialogs open
 * through activity-scoped view models or static start methods. Recharge looks up a ProductInfo by
 * channel and product id, then passes it to RechargeViewModel.payDiamond. Pending Google Play
 * purchases are found through the revenue pay service and redeemed with params from
 * buildReportParams: the plain variants retry on failure using delays from getRetryDelay, while
 * the callback variants report one status code (1, 0 or -1) and never retry.
 */
package com.selnovel.live.gift.impl

import android.app.Activity
import android.content.Context
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProviders
import com.selnovel.live.gift.CoinsChargeListener
import com.selnovel.live.gift.PayPrivateResCallback
import com.selnovel.live.gift.QueryVipCallback
import com.selnovel.live.gift.R
import com.selnovel.live.gift.ResHasPayCallback
import com.selnovel.live.gift.WalletApi
import com.selnovel.live.gift.bean.ChargeParam
import com.selnovel.live.gift.bean.CoinsChangedListener
import com.selnovel.live.gift.bean.GiftFlagHolder
import com.selnovel.live.gift.bean.VipChangedListener
import com.selnovel.live.gift.page.GetCoinsActivity
import com.selnovel.live.gift.page.RechargeCoinsDialog
import com.selnovel.live.gift.page.VipActivity
import com.selnovel.live.gift.util.PayUtil
import com.selnovel.live.gift.viewmodel.GiftProxyViewModel
import com.selnovel.live.gift.viewmodel.MyWalletViewModel
import com.selnovel.live.gift.viewmodel.ProductViewModel
import com.selnovel.live.gift.viewmodel.RechargeViewModel
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.util.BasicConfig
import com.yy.audioengine.MainHandler
import com.yy.mobile.framework.revenuesdk.baseapi.IResult
import com.yy.mobile.framework.revenuesdk.baseapi.PayCallBackBean
import com.yy.mobile.framework.revenuesdk.gift.IGiftRequestCallback
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.ToInfoResult
import com.yy.mobile.framework.revenuesdk.payapi.PayType
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo
import com.yy.mobile.framework.revenuesdk.payapi.bean.PurchaseInfo
import com.yy.mobile.framework.revenuesdk.payapi.request.ReportPurchaseReqParams
import tv.athena.annotation.ServiceRegister
import tv.athena.auth.api.AccountProvider
import tv.athena.auth.api.AuthFacade
import tv.athena.core.axis.ServiceAxis
import tv.athena.revenue.api.IMiddleRevenue
import tv.athena.revenue.api.IRevenueService
import tv.athena.revenue.api.pay.IMiddlePayService
import tv.athena.util.StringUtil

/**
 * 钱包、支付服务实现类
 */
@ServiceRegister(serviceInterface = WalletApi::class)
class WalletImpl : WalletApi {

    /**
     * Shared by every balance, VIP and listener method of this instance; it stays null until
     * ensureWalletViewModel first runs, so each such method calls that first.
     */
    private var walletViewModel: MyWalletViewModel? = null

    /**
     * Adds the PayListenerImpl singleton to the revenue pay service; if any step of the service
     * chain returns null, no listener is added and nothing is reported.
     */
    override fun initCurrencyChargeListener() {
        ServiceAxis.getService(IRevenueService::class.java)
                ?.getMiddleRevenue()
                ?.getMiddlePayService()
                ?.addPayListener(PayListenerImpl.getInstance())
    }

    override fun getUserIsPayRes(resId: String, callback: ResHasPayCallback) {
        // The `!!` below relies on ensureWalletViewModel having just assigned the field on this
        // same call path.
        ensureWalletViewModel()
        walletViewModel!!.queryUserIsPay(resId, callback)
    }

    override fun payPrivateRes(resId: String, callback: PayPrivateResCallback,
                               ownerUid: Long, fromWhere: Int) {
        ensureWalletViewModel()
        walletViewModel!!.payPrivateRes(resId,callback, ownerUid, fromWhere)
    }

    override fun updateCoinsBalanceConsume() {
        ensureWalletViewModel()
        walletViewModel!!.refreshBalance()
    }

    /**
     * Opens the coin screen directly with null as its second argument; nothing here checks that
     * the context can start an activity.
     */
    override fun toGetCoinsActivity(act: Context, fromWhere: Int) {
        GetCoinsActivity.start(act, null, fromWhere)
    }


    /**
     * Called only from initWalletInfo; it uses the retry variants of the balance and VIP refresh
     * so that both are reloaded at wallet start-up.
     */
    private fun refreshWalletState() {
        ensureWalletViewModel()
        walletViewModel?.retryRefreshBalance()
        walletViewModel?.retryRefreshVipStatus()
    }

    /**
     * Returns the coin value the view model currently holds, with no network query; it falls back
     * to 0 only if the field is still null.
     */
    override fun getCoinsBalance(): Long {
        ensureWalletViewModel()
        return walletViewModel?.coins ?: 0L
    }

    /**
     * The callback may be null; in that case the query still runs, but no caller is told the
     * result.
     */
    override fun refreshCoinsBalance(callback: IGiftRequestCallback<ToInfoResult>?) {
        ensureWalletViewModel()
        walletViewModel?.queryUserBalance(callback)
    }

    override fun isCoinsEnough(target: Long): Boolean {
        ensureWalletViewModel()
        return walletViewModel!!.hasEnoughCoins(target)
    }

    override fun registerCoinsChangedListener(listener: CoinsChangedListener) {
        ensureWalletViewModel()
        walletViewModel!!.addCoinsListener(listener)
    }

    override fun unRegisterCoinsChangedListener(listener: CoinsChangedListener) {
        ensureWalletViewModel()
        walletViewModel!!.removeCoinsListener(listener)
    }

    override fun registerVipChangedListener(listener: VipChangedListener) {
        ensureWalletViewModel()
        walletViewModel!!.addVipListener(listener)
    }

    override fun unRegisterVipChangedListener(listener: VipChangedListener) {
        ensureWalletViewModel()
        walletViewModel!!.removeVipListener(listener)
    }

    override fun updateVipStatus() {
        ensureWalletViewModel()
        walletViewModel!!.refreshVipStatus()
    }

    /**
     * Delegates to refreshAndCheckVip and returns that Boolean as it is, so whether the answer is
     * fresh or cached depends on the view model.
     */
    override fun isVip(): Boolean {
        ensureWalletViewModel()
        return walletViewModel!!.refreshAndCheckVip()
    }

    override fun queryVipStatus(callbackQuery: QueryVipCallback?) {
        ensureWalletViewModel()
        walletViewModel?.queryVipStatus(callbackQuery)
    }

    /**
     * Creates the view model with its constructor, not through ViewModelProviders, so it is tied
     * to no activity lifecycle and lives as long as this service object.
     */
    private fun ensureWalletViewModel() {
        if (walletViewModel == null) {
            walletViewModel = MyWalletViewModel()
        }
    }

    /**
     * A null activity makes this a no-op; otherwise the GiftProxyViewModel is scoped to that
     * activity, so repeated calls from one activity reuse the same instance.
     */
    override fun showBottomChargeCoinsDialog(activity: FragmentActivity?,currency: Long, from: Int) {
        activity?.let {
            ViewModelProviders.of(it).get(GiftProxyViewModel::class.java).showWallet(it,currency, from)
        }

    }

    override fun toVipPage(context: Context, from: Int) {
        VipActivity.start(context, from)
    }

    override fun showRechargeCoinsDialog(fm: FragmentManager, from: Int,
                                         anchorPrice: Long, coinsChargeListener: CoinsChargeListener?,
                                         coinsDesc: String?) {
        // The dialog is shown under the fixed tag "RechargeCoinsDialog"; a null coinsDesc is
        // written as an empty string, not as null text.
        val dialog = RechargeCoinsDialog.newInstance(coinsChargeListener, anchorPrice, from)
        dialog.show(fm, "RechargeCoinsDialog")
        dialog.view?.findViewById<TextView>(R.id.tv_coin)
                ?.text = coinsDesc ?: ""
    }

    /**
     * The wallet refresh runs only while BasicConfig reports isLoggingEnabled; otherwise the call
     * does nothing.
     */
    override fun initWalletInfo() {
        if (BasicConfig.getInstance().isLoggingEnabled) {
            refreshWalletState()
        }
    }

    /**
     * Starts two independent asynchronous chains, one for one-off purchases and one for
     * subscriptions, both at retry 0. Neither waits for the other, and nothing is returned to the
     * caller.
     */
    override fun checkHangPayJob(activity: Activity) {
        //补单
        queryHangPayJob(activity,0)
        //订阅补单
        queryHangSubscribeJob(activity,0)
    }

    /**
     * Single attempt: the callback receives 1, 0 or -1 from the query and redemption steps below.
     * If the login and config gate fails, it is never invoked.
     */
    override fun checkHangPayJobWithOutTryAgain(activity: Activity, callback: ((Int) -> Unit)?) {
        queryHangPayJobWithCallback(activity,callback)
    }

    /**
     * Same contract as the pay variant, but it checks pending subscription purchases instead.
     */
    override fun checkHangSubscribeJobWithOutTryAgain(activity: Activity, callback: ((Int) -> Unit)?) {
        queryHangSubscribeJobWithCallback(activity,callback)
    }

    /**
     * Used for a charge that is described only by a ChargeParam: the product list for the channel
     * is fetched first, and payment starts only if one entry's productId equals param.productId.
     */
    override fun rechargeCoins(activity: FragmentActivity?, param: ChargeParam,
                               chargeSource: IMiddlePayService.ChargeSource,coinsChargeListener: CoinsChargeListener?,eventId:String) {
        activity?.let {
            ViewModelProviders.of(it).get(ProductViewModel::class.java).fetchProductListByChannel(param.channelId) { datas ->
                val product = datas.firstOrNull { info -> info.productId == param.productId }
                // If no product matches, the lambda ends silently and coinsChargeListener is never
                // called.
                product?.let { info ->
                    val rechargeViewModel = ViewModelProviders.of(it).get(RechargeViewModel::class.java)
                    FrameworkLog.logWarning("WalletImpl", "WalletImpl call payDiamond from h5")
                    // Passes an empty prizeWheelSerialId, the flag true, and a newly generated
                    // order serial id, unlike the overload below, which takes all of these from
                    // its caller.
                    rechargeViewModel.payDiamond(it,info,chargeSource,coinsChargeListener,param.channelId,"",true,eventId, generateOrderSerialId())
                }
            }
        }
    }

    /**
     * Skips the product lookup: the caller supplies the ProductInfo, the prize wheel serial id and
     * the order serial id, and the flag is passed as false.
     */
    override fun rechargeCoins(activity: FragmentActivity?, info: ProductInfo, channelId: Int,prizeWheelSerialId:String,chargeSource: IMiddlePayService.ChargeSource, coinsChargeListener: CoinsChargeListener?,eventId:String,orderSerialId:String) {
        activity?.let {
            val rechargeViewModel = ViewModelProviders.of(it).get(RechargeViewModel::class.java)
            FrameworkLog.logWarning("WalletImpl", "WalletImpl call payDiamond from prizeWheel")
            rechargeViewModel.payDiamond(it,info,chargeSource,coinsChargeListener,channelId,prizeWheelSerialId,false,eventId,orderSerialId)
        }
    }

    /**
     * The id is the current System.currentTimeMillis() value written as a decimal string.
     */
    override fun generateOrderSerialId():String {
        return System.currentTimeMillis().toString()
    }

    /**
     * The callback receives the first product whose productId matches, or null if none does. A
     * null activity means the callback is never invoked.
     */
    override fun loadChargeBeanByChannelId(activity: FragmentActivity?, param: ChargeParam, callback: ((ProductInfo?) -> Unit)?) {
        activity?.let {
            ViewModelProviders.of(it).get(ProductViewModel::class.java).fetchProductListByChannel(param.channelId) { datas ->
                val product = datas.firstOrNull { info -> info.productId == param.productId }
                callback?.invoke(product)
            }
        }
    }

    /**
     * Finds pending one-off Google Play purchases and redeems each of them. The query is retried
     * on failure, with retryTime counting the attempts already made.
     */
    private fun queryHangPayJob(activity: Activity, retryTime: Int) {
        FrameworkLog.logWarning("WalletImpl", "queryHangPayJob,login = ${AccountProvider.isLogin}")
        // Runs only if the user is logged in, isLoggingEnabled is true and isReady is false;
        // otherwise there is no query and no retry.
        if(AccountProvider.isLogin && (BasicConfig.getInstance().isLoggingEnabled) && !(BasicConfig.getInstance().isReady)) {
            ServiceAxis.getService(IRevenueService::class.java)
                    ?.getMiddleRevenue()
                    ?.getMiddlePayService()
                    ?.hasHangPayJobs(activity, PayType.GOOGLE_PLAY, object : IResult<List<PurchaseInfo>> {
                        // Every purchase in the list starts its own doHangJob chain at retry 0. A
                        // null or empty list ends the flow, and a successful query is never
                        // repeated.
                        override fun onSuccess(result: List<PurchaseInfo>?, bean: PayCallBackBean?) {
                            FrameworkLog.logWarning("WalletImpl", "queryHangPayJob hasHangPayJob onSuccess tryCount = ${retryTime}, result = ${result}")
                            result?.let {
                                if (it.isNotEmpty()) {
                                    it.forEach { purchaseInfo ->
                                        doHangJob(activity,purchaseInfo,0)
                                    }
                                }
                            }
                        }

                        override fun onFail(code: Int, reason: String?, bean: PayCallBackBean?) {
                            FrameworkLog.logWarning("WalletImpl", "queryHangPayJob hasHangPayJob onFail tryCount = ${retryTime}, code = ${code},failReason = ${reason}")
                            // errorCode 不为 0 时按递增间隔重新拉起补单流程 queryHangPayJob
                            if (code != 0 && getRetryDelay(retryTime) > 0) {
                                MainHandler.getInstance().postDelayed({
                                    queryHangPayJob(activity, retryTime+1)
                                }, getRetryDelay(retryTime))
                            }
                        }
                    })
        }
    }

    /**
     * Same flow and gate as queryHangPayJob, but it uses hasHangSubscribeJobs. Found subscription
     * purchases are redeemed by the same doHangJob as one-off purchases.
     */
    private fun queryHangSubscribeJob(activity: Activity, retryTime: Int) {
        FrameworkLog.logWarning("WalletImpl", "queryHangSubscribeJob,login = ${AccountProvider.isLogin}")
        if(AccountProvider.isLogin && (BasicConfig.getInstance().isLoggingEnabled) && !(BasicConfig.getInstance().isReady)) {
            ServiceAxis.getService(IRevenueService::class.java)
                    ?.getMiddleRevenue()
                    ?.getMiddlePayService()
                    ?.hasHangSubscribeJobs(activity, PayType.GOOGLE_PLAY, object : IResult<List<PurchaseInfo>> {
                        override fun onSuccess(result: List<PurchaseInfo>?, bean: PayCallBackBean?) {
                            FrameworkLog.logWarning("WalletImpl", "queryHangSubscribeJob hasHangPayJob onSuccess tryCount = ${retryTime}, result = ${result}")
                            result?.let {
                                if (it.isNotEmpty()) {
                                    it.forEach { purchaseInfo ->
                                        doHangJob(activity,purchaseInfo,0)
                                    }
                                }
                            }
                        }

                        override fun onFail(code: Int, reason: String?, bean: PayCallBackBean?) {
                            FrameworkLog.logWarning("WalletImpl", "queryHangSubscribeJob hasHangPayJob onFail tryCount = ${retryTime}, code = ${code},failReason = ${reason}")
                            // errorCode 不为 0 时按递增间隔重新拉起补单流程 queryHangSubscribeJob
                            if (code != 0 && getRetryDelay(retryTime) > 0) {
                                MainHandler.getInstance().postDelayed({
                                    queryHangSubscribeJob(activity, retryTime+1)
                                }, getRetryDelay(retryTime))
                            }
                        }
                    })
        }

    }

    /**
     * Redeems one pending purchase. The report params are rebuilt on every attempt, so each retry
     * reads the current uid, token and channel priority.
     */
    private fun doHangJob(activity:Activity,purchaseInfo:PurchaseInfo, retryTime:Int) {
        ServiceAxis.getService(IRevenueService::class.java)
                ?.getMiddleRevenue()
                ?.getMiddlePayService()
                ?.doHangJob(activity,buildReportParams(uid = AccountProvider.uid, token = AuthFacade.getOtp(""),
                        usedChannel = BasicConfig.getInstance().priority, currencyType = 2001,
                        info = purchaseInfo),PayType.GOOGLE_PLAY,object : IResult<String>{
            override fun onSuccess(result: String?, bean: PayCallBackBean?) {
                FrameworkLog.logWarning("WalletImpl", "queryHangPayJob doHangJob onSuccess tryCount = ${retryTime}, result = ${result}")
            }

            override fun onFail(code: Int, reason: String?, bean: PayCallBackBean?) {
                FrameworkLog.logWarning("WalletImpl", "queryHangPayJob doHangJob onFail tryCount = ${retryTime}, code = ${code},failReason = ${reason}")
                // errorCode 不为 -400 时按递增间隔重新走补单流程 doHangJob
                if(code != -400 && getRetryDelay(retryTime) > 0){
                    MainHandler.getInstance().postDelayed({
                        doHangJob(activity,purchaseInfo,retryTime+1)
                    },getRetryDelay(retryTime))
                }
            }
        })
    }

    /**
     * Checks for one pending one-off purchase and tells the caller whether payment may go on. 1
     * means no purchase is pending, 0 means one was found and redeemed, and -1 means the query or
     * redemption failed.
     */
    private fun queryHangPayJobWithCallback(activity:Activity,callback:((Int) -> Unit)?){
        FrameworkLog.logWarning("WalletImpl", "queryHangPayJob2,login = ${AccountProvider.isLogin}")
        if(AccountProvider.isLogin && (BasicConfig.getInstance().isLoggingEnabled) && !(BasicConfig.getInstance().isReady)) {
            ServiceAxis.getService(IRevenueService::class.java)
                    ?.getMiddleRevenue()
                    ?.getMiddlePayService()
                    ?.hasHangPayJob(activity, PayType.GOOGLE_PLAY, object : IResult<PurchaseInfo> {
                        override fun onSuccess(result: PurchaseInfo?, bean: PayCallBackBean?) {
                            FrameworkLog.logWarning("WalletImpl", "queryHangPayJob2 hasHangPayJob onSuccess  , result = ${result}")
                            // A null result means no purchase is pending, so the callback gets 1
                            // at once without any redemption call.
                            result?.let { purchaseInfo ->
                                doHangJobWithCallback(activity,purchaseInfo, callback)
                            }?:run {
                                //没有待补单了，可发起支付
                                callback?.invoke(1)
                            }
                        }

                        override fun onFail(code: Int, reason: String?, bean: PayCallBackBean?) {
                            FrameworkLog.logWarning("WalletImpl", "queryHangPayJob2 hasHangPayJob onFail  , code = ${code},failReason = ${reason}")
                            //errorCode = 0 时可发起支付
                            if(code == 0){
                                callback?.invoke(1)
                            }else{
                                // -1 不可以发起支付，终止掉
                                callback?.invoke(-1)
                            }
                        }
                    })
        }
    }

    /**
     * Subscription counterpart of queryHangPayJobWithCallback, with the same gate, the same status
     * codes and the same log text.
     */
    private fun queryHangSubscribeJobWithCallback(activity:Activity,callback:((Int) -> Unit)?){
        FrameworkLog.logWarning("WalletImpl", "queryHangPayJob2,login = ${AccountProvider.isLogin}")
        if(AccountProvider.isLogin && (BasicConfig.getInstance().isLoggingEnabled) && !(BasicConfig.getInstance().isReady)) {
            ServiceAxis.getService(IRevenueService::class.java)
                    ?.getMiddleRevenue()
                    ?.getMiddlePayService()
                    ?.hasHangSubscribeJob(activity, PayType.GOOGLE_PLAY, object : IResult<PurchaseInfo> {
                        override fun onSuccess(result: PurchaseInfo?, bean: PayCallBackBean?) {
                            FrameworkLog.logWarning("WalletImpl", "queryHangPayJob2 hasHangPayJob onSuccess  , result = ${result}")
                            result?.let { purchaseInfo ->
                                doHangJobWithCallback(activity,purchaseInfo, callback)
                            }?:run {
                                //没有待补单了，可发起支付
                                callback?.invoke(1)
                            }
                        }

                        override fun onFail(code: Int, reason: String?, bean: PayCallBackBean?) {
                            FrameworkLog.logWarning("WalletImpl", "queryHangPayJob2 hasHangPayJob onFail  , code = ${code},failReason = ${reason}")
                            //errorCode = 0 时可发起支付
                            if(code == 0){
                                callback?.invoke(1)
                            }else{
                                // -1 不可以发起支付，终止掉
                                callback?.invoke(-1)
                            }
                        }
                    })
        }

    }

    /**
     * Makes one redemption attempt with no retry: 0 on success, -1 on any failure code, including
     * -400.
     */
    private fun doHangJobWithCallback(activity:Activity,purchaseInfo:PurchaseInfo,callback:((Int) -> Unit)?){
        ServiceAxis.getService(IRevenueService::class.java)
                ?.getMiddleRevenue()
                ?.getMiddlePayService()
                ?.doHangJob(activity,buildReportParams(uid = AccountProvider.uid, token = AuthFacade.getOtp(""),
                        usedChannel = BasicConfig.getInstance().priority, currencyType = 2001,
                        info = purchaseInfo),PayType.GOOGLE_PLAY,object : IResult<String>{
                    override fun onSuccess(result: String?, bean: PayCallBackBean?) {
                        FrameworkLog.logWarning("WalletImpl", "queryHangPayJob2 doHangJob onSuccess, result = ${result}")
                        callback?.invoke(0)
                    }

                    override fun onFail(code: Int, reason: String?, bean: PayCallBackBean?) {
                        FrameworkLog.logWarning("WalletImpl", "queryHangPayJob2 doHangJob onFail , code = ${code},failReason = ${reason}")
                        //停留在这里
                        callback?.invoke(-1)
                    }
                })
    }


    /**
     * Reads the flag held in GiftFlagHolder; no state of this class affects the result.
     */
    override fun isReChargeShow(): Boolean {
        return GiftFlagHolder.flag
    }


    /**
     * Passes extend through to PayUtil.getOrderSerialId and returns its result unchanged.
     */
    override fun getOrderSerialIdExpandJson(extend:String): String {
        return PayUtil.getOrderSerialId(extend)
    }


    /**
     * Builds the purchase report for a redemption. The appId is fixed at 2001 and sid at 0,
     * whatever currencyType the caller passes. Both callers pass 2001 as currencyType too.
     */
    private fun buildReportParams(uid: Long, token: String,
                                  usedChannel: Int,currencyType:Int,info: PurchaseInfo): ReportPurchaseReqParams {
        val params = ReportPurchaseReqParams()
        params.setUid(uid)
        params.setToken(token)
        params.setAppId(2001)
        //填写 0
        params.setSid(0)

        params.setUsedChannel(usedChannel)

        params.setCurrencyType(currencyType)

        // The client version is read from the application context on every build, so the report
        // carries the version of the running app.
        params.setClientVersion(StringUtil.getClientVersion(BasicConfig.getInstance().requireAppContext()).getVersion())

        params.setPurchaseInfo(info)
        return params
    }

    /**
     * Maps the retry count to a delay in milliseconds: 0 to 2 gives 3 s, 3 to 5 gives 10 s, 6 to 8
     * gives 30 s, 9 to 19 gives 60 s. From 20 on it returns -1, and callers treat a non-positive
     * value as the signal to stop retrying. For example, retryCount 4 gives 10000.
     */
    private fun getRetryDelay(retryCount: Int): Long {
        return if (retryCount <= 2) {
            3000L
        } else if (retryCount <= 5) {
            10 * 1000L
        } else if (retryCount <= 8) {
            30 * 1000L
        } else if (retryCount <= 19) {
            1 * 60 * 1000L
        } else {
            -1L
        }
    }


    companion object
}
