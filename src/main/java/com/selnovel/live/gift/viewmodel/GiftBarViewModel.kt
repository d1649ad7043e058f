/*
 * Holds the gift bar's state for one channel and exposes it as LiveData for the view to observe.
 * bindChannelInfo must run first. It stores the channel pair whose firstValue serves as the
 * channel id for broadcast subscription, gift loading and sending. It then starts loading all
 * gifts and the exclusive gift ids, and adds an RxBus listener that reloads those ids. Loads go
 * through GiftRepository as Rx streams, are gathered in one CompositeDisposable and post their
 * results on the main thread. onCleared unregisters the component, unsubscribes the broadcast with
 * the same id and disposes the streams.
 */
package com.selnovel.live.gift.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selnovel.live.gift.bean.FreeGiftActBean
import com.selnovel.live.gift.bean.GiftChooseInfo
import com.selnovel.live.gift.bean.GiftSendUser
import com.selnovel.live.gift.bean.IRevenueConstantHelper
import com.selnovel.live.gift.bean.LongPairBuilder
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ChannelService
import com.dorvarex.callme.common.proto.nano.CommonPbConfig.PbMessage
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.personal.api.bean.BeanStub
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.yy.mobile.framework.revenuesdk.gift.IGiftRequestCallback
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.LoadAllGiftResult
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.LoadPackageGiftResult
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.SendGiftResult
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import tv.athena.core.axis.ServiceAxis
import tv.athena.core.sly.ComponentRegistry
import tv.athena.revenue.api.IRevenueService
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage

class GiftBarViewModel : ViewModel() {

    /**
     * Only setLoaded and isLoaded touch this flag; nothing in this class changes it on its own.
     */
    private var mLoaded = false
    private var currentGift: GiftInfo? = null

    private val chooseInfoLiveData = MutableLiveData<GiftChooseInfo>()
    private val allGiftLiveData = MutableLiveData<LoadAllGiftResult>()
    private val baggageGiftLiveData = MutableLiveData<LoadPackageGiftResult?>()
    private val baggageGiftUpdateLiveData = MutableLiveData<LoadPackageGiftResult?>()
    private val sendStatusLiveData = MutableLiveData<Boolean?>()
    /**
     * Set by bindChannelInfo. Until then, every load uses channel id 0 and sendGift sends nothing.
     */
    private var channelInfo: LongPairBuilder? = null

    private var proxyViewModel: GiftProxyViewModel? = null

    /**
     * Read from IRevenueConstantHelper when subscribing and reused when unsubscribing, so both
     * calls use the same group. A value of 0 disables both calls.
     */
    private var mBroadcastType: Long = 0

    private val disposables = CompositeDisposable()

    fun setLoaded(loaded: Boolean) {
        mLoaded = loaded
    }

    fun isLoaded() = mLoaded

    fun setCurrentGift(currentGift: GiftInfo?) {
        this.currentGift = currentGift
    }

    fun getChooseInfoLiveData(): MutableLiveData<GiftChooseInfo> {
        return chooseInfoLiveData
    }

    fun getAllGiftLiveData(): MutableLiveData<LoadAllGiftResult> {
        return allGiftLiveData
    }

    fun getBaggageGiftLiveData(): MutableLiveData<LoadPackageGiftResult?> {
        return baggageGiftLiveData
    }

    fun getBaggageGiftUpdateLiveData(): MutableLiveData<LoadPackageGiftResult?> {
        return baggageGiftUpdateLiveData
    }

    fun getSendStatusLiveData(): MutableLiveData<Boolean?> {
        return sendStatusLiveData
    }

    private val privilegeGiftIdsLiveData = MutableLiveData<List<Long>>()

    fun getPrivilegeGiftIdsLiveData(): MutableLiveData<List<Long>> {
        return privilegeGiftIdsLiveData
    }

    fun bindChannelInfo(data: LongPairBuilder) {
        channelInfo = data
        subscribeRevenueBroadcast(channelInfo?.firstValue)
        ComponentRegistry.register(this)
        // channelInfo is assigned above first because loadAllGift reads its firstValue as the
        // channel id.
        loadAllGift(true)
        // 获取专属礼物ID
        loadGiftPrivilege()
        observeUserEvents()
    }

    private fun observeUserEvents() {
        // Any BeanStub event on RxBus triggers a fresh request for the exclusive gift ids. The
        // subscription lasts until onCleared disposes it.
        disposables.add(
            RxBus.getDefault().observe(BeanStub::class.java).subscribe { loadGiftPrivilege() }
        )
    }

    private fun subscribeRevenueBroadcast(uid: Long?) {
        mBroadcastType =
            ServiceAxis.getService(IRevenueConstantHelper::class.java)?.getRevenueBroadCastGroup()
                ?: 0L
        LogHelper.logWarning(
            tag,
            "subscribe $uid,mBroadcastType:$mBroadcastType")

        // Subscribes only with a positive uid and a positive group. If no IRevenueConstantHelper
        // is registered, the group falls back to 0 and only the log line runs.
        if (uid != null && uid > 0 && mBroadcastType > 0) {
            ServiceAxis.getService(IRevenueService::class.java)
                ?.subscribeBroadcast(mBroadcastType, uid)
        }
    }

    private fun unsubscribeRevenueBroadcast(uid: Long?) {
        LogHelper.logWarning(
            tag,
            "unSubscribe $uid,mBroadcastType:$mBroadcastType"
        )

        // Uses the same guard as subscribe, so an unsubscribe is sent only for an id and group
        // that could have been subscribed.
        if (uid != null && uid > 0 && mBroadcastType > 0) {
            ServiceAxis.getService(IRevenueService::class.java)
                ?.unSubscribeBroadcast(mBroadcastType, uid)
        }
    }

    private fun ensureProxyViewModel() {
        if (proxyViewModel == null) {
            proxyViewModel = GiftProxyViewModel()
        }
    }

    override fun onCleared() {
        super.onCleared()
        ComponentRegistry.unregister(this)
        unsubscribeRevenueBroadcast(channelInfo?.firstValue)
        // Disposing cancels loads still in flight, so they no longer write to the LiveData after
        // the ViewModel is cleared.
        disposables.dispose()
    }

    fun sendGift(receiverUser: GiftSendUser, senderUser: GiftSendUser?, count: Int, isAutoBuy: Boolean,
                 giftInfo: GiftInfo?, callback: IGiftRequestCallback<SendGiftResult>?, sendFrom: Int, sendScene: Int, linkmicCid: Long) {

        ensureProxyViewModel()

        // Without a bound channel the gift is not sent and callback is never invoked.
        channelInfo?.let { channel ->
            GiftRepository.sendGiftToUser(receiverUser, senderUser, count, isAutoBuy,
                giftInfo, callback, channel.firstValue, sendFrom = sendFrom, sendScene = sendScene, linkmicCid = linkmicCid)
        }

    }

    /**
     * On success the result goes to allGiftLiveData and to callback if one is given, both on the
     * main thread. On error the LiveData is set to null and callback gets code -100 instead of the
     * stream's own error.
     */
    fun loadAllGift(forceLoad: Boolean, callback: IGiftRequestCallback<LoadAllGiftResult>? = null, downloadGiftResource: Boolean = false) {
        disposables.add(
            GiftRepository.loadAllGift(channelInfo?.firstValue ?: 0, forceLoad, downloadGiftResource)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    allGiftLiveData.value = it
                    callback?.onSuccess(it)
                }, {
                    allGiftLiveData.value = null
                    callback?.onFail(-100, "request response failed")
                })
        )
    }

    /**
     * The named subclass keeps the List<Long> generic type available at runtime, so Gson can build
     * the list in UserGiftsCallback.
     */
    class UserGiftsTypeToken : TypeToken<List<Long>>()

    /**
     * Sends a GET with an empty body. UserGiftsCallback parses the JSON reply, and the callback
     * below publishes the resulting list.
     */
    private fun loadGiftPrivilege() {
        val callback = object : IMessageCallback3<List<Long>> {
            override fun onMessageSuccess(response: List<Long>?, code: Int, msg: String) {
                LogHelper.logError(tag, "loadGiftPrivilege onMessageSuccess response $response")
                privilegeGiftIdsLiveData.let {
                    // A null list, such as one from a parse failure, keeps the previously posted
                    // ids instead of clearing them.
                    if (response != null) it.value = response
                }
            }

            override fun onMessageFail(errorCode: Int, ex: Exception?) {
                LogHelper.logError(tag, "loadGiftPrivilege onMessageFail errorCode $errorCode ex ${ex?.message}")
            }
        }

        ChannelService.sendMessage("callme_api", "userExclusiveGifts", "", UserGiftsCallback(callback), "", HashMap<String, String>(), isGet = true)
    }

    /**
     * Adapts the channel service's PbMessage reply to IMessageCallback3 by parsing message.data as
     * a JSON array of longs.
     */
    class UserGiftsCallback(private val callback: IMessageCallback3<List<Long>>?) : IMessageCallback2<PbMessage> {
        override fun get(): PbMessage {
            return PbMessage() // 返回新的请求参数
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: java.lang.Exception?) {
            this.callback?.onMessageFail(errorCode.code, e)
        }

        override fun onMessageSuccess(response: ServiceMessage<PbMessage>) {
            val json = response.message.data
            val type = UserGiftsTypeToken().type
            LogHelper.logError("ServiceWorker", "gsonConvert type R is ${List::class.java.simpleName}")
            // A JSON string such as [1,2] becomes the list [1, 2]. Malformed JSON yields null, yet
            // onMessageSuccess is still called with the message's code and msg.
            val data: List<Long>? = try {
                Gson().fromJson<List<Long>>(json, type)
            } catch (e: JsonSyntaxException) {
                LogHelper.logSevere("ServiceWorker", " gsonConvert  error, source json --> $json")
                e.printStackTrace()
                null
            }
            LogHelper.logWarning("ServiceWorker", "IMessageCallback2 resultJson to gson success,   resultData = $data origin =${response.message.data}")
            callback?.onMessageSuccess(data, response.message.code, response.message.msg)
        }
    }

    fun loadBaggageGift() {
        disposables.add(
            GiftRepository.loadPackageGiftWithActs(channelInfo?.firstValue ?: 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    LogHelper.logError(tag, "loadBaggageGift success")
                    // The raw stream result passes through GiftRepository.handleBaggageGiftResult
                    // before it is posted. On error, null is posted instead.
                    baggageGiftLiveData.value = GiftRepository.handleBaggageGiftResult(it)
                }, {
                    LogHelper.logError(tag, "loadBaggageGift error")
                    baggageGiftLiveData.value = null
                })
        )
    }

    /**
     * Reloads the package gifts and pairs them with the given activity list through
     * handleBaggageGiftResult. The result is posted to a LiveData separate from the one
     * loadBaggageGift uses. On error only a log line is written, and the LiveData keeps its last
     * value.
     */
    fun updateBaggageGift(giftList: List<FreeGiftActBean>) {
        disposables.add(
            GiftRepository.loadPackageGift(channelInfo?.firstValue ?: 0)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                val packageGifts = GiftRepository.handleBaggageGiftResult(
                    Pair(result, giftList)
                )
                LogHelper.logError(tag, "updateBaggageGift result $packageGifts")
                baggageGiftUpdateLiveData.value = packageGifts
            }, {
                LogHelper.logError(tag, "updateBaggageGift error ${it.message}")
            })
        )
    }

    companion object {
        private const val tag = "GiftBarViewModel"
    }
}
