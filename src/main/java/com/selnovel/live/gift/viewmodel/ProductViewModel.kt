/*
 * Queries the currency product list from the pay service and several recharge activity endpoints,
 * and delivers the results through LiveData, a plain callback or RxJava Observables. Each product
 * query builds request params from the current account and resolves the pay service lazily through
 * getPayServiceIfNeed. On success it passes the list through selectProductList,
 * filterProductListByChannel or updateProductLiveData, which branch on BasicConfig.isOnline:
 * online keeps the server list as is, and offline groups or filters products by pay channel. The
 * cash-back, new-user, Black Friday and accumulate requests go through ChannelService, each
 * wrapped in an Observable that turns a failure into a default-valued object, so the zip methods
 * still emit a combined result when one request fails. receiveAccumulatePrize instead reports
 * failure with onError, and the state kept across calls is the cached payService plus the LiveData
 * fields.
 */
package com.selnovel.live.gift.viewmodel

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.selnovel.live.gift.bean.AccumulatePrizeReceiveRes
import com.selnovel.live.gift.bean.BlackFridayCashVO
import com.selnovel.live.gift.bean.LargeCashBackVo
import com.selnovel.live.gift.bean.NewCashVO
import com.selnovel.live.gift.bean.PayProducInfo
import com.selnovel.live.gift.bean.RechargeAccumulateRes
import com.selnovel.live.gift.util.ProductInfoGrouper
import com.selnovel.live.gift.util.toLogStr
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ChannelService
import com.selnovel.service.channel.DlThrowable
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.util.IpCountryCodeUtil
import com.google.gson.JsonObject
import com.yy.mobile.framework.revenuesdk.baseapi.IResult
import com.yy.mobile.framework.revenuesdk.baseapi.PayCallBackBean
import com.yy.mobile.framework.revenuesdk.payapi.PayType
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo
import com.yy.mobile.framework.revenuesdk.payapi.callbackresult.ProductListResult
import com.yy.mobile.framework.revenuesdk.payapi.request.QueryCurrencyChannelsReqParams
import com.yy.mobile.framework.revenuesdk.payapi.request.QueryCurrencyReqParams
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Function3
import io.reactivex.functions.Function4
import io.reactivex.functions.Function5
import io.reactivex.schedulers.Schedulers
import tv.athena.auth.api.AccountProvider
import tv.athena.auth.api.AuthFacade
import tv.athena.core.axis.ServiceAxis
import tv.athena.revenue.api.IRevenueService
import tv.athena.revenue.api.pay.IMiddlePayService

/**
 * 商品信息ViewModel
 *
 * 负责从服务端获取商品列表，并按支付渠道分组
 */
class ProductViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Null until getPayServiceIfNeed resolves it; every product query reaches it through a null
     * check or a safe call, so while it is null no product request is sent.
     */
    private var payService: IMiddlePayService? = null
    /**
     * Resolves payService on first use and keeps it, so later calls skip the registry lookup; a
     * lookup that yields null is simply tried again on the next call.
     */
    private fun getPayServiceIfNeed() {
        if (payService == null) {
            val revenueService = ServiceAxis.get(IRevenueService::class.java)
            // The safe-call chain means a missing revenue service, middleRevenue or
            // middlePayService leaves payService null instead of throwing.
            payService = revenueService?.middleRevenue?.middlePayService
        }
    }

    companion object {
        /**
         * Kept in the companion because the private nested objects below are not inner classes and
         * can reach companion members but not instance members.
         */
        private val TAG: String = ProductViewModel::class.java.simpleName
    }

    /**
     * 按支付渠度分组的商品列表LiveData
     */
    private val payProductsLiveData = MutableLiveData<ArrayList<PayProducInfo>>()

    /**
     * 商品信息列表LiveData
     */
    val productInfosLiveData = MutableLiveData<ArrayList<ProductInfo>>()

    /**
     * 错误信息
     */
    val errorLiveData = MutableLiveData<DlThrowable>()

    /**
     * 福利大放送信息数据
     */
    val largeCashBackLiveData: MutableLiveData<LargeCashBackVo> = MutableLiveData()

    /**
     * Queries products for the BasicConfig.priority channel. A non-null result goes through
     * updateProductLiveData, while a null result or a failure is posted to errorLiveData, so
     * observers need to watch both productInfosLiveData and errorLiveData.
     */
    fun fetchProductList() {
        getPayServiceIfNeed()
        // Request for the current user; expand is extended with package info only when
        // BasicConfig.isOnline, otherwise it keeps the default of the params object.
        val params = QueryCurrencyReqParams().apply {
            uid = AccountProvider.uid
            token = AuthFacade.getOtp("")
            appId = 2001
            usedChannel = BasicConfig.priority
            currencyType = 2001
            if (BasicConfig.isOnline) {
                expand = ProductInfoGrouper.appendPackageInfo(expand)
            }
        }
        // The callback runs asynchronously and captures params, so both branches can log the exact
        // request that produced the answer.
        this@ProductViewModel.payService?.queryProductList(params, object : IResult<ProductListResult> {
            override fun onSuccess(
                data: ProductListResult?,
                payCallBackBean: PayCallBackBean?
            ) {
                LogHelper.logWarning(
                    TAG,
                    "getProductInfoList onSuccess params = ${params.toLogStr()}, result = $data"
                )
                // A success callback without a payload is still treated as an error and reported
                // with code -110110 and a fixed message.
                if (data == null) {
                    this@ProductViewModel.errorLiveData.value =
                        DlThrowable(-110110, "unknown error, response is null")
                } else {
                    updateProductLiveData(data)
                }
            }

            override fun onFail(code: Int, failReason: String?, payCallBackBean: PayCallBackBean?) {
                LogHelper.logWarning(
                    TAG,
                    "getProductInfoList onFail params = ${params.toLogStr()}, " +
                            " code = $code," +
                            "failReason = $failReason"
                )
                // A null fail reason becomes an empty message, so DlThrowable always receives a
                // non-null string.
                val fail = DlThrowable(code, failReason ?: "")
                this@ProductViewModel.errorLiveData.value = fail
            }
        })
    }


    /**
     * Same query as fetchProductList, but for the given channelId and with the result handed to
     * callback instead of LiveData; a null result and a failure both deliver an empty list, so the
     * caller cannot tell an error from an empty catalogue.
     */
    fun fetchProductListByChannel(channelId: Int, callback: (ArrayList<ProductInfo>) -> Unit) {
        getPayServiceIfNeed()
        val params = QueryCurrencyReqParams().apply {
            uid = AccountProvider.uid
            token = AuthFacade.getOtp("")
            appId = 2001
            // Only this query takes its channel from the caller; the other single-channel queries
            // use BasicConfig.priority.
            usedChannel = channelId
            currencyType = 2001
            if (BasicConfig.isOnline) {
                expand = ProductInfoGrouper.appendPackageInfo(expand)
            }
        }
        this@ProductViewModel.payService?.queryProductList(params, object : IResult<ProductListResult> {
            override fun onSuccess(
                data: ProductListResult?,
                payCallBackBean: PayCallBackBean?
            ) {
                LogHelper.logWarning(
                    TAG,
                    "getProductInfoListByChannerId onSuccess params = ${params.toLogStr()}, result = $data"
                )
                if (data == null) {
                    callback.invoke(arrayListOf())
                } else {
                    // The server list is copied into a new ArrayList, and a null list becomes
                    // empty, before filterProductListByChannel, which in offline mode keeps only
                    // Google Play items.
                    callback.invoke(filterProductListByChannel(ArrayList(data.productInfoList ?: arrayListOf())))
                }
            }

            override fun onFail(code: Int, failReason: String?, payCallBackBean: PayCallBackBean?) {
                LogHelper.logWarning(
                    TAG,
                    "getProductInfoListByChannerId onFail params = ${params.toLogStr()}, " +
                            " code = $code," +
                            "failReason = $failReason"
                )
                callback.invoke(arrayListOf())
            }
        })
    }

    /**
     * 获取所有的
     */
    fun fetchAllProductInfos(): Observable<ArrayList<ProductInfo>> {
        // The body runs on every subscription, so each subscriber triggers a new query. If
        // payService is still null, no request is made, and an empty list is emitted and completed.
        return Observable.create { emitter ->
            getPayServiceIfNeed()
            // Rebuilt inside create, so uid and token are read fresh on each subscription rather
            // than when the Observable is made.
            val params = QueryCurrencyReqParams().apply {
                uid = AccountProvider.uid
                token = AuthFacade.getOtp("")
                appId = 2001
                usedChannel = BasicConfig.priority
                currencyType = 2001
                if (BasicConfig.isOnline) {
                    expand = ProductInfoGrouper.appendPackageInfo(expand)
                }
            }
            LogHelper.logError(TAG, "getAllProductInfoList begin")
            if (this@ProductViewModel.payService == null) {
                emitter.onNext(arrayListOf())
                emitter.onComplete()
                return@create
            }
            this@ProductViewModel.payService?.queryProductList(params,
                object : IResult<ProductListResult> {
                    override fun onSuccess(
                        data: ProductListResult?,
                        payCallBackBean: PayCallBackBean?
                    ) {
                        LogHelper.logWarning(
                            TAG,
                            "getAllProductInfoList onSuccess params = ${params.toLogStr()}, result = $data"
                        )
                        if (data == null) {
                            emitter.onNext(arrayListOf())
                        } else {
                            // Non-null data goes through selectProductList, so online mode emits
                            // the raw list and offline mode the channel-picked list, followed by
                            // completion.
                            emitter.onNext(selectProductList(data))
                        }
                        emitter.onComplete()
                    }

                    override fun onFail(
                        code: Int,
                        failReason: String?,
                        payCallBackBean: PayCallBackBean?
                    ) {
                        LogHelper.logWarning(
                            TAG,
                            "getAllProductInfoList onFail params = ${params.toLogStr()}, " +
                                    " code = $code," +
                                    "failReason = $failReason"
                        )
                        // A failure becomes an empty list plus completion instead of onError,
                        // which keeps the zip methods below from erroring out when the product
                        // query fails.
                        emitter.onNext(arrayListOf())
                        emitter.onComplete()
                    }
                })
        }
    }

    /**
     * 获取所有的
     */
    fun fetchProductInfosByChannels(channelIdList: List<Int>): Observable<ArrayList<ProductInfo>> {
        // Multi-channel variant of fetchAllProductInfos that uses QueryCurrencyChannelsReqParams
        // with channelIdList and queryProductListChannels. It shares the per-subscription request,
        // the empty-list shortcut for a null service, the selectProductList handling and the
        // empty-list fallback on failure.
        return Observable.create { emitter ->
            getPayServiceIfNeed()
            val params = QueryCurrencyChannelsReqParams().apply {
                uid = AccountProvider.uid
                token = AuthFacade.getOtp("")
                appId = 2001
                usedChannelList = channelIdList
                currencyType = 2001
                if (BasicConfig.isOnline) {
                    expand = ProductInfoGrouper.appendPackageInfo(expand)
                }
            }
            LogHelper.logError(TAG, "getAllProductInfoListWithChannels begin")
            if (this@ProductViewModel.payService == null) {
                emitter.onNext(arrayListOf())
                emitter.onComplete()
                return@create
            }
            this@ProductViewModel.payService?.queryProductListChannels(params,
                object : IResult<ProductListResult> {
                    override fun onSuccess(
                        data: ProductListResult?,
                        payCallBackBean: PayCallBackBean?
                    ) {
                        LogHelper.logWarning(
                            TAG,
                            "getAllProductInfoListWithChannels onSuccess params = ${params.toLogStr()}, result = $data"
                        )
                        if (data == null) {
                            emitter.onNext(arrayListOf())
                        } else {
                            emitter.onNext(selectProductList(data))
                        }
                        emitter.onComplete()
                    }

                    override fun onFail(
                        code: Int,
                        failReason: String?,
                        payCallBackBean: PayCallBackBean?
                    ) {
                        LogHelper.logWarning(
                            TAG,
                            "getAllProductInfoListWithChannels onFail params = ${params.toLogStr()}, " +
                                    " code = $code," +
                                    "failReason = $failReason"
                        )
                        emitter.onNext(arrayListOf())
                        emitter.onComplete()
                    }
                })
        }
    }

    /**
     * 选择
     */
    private fun selectProductList(data: ProductListResult?): ArrayList<ProductInfo> {
        //上线模式
        if (BasicConfig.isOnline) {
            // Online: returns the server list object itself through a cast, or a new empty list
            // when it is null or empty.
            LogHelper.logError(TAG, "getCurProductList new mode")
            return if (data?.productInfoList.isNullOrEmpty()) arrayListOf() else data?.productInfoList as ArrayList<ProductInfo>
        } else {
            // Offline: ProductInfoGrouper groups the result by pay channel, and
            // getProductsForChannel returns the list it picks from those groups.
            val groupProductInfoList =
                ProductInfoGrouper.groupByPayChannel(data)
            return ProductInfoGrouper
                .getProductsForChannel(groupProductInfoList)
        }
    }

    /**
     * Online, the list passes through untouched. Offline, only items whose payChannel equals
     * PayType.GOOGLE_PLAY.channel are kept; for example, items with channels A, B and A, where A
     * is the Google Play channel, give a new two-item list.
     */
    private fun filterProductListByChannel(data: ArrayList<ProductInfo>): ArrayList<ProductInfo> {
        //上线模式
        if (BasicConfig.isOnline) {
            LogHelper.logError(TAG, "filterProductListByChannel new mode ${data.size}")
            return data
        } else {
            return ArrayList(data.filter {
                TextUtils.equals(
                    it.payChannel,
                    PayType.GOOGLE_PLAY.channel
                )
            })
        }
    }

    /**
     * 福利大放送信息，结果写入[largeCashBackLiveData]，失败时写入null
     */
    fun fetchLargeCashBackInfo() {
        // Posts to largeCashBackLiveData using an empty parameter string, so no position is sent.
        // Unlike createLargeCashBackObservable, it does not check the success code and posts the
        // result as received, possibly null, and a failure also posts null.
        ChannelService.request(
            "callme_api",
            "largeCashBackInfo",
            "",
            object : IMessageCallback3<LargeCashBackVo?> {
                override fun onMessageSuccess(result: LargeCashBackVo?, code: Int, msg: String) {
                    this@ProductViewModel.largeCashBackLiveData.value = result
                }

                override fun onMessageFail(errorCode: Int, ex: java.lang.Exception?) {
                    this@ProductViewModel.largeCashBackLiveData.value = null
                }
            },
            "",
            hashMapOf<String, String>(),
            true
        )
    }

    /**
     * 查询充值使用的
     * 1. [LargeCashBackVo] - 福利大放送
     * 2. [NewCashVO] - 新用户福利
     * 3. [BlackFridayCashVO] - 黑色星期五
     */
    fun observeCashBackInfos(rechargeFrom: String): Observable<Triple<LargeCashBackVo, NewCashVO, BlackFridayCashVO>> {
        // zip waits for one item from each of the three sources and combines them in
        // CashTripleZipFunction. Each source is subscribed on the io scheduler, so the requests
        // can run concurrently, and each replaces a failure with a default object, so one failed
        // request still yields a triple.
        return Observable.zip(
            createLargeCashBackObservable(rechargeFrom),
            createNewCashObservable(rechargeFrom),
            createBlackFridayObservable(rechargeFrom),
            CashTripleZipFunction
        )
    }

    /**
     * 查询充值使用的
     * 1. [ArrayList<ProductInfo>] - [ProductInfo]信息列表
     * 2. [LargeCashBackVo] - 福利大放送
     * 3. [NewCashVO] - 新用户福利
     * 4. [BlackFridayCashVO] - 黑色星期五
     */
    fun observeRechargeCashInfo(rechargeFrom: String): Observable<Pair<ArrayList<ProductInfo>, Triple<LargeCashBackVo, NewCashVO, BlackFridayCashVO>>> {
        // Adds fetchAllProductInfos as the first source. It has no subscribeOn, so its query
        // starts on the subscribing thread unless the caller adds a scheduler, and a product
        // failure arrives as an empty list, not an error.
        return Observable.zip(
            fetchAllProductInfos(),
            createLargeCashBackObservable(rechargeFrom),
            createNewCashObservable(rechargeFrom),
            createBlackFridayObservable(rechargeFrom),
            ProductCashQuadZipFunction
        )
    }

    /**
     * 查询充值使用的
     * 1. [ArrayList<ProductInfo>] - [ProductInfo]信息列表
     * 2. [LargeCashBackVo] - 福利大放送
     * 3. [NewCashVO] - 新用户福利
     * 4. [BlackFridayCashVO] - 黑色星期五
     * 5. [RechargeAccumulateRes] - 累计充值信息
     */
    fun observeRechargeCashInfoWithAccumulate(rechargeFrom: String): Observable<Triple<ArrayList<ProductInfo>, Triple<LargeCashBackVo, NewCashVO, BlackFridayCashVO>, RechargeAccumulateRes>> {
        // Five-source zip; the accumulate source also lacks subscribeOn and falls back to an empty
        // RechargeAccumulateRes, so the combined Triple is still emitted when any single activity
        // request fails.
        return Observable.zip(
            fetchAllProductInfos(),
            createLargeCashBackObservable(rechargeFrom),
            createNewCashObservable(rechargeFrom),
            createBlackFridayObservable(rechargeFrom),
            createAccumulateRechargeObservable(),
            ProductCashQuintZipFunction
        )
    }

    /**
     * 福利大放送信息
     */
    private fun createLargeCashBackObservable(rechargeFrom: String): Observable<LargeCashBackVo> {
        // The position parameter is fixed when the Observable is built, so every subscription to
        // it sends the same rechargeFrom value.
        val paras = JsonObject()
        paras.addProperty("position", rechargeFrom)
        return Observable.create<LargeCashBackVo> { emitter ->
            ChannelService.request(
                "callme_api",
                "largeCashBackInfo",
                paras.toString(),
                object : IMessageCallback3<LargeCashBackVo?> {
                    override fun onMessageSuccess(result: LargeCashBackVo?, code: Int, msg: String) {
                        // Success needs code 0 and a non-null body; every other case is routed to
                        // onMessageFail, which makes the fallback below the single failure path.
                        if (code == 0) {
                            if (result != null) {
                                emitter.onNext(result)
                            } else {
                                onMessageFail(-110110, java.lang.Exception("onMessageSuccess response is null"))
                            }
                        } else {
                            onMessageFail(code, java.lang.Exception("onMessageSuccess errorCode $code"))
                        }
                    }

                    override fun onMessageFail(errorCode: Int, ex: java.lang.Exception?) {
                        LogHelper.logError(
                            TAG,
                            "getLargeCashBackInfoObservable onMessageFail errorCode $errorCode, ${ex?.message}"
                        )
                        // Emits a fallback object instead of calling onError, so the other zip
                        // sources are not cancelled when this request fails.
                        emitter.onNext(LargeCashBackVo(false, 0L, 0L))
                    }
                },
                "",
                hashMapOf<String, String>(),
                true
            )
        }.subscribeOn(Schedulers.io())
    }

    /**
     * 新用户福利金信息
     */
    private fun createNewCashObservable(rechargeFrom: String): Observable<NewCashVO> {
        // Same request shape as createLargeCashBackObservable, sent to newUserCashBackInfo with
        // the same position parameter.
        val paras = JsonObject()
        paras.addProperty("position", rechargeFrom)
        return Observable.create<NewCashVO> { emitter ->
            ChannelService.request(
                "callme_api",
                "newUserCashBackInfo",
                paras.toString(),
                object : IMessageCallback3<NewCashVO?> {
                    override fun onMessageSuccess(result: NewCashVO?, code: Int, msg: String) {
                        if (code == 0) {
                            if (result != null) {
                                emitter.onNext(result)
                            } else {
                                onMessageFail(-110110, java.lang.Exception("onMessageSuccess response is null"))
                            }
                        } else {
                            onMessageFail(code, java.lang.Exception("onMessageSuccess errorCode $code"))
                        }
                    }

                    override fun onMessageFail(errorCode: Int, ex: java.lang.Exception?) {
                        LogHelper.logError(
                            TAG,
                            "getNewUserBonusInfo onMessageFail errorCode $errorCode, ${ex?.message}"
                        )
                        // NewCashVO(false, 0L) is the value zip receives whenever this request
                        // fails, returns a nonzero code or returns an empty body.
                        emitter.onNext(NewCashVO(false, 0L))
                    }
                },
                "",
                hashMapOf<String, String>(),
                true
            )
        }.subscribeOn(Schedulers.io())
    }

    /**
     * 黑色星期五信息
     */
    private fun createBlackFridayObservable(rechargeFrom: String): Observable<BlackFridayCashVO> {
        // Same request shape again, sent to blackFridayActInfo, with the position parameter fixed
        // when the Observable is built.
        val paras = JsonObject()
        paras.addProperty("position", rechargeFrom)
        return Observable.create<BlackFridayCashVO> { emitter ->
            ChannelService.request(
                "callme_api",
                "blackFridayActInfo",
                paras.toString(),
                object : IMessageCallback3<BlackFridayCashVO?> {
                    override fun onMessageSuccess(result: BlackFridayCashVO?, code: Int, msg: String) {
                        if (code == 0) {
                            if (result != null) {
                                emitter.onNext(result)
                            } else {
                                onMessageFail(-110110, java.lang.Exception("onMessageSuccess response is null"))
                            }
                        } else {
                            onMessageFail(code, java.lang.Exception("onMessageSuccess errorCode $code"))
                        }
                    }

                    override fun onMessageFail(errorCode: Int, ex: java.lang.Exception?) {
                        LogHelper.logError(
                            TAG,
                            "getBlackFridayCashInfo onMessageFail errorCode $errorCode, ${ex?.message}"
                        )
                        // In the Black Friday fallback the last constructor field is null, so code
                        // reading the zipped Triple sees null there whenever this request failed.
                        emitter.onNext(BlackFridayCashVO(0, 0L, 0L, null))
                    }
                },
                "",
                hashMapOf<String, String>(),
                true
            )
        }.subscribeOn(Schedulers.io())
    }

    /**
     * 累计充值信息
     */
    private fun createAccumulateRechargeObservable(): Observable<RechargeAccumulateRes> {
        // AccumulateRechargeSubscriber is a stateless singleton whose subscribe sends a new
        // request each time, so one instance serves every subscription.
        return Observable.create(AccumulateRechargeSubscriber)
    }

    /**
     * 领取累计充值任务
     */
    fun receiveAccumulatePrize(taskId: Int): Observable<AccumulatePrizeReceiveRes> {
        // Unlike the other activity Observables, this one signals failure through onError, so
        // subscribers need an error handler to learn the prize was not issued.
        return Observable.create { emitter ->
            val paras = JsonObject()
            // The task id is put into a fresh JSON body on each subscription and sent to
            // issueAccChargePrize.
            paras.addProperty("id", taskId)
            ChannelService.request(
                "callme_activity",
                "issueAccChargePrize",
                paras.toString(),
                object : IMessageCallback3<AccumulatePrizeReceiveRes?> {
                    override fun onMessageSuccess(result: AccumulatePrizeReceiveRes?, code: Int, msg: String) {
                        LogHelper.logError(
                            TAG,
                            "receiveAccumulateRechargeRewards onMessageSuccess $code, res $result"
                        )
                        if (code == 0) {
                            if (result != null) {
                                emitter.onNext(result)
                            } else {
                                onMessageFail(-110110, java.lang.Exception("onMessageSuccess response is null"))
                            }
                        } else {
                            onMessageFail(code, java.lang.Exception("onMessageSuccess errorCode $code"))
                        }
                    }

                    override fun onMessageFail(errorCode: Int, ex: java.lang.Exception?) {
                        LogHelper.logError(
                            TAG,
                            "receiveAccumulateRechargeRewards onMessageFail errorCode $errorCode, ${ex?.message}"
                        )
                        // The error code and exception are only logged; the Throwable passed
                        // downstream carries a fixed message only.
                        emitter.onError(Throwable("receiveAccumulateRechargeRewards fail"))
                    }
                },
                "",
                hashMapOf<String, String>(),
                true
            )
        }
    }

    /**
     * 更新商品列表LiveData
     */
    private fun updateProductLiveData(productListResult: ProductListResult) {
        // Online: productInfosLiveData gets the server list directly, or an empty list, and
        // payProductsLiveData is left as it was.
        if (BasicConfig.isOnline) {
            productInfosLiveData.value =
                if (productListResult.productInfoList.isNullOrEmpty()) {
                    arrayListOf()
                } else {
                    productListResult.productInfoList as ArrayList<ProductInfo>
                }
        } else {
            // Offline: the grouped lists are stored in payProductsLiveData, and the list picked
            // from that same grouping goes to productInfosLiveData, so both reflect the same
            // response.
            val groupProductInfoList =
                ProductInfoGrouper.groupByPayChannel(productListResult)
            payProductsLiveData.value = groupProductInfoList
            val productInfoList =
                ProductInfoGrouper.getProductsForChannel(groupProductInfoList)
            productInfosLiveData.value = productInfoList
        }
    }

    private object AccumulateRechargeSubscriber :
        ObservableOnSubscribe<RechargeAccumulateRes> {
        override fun subscribe(emitter: ObservableEmitter<RechargeAccumulateRes>) {
            val paras = JsonObject()
            // The country code is read on each subscription, from the SIM with the utility's
            // fallback, and is not cached.
            paras.addProperty("country", IpCountryCodeUtil.getSimCountryCodeWithFallback())
            ChannelService.request(
                "callme_activity",
                "getAccChargeActInfo",
                paras.toString(),
                object : IMessageCallback3<RechargeAccumulateRes?> {
                    override fun onMessageSuccess(result: RechargeAccumulateRes?, code: Int, msg: String) {
                        LogHelper.logError(TAG, "getAccumulateRechargeRewards onMessageSuccess $result")
                        if (code == 0) {
                            if (result != null) {
                                emitter.onNext(result)
                            } else {
                                onMessageFail(-110110, java.lang.Exception("onMessageSuccess response is null"))
                            }
                        } else {
                            onMessageFail(code, java.lang.Exception("onMessageSuccess errorCode $code"))
                        }
                    }

                    override fun onMessageFail(errorCode: Int, ex: java.lang.Exception?) {
                        LogHelper.logError(
                            TAG,
                            "getAccumulateRechargeRewards onMessageFail errorCode $errorCode, ${ex?.message}"
                        )
                        // A default-constructed RechargeAccumulateRes is emitted on failure, so
                        // the five-way zip can still produce its Triple.
                        emitter.onNext(RechargeAccumulateRes())
                    }
                },
                "",
                hashMapOf<String, String>(),
                true
            )
        }
    }

    /**
     * Zip combiner for observeCashBackInfos; its type parameters fix the source order as large
     * cash back, new user, then Black Friday.
     */
    private object CashTripleZipFunction :
        Function3<LargeCashBackVo, NewCashVO, BlackFridayCashVO, Triple<LargeCashBackVo, NewCashVO, BlackFridayCashVO>> {
        override fun apply(
            large: LargeCashBackVo,
            newCash: NewCashVO,
            blackFriday: BlackFridayCashVO
        ): Triple<LargeCashBackVo, NewCashVO, BlackFridayCashVO> {
            return Triple(large, newCash, blackFriday)
        }
    }

    /**
     * Combiner for observeRechargeCashInfo that puts the product list first and nests the three
     * cash objects in a Triple, in zip argument order.
     */
    private object ProductCashQuadZipFunction :
        Function4<ArrayList<ProductInfo>, LargeCashBackVo, NewCashVO, BlackFridayCashVO, Pair<ArrayList<ProductInfo>, Triple<LargeCashBackVo, NewCashVO, BlackFridayCashVO>>> {
        override fun apply(
            product: ArrayList<ProductInfo>,
            large: LargeCashBackVo,
            newCash: NewCashVO,
            blackFriday: BlackFridayCashVO
        ): Pair<ArrayList<ProductInfo>, Triple<LargeCashBackVo, NewCashVO, BlackFridayCashVO>> {
            return Pair(product, Triple(large, newCash, blackFriday))
        }
    }

    /**
     * Combiner for observeRechargeCashInfoWithAccumulate that builds a Triple of the product list,
     * the nested cash Triple and the accumulate result, matching the order of the five zip
     * sources.
     */
    private object ProductCashQuintZipFunction :
        Function5<ArrayList<ProductInfo>, LargeCashBackVo, NewCashVO, BlackFridayCashVO, RechargeAccumulateRes, Triple<ArrayList<ProductInfo>, Triple<LargeCashBackVo, NewCashVO, BlackFridayCashVO>, RechargeAccumulateRes>> {
        override fun apply(
            product: ArrayList<ProductInfo>,
            large: LargeCashBackVo,
            newCash: NewCashVO,
            blackFriday: BlackFridayCashVO,
            accRes: RechargeAccumulateRes
        ): Triple<ArrayList<ProductInfo>, Triple<LargeCashBackVo, NewCashVO, BlackFridayCashVO>, RechargeAccumulateRes> {
            return Triple(product, Triple(large, newCash, blackFriday), accRes)
        }
    }
}
