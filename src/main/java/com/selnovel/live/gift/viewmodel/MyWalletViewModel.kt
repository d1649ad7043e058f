/*
 * Holds a user's wallet state, the cached coin balance and VIP status, and runs the server calls
 * that read it or spend it. The balance comes from the revenue gift service's getToInfo. The
 * pay-check, VIP and private-resource payment calls go through ChannelService; each wraps a typed
 * IMessageCallback3 inside an IMessageCallback2 that parses the response's data string with Gson.
 * A successful balance or VIP query stores its result, then notifies the matching listener list,
 * and listeners also get the current value as soon as they are added. The instance registers with
 * ComponentRegistry at construction so @MessageBinding handlers receive charge events, and
 * unregisters and drops pending retries in onCleared.
 */
package com.selnovel.live.gift.viewmodel

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selnovel.live.gift.PayPrivateResCallback
import com.selnovel.live.gift.QueryVipCallback
import com.selnovel.live.gift.ResHasPayCallback
import com.selnovel.live.gift.WalletApi
import com.selnovel.live.gift.bean.CoinsChangedListener
import com.selnovel.live.gift.bean.PayPrivateResData
import com.selnovel.live.gift.bean.ResGetData
import com.selnovel.live.gift.bean.VipChangedListener
import com.selnovel.live.gift.bean.VipStatusBean
import com.selnovel.live.gift.event.PaySecretSucEvent
import com.selnovel.live.gift.util.GiftCurrencyUtil
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ChannelService
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.util.UserIdUtils
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.yy.mobile.framework.revenuesdk.gift.IGiftRequestCallback
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.ToInfoResult
import com.yy.mobile.framework.revenuesdk.gift.requestparam.GetToInfoParam
import tv.athena.annotation.MessageBinding
import tv.athena.auth.api.AccountProvider
import tv.athena.core.axis.ServiceAxis
import tv.athena.core.sly.ComponentRegistry
import tv.athena.revenue.api.IRevenueService
import tv.athena.revenue.api.event.PayCurrencyChargeEvent
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage

class MyWalletViewModel : ViewModel() {
    /**
     * 当前余额
     */
    var coins = 0L
        /**
         * Only queryUserBalance's success path writes this. It stays 0 until the first balance
         * reply arrives, and hasEnoughCoins compares against this cached value.
         */
        private set
    /**
     * Null until the first VIP reply. A failed query leaves the previous value in place, while a
     * reply whose body fails to parse sets it back to null.
     */
    private var vipStatus: VipStatusBean? = null
    /**
     * Created lazily by ensureHandler and shared by both retry chains, so the single
     * removeCallbacksAndMessages in onCleared stops both of them.
     */
    private var handler: Handler? = null
    /**
     * 查询到的用户信息
     */
    val toInfoLiveData = MutableLiveData<ToInfoResult>()
    /**
     * Each entry is told the new coins value after every successful balance query.
     */
    private val coinsListeners = ArrayList<CoinsChangedListener>()

    init {
        // Registration is what lets onCurrencyChargeMessage be delivered, and it must stay paired
        // with the unregister in onCleared.
        ComponentRegistry.INSTANCE.register(this)
    }

    override fun onCleared() {
        super.onCleared()
        ComponentRegistry.INSTANCE.unregister(this@MyWalletViewModel)
        // A null token removes every pending runnable, which ends any retryRefreshBalance or
        // retryRefreshVipStatus chains still waiting.
        handler?.removeCallbacksAndMessages(null)
    }

    /**
     * Asks callme_pay/getUserIsPayRes whether the user has paid for resId, sending {"resId": ...}
     * as JSON and answering through callback.payResult.
     */
    fun queryUserIsPay(resId: String, callback: ResHasPayCallback) {
        val messageMap = hashMapOf("resId" to resId)
        val messageCallback = object : IMessageCallback3<ResGetData?> {
            override fun onMessageSuccess(resultData: ResGetData?, code: Int, msg: String) {
                LogHelper
                    .logError(
                        "MyWalletViewModel",
                        "getUserIsPayRes :: onMessageSuccess response = " + resultData?.isBoolVal
                    )
                // payResult receives null when the body does not parse or the flag is absent. A
                // failed request also reports null, from onMessageFail.
                callback.payResult(resultData?.isBoolVal)
            }

            override fun onMessageFail(errorCode: Int, e: java.lang.Exception?) {
                LogHelper
                    .logError("MyWalletViewModel", "getUserIsPayRes onMessageFail :" + e?.message)
                callback.payResult(null)
            }
        }
        // Left empty and passed to send unchanged, as in the other two ChannelService calls.
        val headers = HashMap<String, String>()
        // 请求参数转为 JSON，失败时发送空对象
        val json = if (messageMap.isNotEmpty()) {
            try {
                Gson().toJson(messageMap)
            } catch (e: JsonIOException) {
                LogHelper.logSevere(
                    "ServiceWorker",
                    " parse map --> $messageMap  to json string failed !!  msg --> ${e.message}"
                )
                e.printStackTrace()
                "{}"
            }
        } else {
            "{}"
        }
        ChannelService.send("callme_pay", "getUserIsPayRes", json,
            object : IMessageCallback2<CommonPbConfig.CommonResponse> {
                override fun get(): CommonPbConfig.CommonResponse {
                    return CommonPbConfig.CommonResponse()
                }

                override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
                    // Only the resultCode of ServiceFailResult is forwarded, together with the
                    // original exception.
                    messageCallback.onMessageFail(errorCode.resultCode, e)
                }

                override fun onMessageSuccess(response: ServiceMessage<CommonPbConfig.CommonResponse>) {
                    val data = response.message.data
                    val type = object : TypeToken<ResGetData>() {}.type
                    LogHelper.logError("ServiceWorker", "gsonConvert type R is " + ResGetData::class.java.simpleName)
                    val resultData: ResGetData? = try {
                        // Gson returns null for a null or empty data string, and a
                        // JsonSyntaxException also yields null, so both cases reach the callback
                        // as a null bean.
                        Gson().fromJson<ResGetData>(data, type)
                    } catch (e: JsonSyntaxException) {
                        LogHelper.logSevere("ServiceWorker", " gsonConvert  error, source json --> $data")
                        e.printStackTrace()
                        null
                    }
                    LogHelper.logWarning(
                        "ServiceWorker",
                        "IMessageCallback2 resultJson to gson success,   resultData = $resultData origin =" + response.message.data
                    )
                    // The code and msg are forwarded, but the handler above ignores them and
                    // reports only the flag, so a non-zero code with a parsed body still reports
                    // that body's flag.
                    messageCallback.onMessageSuccess(resultData, response.message.code, response.message.msg)
                }
            }, "", headers, true)
    }

    /**
     * 货币充值的消息，收到后刷新余额
     */
    @MessageBinding
    fun onCurrencyChargeMessage(message: PayCurrencyChargeEvent) {
        LogHelper.logWarning("MyWalletViewModel", "onPayProductSuccess message = $message")
        // The new balance reaches coins, toInfoLiveData and the coin listeners through
        // queryUserBalance's success path.
        refreshBalance()
    }

    fun refreshBalance() {
        queryUserBalance()
    }

    private fun ensureHandler() {
        if (handler == null) {
            handler = Handler(Looper.getMainLooper())
        }
    }
    /**
     * While logged out, this reposts itself on the main looper every 2000 ms until login or until
     * the ViewModel is cleared. Each
     * call made while logged out starts a separate chain.
     */
    fun retryRefreshBalance() {
        if (AccountProvider.isLogin) {
            queryUserBalance()
        } else {
            ensureHandler()
            // handler is non-null here because ensureHandler ran just before.
            handler!!.postDelayed({
                retryRefreshBalance()
            }, 2000)
        }
    }

    fun refreshAndCheckVip(): Boolean {
        queryVipStatus()
        // isVip reads whatever vipStatus holds when queryVipStatus returns. Unless the reply
        // callback has already run by then, that is the value from an earlier reply, or false
        // before any reply.
        return isVip()
    }

    private fun isVip(): Boolean {
        // A null bean or a false flag both count as not VIP.
        return vipStatus?.isVip ?: false
    }

    fun refreshVipStatus() {
        queryVipStatus()
    }

    /**
     * Same pattern as retryRefreshBalance: each call made while logged out starts its own 2000 ms
     * chain on the shared handler.
     */
    fun retryRefreshVipStatus() {
        if (AccountProvider.isLogin) {
            queryVipStatus()
        } else {
            ensureHandler()
            handler!!.postDelayed({
                retryRefreshVipStatus()
            }, 2000)
        }
    }

    /**
     * On success, stores the bean (possibly null), notifies VIP listeners, and then calls the
     * optional callback. On failure, only the callback hears about it, and it gets the previous
     * cached status.
     */
    fun queryVipStatus(callback: QueryVipCallback? = null) {
        val messageCallback = object : IMessageCallback3<VipStatusBean?> {
            override fun onMessageSuccess(t: VipStatusBean?, code: Int, msg: String) {
                LogHelper.logError("MyWalletViewModel","queryVipStatus onMessageSuccess,response=$t")
                // A body that failed to parse arrives here as null, which clears the cached status
                // so isVip turns false.
                vipStatus = t
                notifyVipListeners()
                callback?.vipLoaded(vipStatus)
            }

            override fun onMessageFail(errorCode: Int, e: Exception?) {
                LogHelper.logError("MyWalletViewModel","queryVipStatus onFail,code=$errorCode, failReason=$e")
                callback?.vipLoaded(vipStatus)
            }
        }
        val headers = HashMap<String, String>()
        // Sends an empty payload rather than a JSON object, unlike the callme_pay requests.
        ChannelService.send("callme_user", "getUserVipInfo", "",
            object : IMessageCallback2<CommonPbConfig.CommonResponse> {
                override fun get(): CommonPbConfig.CommonResponse {
                    return CommonPbConfig.CommonResponse()
                }

                override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
                    messageCallback.onMessageFail(errorCode.resultCode, e)
                }

                override fun onMessageSuccess(response: ServiceMessage<CommonPbConfig.CommonResponse>) {
                    val data = response.message.data
                    val type = object : TypeToken<VipStatusBean>() {}.type
                    LogHelper.logError("ServiceWorker", "gsonConvert type R is " + VipStatusBean::class.java.simpleName)
                    val resultData: VipStatusBean? = try {
                        Gson().fromJson<VipStatusBean>(data, type)
                    } catch (e: JsonSyntaxException) {
                        LogHelper.logSevere("ServiceWorker", " gsonConvert  error, source json --> $data")
                        e.printStackTrace()
                        null
                    }
                    LogHelper.logWarning(
                        "ServiceWorker",
                        "IMessageCallback2 resultJson to gson success,   resultData = $resultData origin =" + response.message.data
                    )
                    messageCallback.onMessageSuccess(resultData, response.message.code, response.message.msg)
                }
            }, "", headers, true)
    }

    /**
     * 查询用户余额
     */
    fun queryUserBalance(callback: IGiftRequestCallback<ToInfoResult>? = null) {
        // The app id set here is the same 2001 that is later passed to findCurrencyAccount to pick
        // the balance out of the result.
        var builder: GetToInfoParam.GetToInfoParamBuilder = GetToInfoParam.GetToInfoParamBuilder.aGetToInfoParam().setAppId(2001)
            .setChannelId(BasicConfig.getChannelId()).setUid(UserIdUtils.getUserId())
        // If the revenue service, middleRevenue or giftService is null, no request is made and the
        // optional callback is never invoked.
        ServiceAxis.INSTANCE.getService<IRevenueService>(IRevenueService::class.java)
            ?.let { it ->
                it.middleRevenue?.let {
                    it.giftService?.getToInfo(builder.build(), object : IGiftRequestCallback<ToInfoResult> {
                        override fun onSuccess(result: ToInfoResult?) {
                            LogHelper.logError("MyWalletViewModel","queryUserBalance success,result:$result")
                            // LiveData.setValue must run on the main thread, so this line depends
                            // on getToInfo delivering onSuccess there.
                            toInfoLiveData.value = result
                            // A null result, or one with no account matching 2001, sets coins to
                            // 0. For example, an account amount of 350 makes coins 350, so
                            // hasEnoughCoins(300) is true and hasEnoughCoins(400) is false.
                            result?.let {
                                //更新本地缓存中的用户余额
                                coins =
                                    GiftCurrencyUtil.findCurrencyAccount(it, 2001)?.amount
                                        ?: 0
                            }
                                ?: let {
                                    coins = 0L
                                }
                            // Listeners are notified on every success, even when the amount did
                            // not change.
                            notifyCoinsListeners()
                            callback?.onSuccess(result)
                        }

                        override fun onFail(code: Int, failReason: String?) {
                            LogHelper.logError("MyWalletViewModel","queryUserBalance fail,code:$code,failReason:$failReason")
                            // A failure leaves coins, toInfoLiveData and the listeners untouched,
                            // and only the optional callback is told.
                            callback?.onFail(code, failReason)
                        }
                    })
                }
            }
    }

    private fun notifyCoinsListeners() {
        for (i in coinsListeners.indices) {
            coinsListeners[i].onChanged(coins)
        }
    }

    fun removeCoinsListener(listener: CoinsChangedListener) {
        // ArrayList.remove drops the first equal element; because add refuses duplicates, that is
        // the only one.
        if (coinsListeners.contains(listener)) {
            coinsListeners.remove(listener)
        }
    }

    fun addCoinsListener(listener: CoinsChangedListener) {
        // The listener gets the cached value at once, before any query, so it may see 0. A
        // repeated add still receives this immediate value but is not stored twice.
        listener.onChanged(coins)
        if (!coinsListeners.contains(listener)) {
            coinsListeners.add(listener)
        }
    }

    private fun notifyVipListeners() {
        for (i in vipListeners.indices) {
            // Each listener gets isVip() from the just-stored status, not the raw bean.
            vipListeners[i].onChanged(isVip())
        }
    }

    fun removeVipListener(listener: VipChangedListener) {
        if (vipListeners.contains(listener)) {
            vipListeners.remove(listener)
        }
    }

    fun addVipListener(listener: VipChangedListener) {
        // Every add sends a new VIP query and passes in the value isVip gives right after sending
        // it. When the reply arrives, notifyVipListeners reports to this listener again.
        listener.onChanged(refreshAndCheckVip())
        if (!vipListeners.contains(listener)) {
            vipListeners.add(listener)
        }
    }

    /**
     * Properties initialize in declaration order, so this list is set after the init block runs.
     * The init block only registers the instance and does not touch it.
     */
    private val vipListeners = ArrayList<VipChangedListener>()

    /**
     * 乐币是否足够支付
     *
     * @param needCoins 所需乐币数量
     * @return true 足够
     */
    fun hasEnoughCoins(needCoins: Long): Boolean {
        // Equality counts as enough: with 100 coins, a cost of 100 returns true. The comparison
        // uses the cached balance, which can be stale until a refresh reply lands.
        return coins >= needCoins
    }

    /**
     * Sends resId and resOwnerUid to callme_pay/userInfoPrivateResPay. source is used only when
     * opening the recharge screen on code 100.
     */
    fun payPrivateRes(
        resId: String,
        callback: PayPrivateResCallback,
        resOwnerUid: Long,
        source: Int
    ) {
        val messageMap = hashMapOf(
            "resId" to resId,
            "resOwnerUid" to resOwnerUid
        )
        val messageCallback = object : IMessageCallback3<PayPrivateResData?> {
            override fun onMessageSuccess(resultData: PayPrivateResData?, code: Int, msg: String) {
                LogHelper
                    .logError(
                        "MyWalletViewModel",
                        "payPrivateRes :: onMessageSuccess response = " + resultData?.isBoolVal,
                    )
                // The unlock event is posted whenever the flag is true, whatever the response
                // code, and before the callback runs.
                if (resultData?.isBoolVal == true) {//解锁成功
                    RxBus.getDefault().post(PaySecretSucEvent(resId))
                }
                // Code 0 leads to paySuccess. Code 100 first opens the recharge screen through
                // WalletApi, if that service is available, and then calls payFail(100). Any other
                // code calls payFail with that code. This path does not refresh coins.
                when (code) {
                    0 -> {
                        callback.paySuccess()
                    }
                    100 -> {//乐币不足
                        val walletApi: WalletApi? =
                            ServiceAxis.INSTANCE.getService(WalletApi::class.java)
                        walletApi?.toGetCoinsActivity(BasicConfig.requireAppContext(), source)
                        callback.payFail(code)
                    }
                    else -> {
                        callback.payFail(code)
                    }
                }
            }

            override fun onMessageFail(errorCode: Int, e: Exception?) {
                // A transport failure whose result code is 100 also opens the recharge screen
                // before payFail is called.
                if (errorCode == 100) {//乐币不足,在callback之前先走充值界面
                    val walletApi: WalletApi? =
                        ServiceAxis.INSTANCE.getService(WalletApi::class.java)
                    walletApi?.toGetCoinsActivity(BasicConfig.requireAppContext(), source)
                }
                LogHelper
                    .logError("MyWalletViewModel", "payPrivateRes onMessageFail :" + e?.message)
                callback.payFail(errorCode)
            }
        }
        val headers = HashMap<String, String>()
        // 请求参数转为 JSON，失败时发送空对象
        val json = if (messageMap.isNotEmpty()) {
            try {
                Gson().toJson(messageMap)
            } catch (e: JsonIOException) {
                LogHelper.logSevere(
                    "ServiceWorker",
                    " parse map --> $messageMap  to json string failed !!  msg --> ${e.message}"
                )
                e.printStackTrace()
                "{}"
            }
        } else {
            "{}"
        }
        ChannelService.send("callme_pay", "userInfoPrivateResPay", json,
            object : IMessageCallback2<CommonPbConfig.CommonResponse> {
                override fun get(): CommonPbConfig.CommonResponse {
                    return CommonPbConfig.CommonResponse()
                }

                override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
                    messageCallback.onMessageFail(errorCode.resultCode, e)
                }

                override fun onMessageSuccess(response: ServiceMessage<CommonPbConfig.CommonResponse>) {
                    val data = response.message.data
                    val type = object : TypeToken<PayPrivateResData>() {}.type
                    LogHelper.logError("ServiceWorker", "gsonConvert type R is " + PayPrivateResData::class.java.simpleName)
                    val resultData: PayPrivateResData? = try {
                        Gson().fromJson<PayPrivateResData>(data, type)
                    } catch (e: JsonSyntaxException) {
                        LogHelper.logSevere("ServiceWorker", " gsonConvert  error, source json --> $data")
                        e.printStackTrace()
                        null
                    }
                    LogHelper.logWarning(
                        "ServiceWorker",
                        "IMessageCallback2 resultJson to gson success,   resultData = $resultData origin =" + response.message.data
                    )
                    messageCallback.onMessageSuccess(resultData, response.message.code, response.message.msg)
                }
            }, "", headers, true)
    }

    companion object
}
