/*
 * Fetches the gift catalogue, the user's package (baggage) gifts and the free-gift activity list
 * as RxJava Observables, merges the package and activity data into one free-gift list, and sends
 * gifts through the revenue gift service. In fetchGiftAndBaggage, loadAllGift is zipped with
 * loadPackageGiftWithActs, which itself zips loadPackageGift with fetchGiftActivityInfo. The
 * success consumer passes the inner pair to handleBaggageGiftResult. That call rebuilds
 * packagePropsIds, so isInPackage only reflects the most recent merge. sendGiftToUser wraps SDK
 * callbacks, refreshes the wallet after a send and may publish FreeGiftUseEvent, while isFreeGift
 * reads a cached id list loaded once from multi-process shared preferences.
 */
package com.selnovel.live.gift.viewmodel

import android.util.ArrayMap
import com.selnovel.live.gift.WalletApi
import com.selnovel.live.gift.bean.FreeGiftActBean
import com.selnovel.live.gift.bean.FreeGiftUseEvent
import com.selnovel.live.gift.bean.GiftSendUser
import com.selnovel.live.gift.util.GiftUtil
import com.selnovel.service.channel.ChannelService
import com.selnovel.service.channel.DlThrowable
import com.selnovel.service.channel.IMessageCallback3
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.util.IpCountryCodeUtil
import com.dorvarex.callme.framework.util.MultiProcessSharedPref
import com.dorvarex.callme.framework.util.UserIdUtils
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.yy.mobile.framework.revenuesdk.gift.IGiftRequestCallback
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.LoadAllGiftResult
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.LoadPackageGiftResult
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.SendGiftResult
import com.yy.mobile.framework.revenuesdk.gift.requestparam.LoadAllGiftParam
import com.yy.mobile.framework.revenuesdk.gift.requestparam.LoadPackageGiftParam
import com.yy.mobile.framework.revenuesdk.gift.requestparam.SendGiftParam
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import tv.athena.core.axis.ServiceAxis
import tv.athena.revenue.api.IRevenueService
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap

object GiftRepository {

    /**
     * Maps propsId to true for every gift known to be in the package; cleared and refilled by
     * handleBaggageGiftResult and read by isInPackage, so it is empty until the first merge runs.
     */
    private val packagePropsIds = ArrayMap<Int, Boolean>()

    /**
     * Stays null until the first isFreeGift call; in this object it is assigned only while null,
     * so later changes to the stored preference are not picked up.
     */
    private var baggageFreeGiftIds: ArrayList<Int>? = null// 包裹里的免费道具
    /**
     * Cold Observable: each subscription issues a new loadAllGift request on an io thread;
     * isIMGifts only changes which filter handleLoadAllResult applies, and isRefresh is forwarded
     * unchanged to the SDK call.
     */
    fun loadAllGift(sid: Long, isRefresh: Boolean, isIMGifts: Boolean = false): Observable<LoadAllGiftResult> {
        return Observable.create<LoadAllGiftResult>(LoadAllGiftOnSubscribe(sid, isIMGifts, isRefresh)).subscribeOn(Schedulers.io())
    }

    /**
     * 同时拉取礼物表 和 包裹礼物，两个结果同时返回才进入最终的回调中
     */
    fun fetchGiftAndBaggage(sid: Long, callback: IGiftRequestCallback<Pair<LoadAllGiftResult, LoadPackageGiftResult?>>?): Disposable {
        // zip emits only after both sources have emitted, and each source emits once then
        // completes, so the callback gets at most one success; an error from any of the three
        // requests reaches GiftFailureConsumer instead. No observeOn is applied, so the callback
        // runs on whatever thread delivered the last zipped value. Disposing the returned
        // Disposable before then suppresses both callbacks.
        return Observable.zip(
            loadAllGift(sid, true),
            loadPackageGiftWithActs(sid),
            LoadAllAndPackageZip
        )
            .subscribe(
                GiftSuccessConsumer(callback),
                GiftFailureConsumer(callback)
            )
    }

    /**
     * 同时拉取包裹礼物 和 活动列表，两个结果同时返回才进入最终的回调中
     */
    fun loadPackageGiftWithActs(sid: Long): Observable<Pair<LoadPackageGiftResult, List<FreeGiftActBean>>> {
        // Both sources subscribe on io threads, so the package request and the activity request
        // run concurrently; the pair is emitted only when both have produced a value.
        return Observable
            .zip(
                loadPackageGift(sid),
                fetchGiftActivityInfo(),
                PackageAndActZip
            )
    }

    /**
     * 拉取包裹礼物
     */
    private class LoadPackageGiftOnSubscribe(private val sid: Long): ObservableOnSubscribe<LoadPackageGiftResult> {
        override fun subscribe(emitter: ObservableEmitter<LoadPackageGiftResult>) {
            // Uses the current user id and BasicConfig.priority as channel id, so the query is
            // always for the logged-in user.
            val loadPackageGiftParam = LoadPackageGiftParam.LoadPackageGiftParamBuilder.aLoadPackageGiftParam()
                .setUid(UserIdUtils.getUserId())
                .setSid(sid)
                .setChannelId(BasicConfig.priority)
                .setAppId(2001)
                .build()
            // If the service lookup or any property in the chain yields null, no request is made
            // and this Observable neither emits nor completes, so any zip waiting on it never
            // fires.
            ServiceAxis.getService(IRevenueService::class.java)?.middleRevenue?.giftService?.loadPackageGift(loadPackageGiftParam, LoadPackageGiftCallback(emitter))
        }

        /**
         * Bridges the SDK callback to the emitter, turning one SDK reply into one onNext plus
         * onComplete, or one onError.
         */
        private class LoadPackageGiftCallback(private val emitter: ObservableEmitter<LoadPackageGiftResult>): IGiftRequestCallback<LoadPackageGiftResult> {
            override fun onSuccess(result: LoadPackageGiftResult?) {
                handleLoadPackageResult(result)
            }

            /**
             * The SDK's code and reason are only logged; the Throwable passed downstream carries a
             * fixed message, and onError is skipped once the subscriber has disposed.
             */
            override fun onFail(code: Int, failReason: String?) {
                FrameworkLog.logDebug("GiftRepository", "loadBaggageGift fail,code:$code,failReason:$failReason")
                if (!emitter.isDisposed) {
                    emitter.onError(Throwable("fetchBaggageGift onFail"))
                }
            }

            /**
             * A null result is replaced with an empty LoadPackageGiftResult so the zip still
             * receives a value and can emit its pair.
             */
            private fun handleLoadPackageResult(result: LoadPackageGiftResult?) {
                FrameworkLog.logWarning("GiftRepository", "loadBaggageGift success,result:$result")
                if (result == null) {
                    emitter.onNext(LoadPackageGiftResult())
                }else {
                    emitter.onNext(result)
                }
                emitter.onComplete()
            }
        }
    }

    // 获取免费道具的活动
    private fun fetchGiftActivityInfo(): Observable<List<FreeGiftActBean>> {
        // Subscribes on an io thread, so the channel request starts off the caller's thread.
        return Observable.create<List<FreeGiftActBean>>(FreeGiftActOnSubscribe).subscribeOn(Schedulers.io())
    }

    /**
     * Stateless object: every subscription builds its own callbacks around its own emitter, so
     * concurrent subscriptions do not share results.
     */
    private object FreeGiftActOnSubscribe: ObservableOnSubscribe<List<FreeGiftActBean>> {
        override fun subscribe(emitter: ObservableEmitter<List<FreeGiftActBean>>) {
            val paramMap = HashMap<String, Any>()
            val callback = FreeGiftActCallback(emitter)
            val extra = HashMap<String, Any>()

            var jsonParams = "{}"
            if (paramMap.isNotEmpty()) {
                try {
                    jsonParams = Gson().toJson(paramMap)
                } catch (e: JsonIOException) {
                    FrameworkLog.logError(
                        "ServiceWorker",
                        " parse map --> $paramMap  to json string failed !!  msg --> " + e.message
                    )
                    e.printStackTrace()
                }

            }

            // The request flows through FreeGiftActMessageCallback, which decodes the protobuf
            // payload into a list, then into FreeGiftActCallback, which drives the emitter.
            ChannelService.send(
                "callme_api",
                "getFreeGiftIssueInfo",
                jsonParams,
                FreeGiftActMessageCallback(
                    callback,
                    "callme_api",
                    "getFreeGiftIssueInfo"
                ),
                "",
                extra
            )
        }

        /**
         * Adapts the decoded list to the emitter; it emits exactly one list then completes on
         * success, or errors on failure.
         */
        private class FreeGiftActCallback(private val emitter: ObservableEmitter<List<FreeGiftActBean>>):
            IMessageCallback3<List<FreeGiftActBean>> {

            override fun onMessageSuccess(response: List<FreeGiftActBean>?, code: Int, message: String) {
                handleFreeGiftActResult(response, code, message)
            }

            override fun onMessageFail(errorCode: Int, ex: DlThrowable?) {
                FrameworkLog.logDebug("GiftRepository", "fetchGiftActivityInfo onMessageFail errorCode $errorCode")
                if (!emitter.isDisposed) {
                    emitter.onError(Throwable("fetchGiftActivityInfo onMessageFail"))
                }
            }

            /**
             * Both a null and an empty response become a new empty list, so downstream code never
             * sees null; code and message are only logged, so a reply with any code still counts
             * as success here.
             */
            private fun handleFreeGiftActResult(response: List<FreeGiftActBean>?, code: Int, message: String) {
                FrameworkLog.logWarning("GiftRepository", "fetchGiftActivityInfo onMessageFail code $code, response $response")
                if (response != null) {
                    if (response.isNullOrEmpty()) {
                        emitter.onNext(ArrayList())
                    }else {
                        emitter.onNext(response)
                    }
                }else {
                    emitter.onNext(ArrayList())
                }
                emitter.onComplete()
            }
        }

        /**
         * Decodes the raw channel reply and forwards either a parsed list or a DlThrowable to the
         * wrapped IMessageCallback3.
         */
        private class FreeGiftActMessageCallback(private val callback: IMessageCallback3<List<FreeGiftActBean>>?,
                                         private val serviceName: String,
                                         private val functionName: String): IMessageCallback2<CommonPbConfig.PbMessage> {
            /**
             * Hands the channel layer a fresh PbMessage instance on each call.
             */
            override fun get(): CommonPbConfig.PbMessage {
                return CommonPbConfig.PbMessage()
            }

            /**
             * Wraps the failure code and message together with the service and function names into
             * a DlThrowable before forwarding.
             */
            override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
                callback?.onMessageFail(
                    errorCode.code, DlThrowable(
                        errorCode.code, errorCode.message,
                        serviceName, functionName, e
                    )
                )
            }

            /**
             * Parses message.data as a JSON array of FreeGiftActBean. A JsonSyntaxException is
             * caught and logged, leaving resultData null; it is still forwarded as a success, and
             * FreeGiftActCallback then emits an empty list.
             */
            override fun onMessageSuccess(response: ServiceMessage<CommonPbConfig.PbMessage>) {
                val type = object :
                    TypeToken<List<FreeGiftActBean>>() {}.type
                val data = response.message.data
                FrameworkLog.logInfo(
                    "ServiceWorker",
                    "gsonConvert type R is " + List::class.java.simpleName
                )
                var resultData: List<FreeGiftActBean>? = null
                try {
                    resultData = Gson().fromJson<List<FreeGiftActBean>>(data, type)
                } catch (jse: JsonSyntaxException) {
                    FrameworkLog.logError(
                        "ServiceWorker",
                        " gsonConvert  error, source json --> $data"
                    )
                    jse.printStackTrace()
                }

                FrameworkLog.logWarning(
                    "ServiceWorker", "IMessageCallback2 resultJson to gson success,  " +
                            " resultData = $resultData" +
                            " origin =${response.message.data}"
                )

                callback?.onMessageSuccess(resultData, response.message.code, response.message.msg)
            }
        }
    }

    /**
     * Pairs the package result with the activity list so both can travel through a single zip
     * emission.
     */
    private object PackageAndActZip: BiFunction<LoadPackageGiftResult, List<FreeGiftActBean>, Pair<LoadPackageGiftResult, List<FreeGiftActBean>>> {
        override fun apply(t1: LoadPackageGiftResult, t2: List<FreeGiftActBean>): Pair<LoadPackageGiftResult, List<FreeGiftActBean>> {
            return Pair(t1, t2)
        }
    }

    /**
     * Nests the package/activity pair under the full gift list; GiftSuccessConsumer casts its
     * input back to exactly this shape.
     */
    private object LoadAllAndPackageZip: BiFunction<LoadAllGiftResult, Pair<LoadPackageGiftResult, List<FreeGiftActBean>>, Pair<LoadAllGiftResult, Pair<LoadPackageGiftResult, List<FreeGiftActBean>>>> {
        override fun apply(
            t1: LoadAllGiftResult,
            t2: Pair<LoadPackageGiftResult, List<FreeGiftActBean>>
        ): Pair<LoadAllGiftResult, Pair<LoadPackageGiftResult, List<FreeGiftActBean>>> {
            return Pair(t1, t2)
        }
    }

    private class LoadAllGiftOnSubscribe(private val sid: Long,
                                         private val isIMGifts: Boolean,
                                         private val isRefresh: Boolean) :
        ObservableOnSubscribe<LoadAllGiftResult> {
        override fun subscribe(emitter: ObservableEmitter<LoadAllGiftResult>) {
            // Same uid, channel and app id as the package request, plus the IP-derived country
            // code.
            val loadAllGiftParam = LoadAllGiftParam.LoadAllGiftParamBuilder.aLoadAllGiftParam()
                .setUid(UserIdUtils.getUserId())
                .setSid(sid)
                .setChannelId(BasicConfig.priority)
                .setAppId(2001)
                .setCountryCode(IpCountryCodeUtil.getIpSysCountryCode())
                .build()
            val allCallback = object : IGiftRequestCallback<LoadAllGiftResult> {
                override fun onSuccess(result: LoadAllGiftResult?) {
                    handleLoadAllResult(result)
                }

                override fun onFail(code: Int, failReason: String?) {
                    FrameworkLog.logDebug("GiftRepository", "fetchAllGift fail,code:$code,failReason:$failReason")
                    if (!emitter.isDisposed) {
                        emitter.onError(Throwable("fetchAllGift request onFail"))
                    }
                }

                // Branches are checked in order: null becomes an empty result; multi-live context
                // wins next, even when AR is enabled; otherwise AR lives outside IM get the
                // unfiltered list; every remaining case gets filterStickerGifts. For example, with
                // isShowArInLive true and isIMGifts true, the sticker filter applies.
                private fun handleLoadAllResult(result: LoadAllGiftResult?) {
                    FrameworkLog.logWarning("GiftRepository", "fetchAllGift success,result:$result, isIMGifts $isIMGifts")
                    // Logs the first gift's desc only when the list is non-empty, so indexing
                    // element 0 cannot go out of range.
                    if (null != result && result.giftList != null && result.giftList.size > 0) {
                        FrameworkLog.logWarning("GiftRepository", result.giftList[0].desc.toString())
                    }
                    if (result == null) {
                        emitter.onNext(LoadAllGiftResult())
                    } else if (GiftUtil.isInMultiLiveContext()) {
                        val filteredResult = GiftUtil.filterMultiLiveGifts(result)
                        // 如果过滤结果为 null，返回一个新的空 LoadAllGiftResult 对象，而不是不调用 emitter.onNext()
                        emitter.onNext(filteredResult ?: LoadAllGiftResult())

                    }else if (GiftUtil.isShowArInLive() && !isIMGifts) {
                        emitter.onNext(result)
                    } else {
                        // 非ar直播
                        val filteredResult = GiftUtil.filterStickerGifts(result)
                        emitter.onNext(filteredResult)
                    }
                    emitter.onComplete()
                }
            }

            // As with the package request, a null service chain means no request is made and the
            // emitter stays silent.
            ServiceAxis.getService(IRevenueService::class.java)?.middleRevenue?.giftService?.loadAllGift(loadAllGiftParam, allCallback, isRefresh)
        }
    }

    /**
     * Receives the zip output, reduces the inner package/activity pair to one
     * LoadPackageGiftResult via handleBaggageGiftResult (which also rewrites packagePropsIds), and
     * passes the full gift list through unchanged. The second element may be null when neither
     * source yields a gift.
     */
    private class GiftSuccessConsumer(private val callback: IGiftRequestCallback<Pair<LoadAllGiftResult, LoadPackageGiftResult?>>?) :
        Consumer<Any> {
        override fun accept(t: Any) {
            notifySuccess(t as Pair<LoadAllGiftResult, Pair<LoadPackageGiftResult, List<FreeGiftActBean>>>)
        }

        private fun notifySuccess(
            either: Pair<LoadAllGiftResult, Pair<LoadPackageGiftResult, List<FreeGiftActBean>>>
        ) {
            callback?.onSuccess(
                Pair(
                    either.first,
                    handleBaggageGiftResult(either.second)
                )
            )
        }
    }

    /**
     * Discards the Throwable, so every failure reaches the caller as code -1000 with the same
     * reason, whichever request failed.
     */
    private class GiftFailureConsumer(private val callback: IGiftRequestCallback<Pair<LoadAllGiftResult, LoadPackageGiftResult?>>?) :
        Consumer<Any> {
        override fun accept(t: Any) {
            notifyFailure(t as Throwable)
        }

        private fun notifyFailure(e: Throwable) {
            callback?.onFail(
                -1000,
                "fetchGiftAndBaggage failed"
            )
        }
    }

    /**
     * 由包裹礼物 和 活动列表，整合出免费礼物
     * @param pair first 包裹礼物，second 活动列表
     */
    fun handleBaggageGiftResult(pair: Pair<LoadPackageGiftResult, List<FreeGiftActBean>>): LoadPackageGiftResult? {
        // If the package has gifts, their propsIds are recorded and the package result is returned
        // unchanged, with activities ignored. Otherwise a result is synthesised from activities
        // that end no earlier than the start of tomorrow. For example, at 15:30 on day D the
        // cutoff is 00:00 on D+1: an activity stopping at 23:59 on D is dropped, while one
        // stopping at 00:00 on D+1 is kept.
        val gifts = pair.first.packageGiftList
        // Cleared before either branch, so ids from an earlier merge never survive, including when
        // this returns null.
        packagePropsIds.clear()
        if (!gifts.isNullOrEmpty()) {
            for (gift in gifts!!) {
                packagePropsIds[gift.propsId] = true
            }
            return pair.first
        }
        val giftInfoList = ArrayList<GiftInfo>()
        val cutoff = Calendar.getInstance()
        cutoff[Calendar.HOUR_OF_DAY] = 0
        cutoff[Calendar.MINUTE] = 0
        cutoff[Calendar.SECOND] = 0
        cutoff[Calendar.MILLISECOND] = 0
        //日期增加一天
        cutoff.add(Calendar.DATE, 1)
        // With no package gifts and no activities the result is null rather than an empty list,
        // and the map stays empty.
        if (pair.second.isNullOrEmpty()) {
            return null
        }
        for (act in pair.second) {
            //结束时间大于今天才可用
            if (act.stopIssueMs >= cutoff.timeInMillis) {
                val item = GiftInfo()
                // Count 0 means hasRemainingCount is false for these synthesised items, so sending
                // one does not publish FreeGiftUseEvent.
                item.count = 0
                item.name = act.name
                item.propsId = act.propId
                val desc = JSONObject()
                // putOpt adds nothing when imgUrl is null, leaving desc as an empty JSON object.
                desc.putOpt("staticIcon", act.imgUrl)
                item.desc = desc
                item.type = 1
                giftInfoList.add(item)
                packagePropsIds[act.propId] = true
            }
        }
        FrameworkLog.logInfo("GiftRepository", "handleBaggageGiftResult, pair.second ${pair.second}， result $giftInfoList")
        val result = LoadPackageGiftResult()
        result.packageGiftList = giftInfoList
        return result
    }

    /**
     * Carries the generic type ArrayList<Int> to Gson, which cannot recover it from the class
     * alone.
     */
    private class BaggageGiftIdsToken : TypeToken<ArrayList<Int>>()

    /**
     * The receiver and its uid must be non-null: the `!!` operators throw NullPointerException
     * before any request is built. The sender uid always comes from UserIdUtils, not from
     * senderUser, whose nickname and avatar are only used as display data.
     */
    fun sendGiftToUser(
        receiverUser: GiftSendUser?,
        senderUser: GiftSendUser? = null,
        count: Int = 1,
        isAutoBuy: Boolean = true,
        giftInfo: GiftInfo?,
        callback: IGiftRequestCallback<SendGiftResult>?,
        topSid: Long = 0L,
        usedChannel: Int = 0,
        sendFrom: Int = 0,
        sendScene: Int = 0,
        linkmicCid: Long = 0L
    ) {
        val channelId = intArrayOf(BasicConfig.priority)
        /**
         * A usedChannel of 0 means "use BasicConfig.priority". Any other value overrides it for both
         * the request and the SendGiftCallback.
         */
        if (usedChannel != 0) {
           channelId[0] = usedChannel
        }

        /**
         * A null giftInfo returns without calling callback, so the caller gets neither success nor
         * failure.
         */
        if (giftInfo == null) {
            return
        }

        /**
         * sid and ssid both receive topSid; a missing sender avatar is passed to createExtendJson
         * as an empty string.
         */
        val sendGiftParam = SendGiftParam .SendGiftParamBuilder.aSendGiftParam()
            .setSendernickname(senderUser?.nickName)
            .setSenderuid(UserIdUtils.getUserId())
            .setSid(topSid)
            .setSsid(topSid)
            .setAppId(2001)
            .setPropsId(giftInfo.propsId)
            .setRealRecveruid(receiverUser?.uid!!)
            .setRecveruid(receiverUser?.uid!!)
            .setRealRecvernickname(receiverUser.nickName)
            .setRecvernickname(receiverUser.nickName)
            .setCount(count)
            .setIsAutoBuy(isAutoBuy)
            .setExpand(GiftUtil.createExtendJson(isAutoBuy, senderUser?.avatarUrl ?: "", sendFrom, sendScene, linkmicCid, receiverUser.uid))
            .setChannelId(channelId[0])
            .build()

        /**
         * As with the loads, a null service chain skips the send, and the callback is then never
         * invoked.
         */
        ServiceAxis.getService(IRevenueService::class.java)?.middleRevenue?.giftService?.sendGiftToUser(
            sendGiftParam,
            SendGiftCallback(
                senderUser,
                topSid,
                receiverUser,
                count,
                isAutoBuy,
                sendFrom,
                sendScene,
                linkmicCid,
                channelId[0],
                callback,
                giftInfo
            )
        )
    }

    /**
     * Wraps the caller's callback so that each successful send also triggers the wallet refresh
     * and the free-gift notification.
     */
    private class SendGiftCallback(
        private val senderUser: GiftSendUser?,
        private val sid: Long,
        private val receiverUser: GiftSendUser?,
        private val count: Int,
        private val isAutoBuy: Boolean,
        private val sendFrom: Int,
        private val sendScene: Int,
        private val linkmicCid: Long,
        private val channelId: Int,
        private val callback: IGiftRequestCallback<SendGiftResult>?,
        private val info: GiftInfo
    ) : IGiftRequestCallback<SendGiftResult> {
        override fun onSuccess(result: SendGiftResult?) {
            handleSendResult(result)
        }

        /**
         * The SDK's code and reason are passed to the caller unchanged, unlike the -1000 used for
         * the gift-list fetch.
         */
        override fun onFail(code: Int, failReason: String?) {
            FrameworkLog.logInfo(
                "GiftRepository",
                "sendGiftToUserLive fail,code:$code,failReason:$failReason}"
            )
            callback?.onFail(code, failReason)
        }

        /**
         * The caller is notified before the wallet refresh is requested. The free-gift check uses
         * the count the GiftInfo held when it was passed to sendGiftToUser, not a post-send value.
         */
        private fun handleSendResult(result: SendGiftResult?) {
            FrameworkLog.logInfo("GiftRepository", "sendGiftToUserLive success,result:$result")
            callback?.onSuccess(result)
            // 更新扣币
            ServiceAxis.getService(WalletApi::class.java)?.updateCoinsBalanceConsume()

            // 根据条件传免费道具消耗的通知
            if (hasRemainingCount(info)) {
                RxBus.getDefault().publish(FreeGiftUseEvent())
            }
        }
    }

    fun loadPackageGift(sid: Long): Observable<LoadPackageGiftResult> {
        // Cold and subscribed on an io thread; every subscription sends its own package request.
        return Observable.create<LoadPackageGiftResult>(LoadPackageGiftOnSubscribe(sid)).subscribeOn(Schedulers.io())
    }

    // 判断礼物是否在包裹中
    fun isInPackage(giftInfo: GiftInfo): Boolean {
        // Returns false for any propsId not recorded by the last handleBaggageGiftResult call,
        // including every gift before the first merge.
        return packagePropsIds[giftInfo.propsId] ?: false
    }

    // 判断是否有免费的道具剩余
    fun hasRemainingCount(giftInfo: GiftInfo): Boolean {
        // Zero or negative counts both mean nothing remains.
        return giftInfo.count > 0
    }

    // 判断是否是免费的道具
    fun isFreeGift(giftInfo: GiftInfo): Boolean {
        if (baggageFreeGiftIds == null) {
            // The stored value is expected to be a JSON array of integer propsIds, and "[]" is the
            // default when the key is absent.
            val config = MultiProcessSharedPref.getInstance().getString("baggage_free_gifts", "[]")
            // If the stored value is not valid JSON, fromJson throws out of this method and the
            // cache stays null, so the next call tries again.
            baggageFreeGiftIds = Gson().fromJson(config ?: "[]", BaggageGiftIdsToken().type)
        }

        // An empty cached list returns false without searching.
        return if (baggageFreeGiftIds.isNullOrEmpty()) {
            false
        }else {
            baggageFreeGiftIds?.contains(giftInfo.propsId) ?: false
        }
    }
}
