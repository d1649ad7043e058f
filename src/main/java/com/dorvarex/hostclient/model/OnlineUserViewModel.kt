/*
 * Fetches pages of online users and promotion banners over ChannelService, then publishes the
 * results through two LiveData fields for observers. Each request is sent with a wrapper callback,
 * OnlinePageCallback or PromotionCallback, which reads the JSON text in the PbMessage reply and
 * parses it with Gson. The wrapper then hands the typed result to an inner IMessageCallback3
 * defined in the calling method. An online-user page may first go through attachBonusTips, a
 * second request that merges per-user tips before publishing. Setting a LiveData value requires
 * these callbacks to arrive on the main thread.
 */
package com.dorvarex.hostclient.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ChannelService
import com.dorvarex.callme.commonresource.api.BonusTipsApi
import com.dorvarex.callme.commonresource.entity.BonusTipsBean
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.bean.Promotion
import com.dorvarex.callme.framework.bean.PromotionData
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.hostclient.adapter.OnlinePageData
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.google.protobuf.nano.MessageNano
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage
import java.lang.reflect.Type

class OnlineUserViewModel : ViewModel() {

    /**
     * Sends the cursor as "lastId" and returns at once; the page, or null on failure, arrives
     * later on onlinePageLiveData.
     */
    fun loadOnlineUsers(cursor: String?, type: String?) {
        val param = JsonObject().apply {
            addProperty("lastId", cursor)
        }
        // Every type other than "TAG_PAGE_PAID_ONLINE", including null, uses the all-online
        // endpoint. For example, "TAG_PAGE_PAID_ONLINE" selects queryPaidOnlineUserList.
        var subUri = "queryOnlineUserList"
        when (type) {
            "TAG_PAGE_ALL_ONLINE" -> {
                subUri = "queryOnlineUserList"
            }
            "TAG_PAGE_PAID_ONLINE" -> {
                subUri = "queryPaidOnlineUserList"
            }
        }
        val paramJson = param.toString()
        val callback = object : IMessageCallback3<OnlinePageData> {
            override fun onMessageSuccess(result: OnlinePageData?, code: Int, msg: String) {
                LogHelper.logError(
                    "OnlineUserViewModel",
                    "getOnlinePageData onMessageSuccess $result"
                )
                // Tips are fetched only when logging is disabled and a page was parsed. In every
                // other case the result is published as is, so a reply that could not be parsed
                // also reaches observers as null.
                if (!BasicConfig.isLoggingEnabled() && result != null) {
                    attachBonusTips(result)
                } else {
                    onlinePageLiveData.value = result
                }
            }

            override fun onMessageFail(code: Int, msg: Exception?) {
                LogHelper.logError(
                    "OnlineUserViewModel",
                    "getOnlinePageData onMessageFail $code, ${msg?.printStackTrace()}"
                )
                // Observers get null both here and when a successful reply fails to parse, so the
                // two cases look the same.
                onlinePageLiveData.value = null
            }

        }

        // The wrapper turns the protobuf reply into OnlinePageData before the inner callback above
        // runs.
        ChannelService.sendMessage(
            "callme_anchor",
            subUri,
            paramJson,
            OnlinePageCallback(callback),
            "", HashMap<String, String>(), true
        )
    }

    /**
     * Sends the uid of each online entry and edits those entries in place. The same page is
     * published whether the tips call succeeds or fails, so the list is never lost.
     */
    fun attachBonusTips(result: OnlinePageData) {
        BonusTipsApi.getBonusTips(
            result.onlineList.map { it.uid },
            object : IMessageCallback3<Map<Long, BonusTipsBean>> {
                override fun onMessageSuccess(
                    tips: Map<Long, BonusTipsBean>?,
                    code: Int,
                    msg: String
                ) {
                    if (tips != null) {
                        // An entry with no tip in the map gets null, which overwrites any earlier
                        // value. For uids [5, 9] and tips {9: b}, entry 5 becomes null and entry 9
                        // becomes b.
                        result.onlineList.forEach {
                            it.bonusTips = tips[it.uid]
                        }
                    }
                    onlinePageLiveData.value = result
                }

                override fun onMessageFail(code: Int, msg: Exception?) {
                    onlinePageLiveData.value = result
                }
            })
    }

    /**
     * Each result is paired with the requested position, so one LiveData serves several banner
     * slots and observers must match on the pair's first value.
     */
    fun loadPromotion(position: String) {
        val messageMap: Map<String, String> = HashMap<String, String>().also {
            it["position"] = position
        }

        val callback = object : IMessageCallback3<PromotionData> {
            override fun onMessageSuccess(result: PromotionData?, code: Int, msg: String) {
                LogHelper.logWarning("OnlineUserViewModel", "$position successcode $code - $msg")
                // A null result or an empty list publishes the placeholder Promotion(1, "", "",
                // ""). A non-null result whose list is null publishes nothing.
                result?.let {
                    it.list?.let { list ->
                        if (list.isEmpty()) {
                            LogHelper.logWithoutThrowable("OnlineUserViewModel", "return not data")
                            promotionLiveData.value = position to Promotion(1, "", "", "")
                        } else {
                            // The pick is random on every call, so repeated loads for the same
                            // position may show different banners.
                            val promotion = list.random()
                            promotionLiveData.value = position to promotion
                        }
                    }
                }
                if (result == null) {
                    promotionLiveData.value = position to Promotion(1, "", "", "")
                }
            }

            // A failure publishes nothing, so observers keep whatever value they held before.
            override fun onMessageFail(code: Int, msg: Exception?) {
                LogHelper.logWithThrowable("OnlineUserViewModel", "errorcode $code", msg)
            }
        }

        val subUri = "banners"
        val jsonParam = if (messageMap.isNotEmpty()) {
            try {
                // If serialization throws JsonIOException, the request body falls back to "{}".
                Gson().toJson(messageMap);
            } catch (e: JsonIOException) {
                LogHelper.logWithoutThrowable(
                    "ServiceWorker", " parse map --> $messageMap  to json string failed !!  " +
                            "msg --> ${e.message}"
                )
                e.printStackTrace();
                "{}";
            }
        } else {
            "{}";
        }
        val headerMap = HashMap<String, String>()
        ChannelService.sendMessage(
            "callme_common",
            subUri,
            jsonParam,
            PromotionCallback(callback),
            "", headerMap, true
        )
    }

    companion object

    /**
     * Null here means the request failed or the reply could not be parsed.
     */
    val onlinePageLiveData: MutableLiveData<OnlinePageData?> = MutableLiveData()
    /**
     * The first value is the position passed to loadPromotion, and the second is the banner chosen
     * for it.
     */
    val promotionLiveData: MutableLiveData<Pair<String, Promotion>> = MutableLiveData()

    // Parses the JSON payload of the response into OnlinePageData; a parse failure yields null
    class OnlinePageCallback(private val callback: IMessageCallback3<OnlinePageData>?) : IMessageCallback2<MessageNano> {

        // Returns a new, empty PbMessage as the message type for this reply.
        override fun get(): MessageNano = CommonPbConfig.PbMessage()

        override fun onMessageSuccess(result: ServiceMessage<MessageNano>) {
            // The cast assumes the reply message is a PbMessage; any other type throws
            // ClassCastException here.
            val jsonStr = (result.message as CommonPbConfig.PbMessage).data

            val onlinePageDataType: Type = OnlinePageDataType().type
            LogHelper.logError(
                "ServiceWorker",
                "gsonConvert type R is " + OnlinePageData::class.java.simpleName
            )
            var resultData: OnlinePageData?

            try {
                // Gson returns null for empty input. Only JsonSyntaxException is caught below, so
                // any other exception propagates to the caller.
                resultData = Gson().fromJson(jsonStr, onlinePageDataType)
            } catch (err: JsonSyntaxException) {
                LogHelper.logWithoutThrowable(
                    "ServiceWorker",
                    " gsonConvert  error, source json --> $jsonStr"
                )
                err.printStackTrace()
                resultData = null
            }

            LogHelper.logWarning(
                "ServiceWorker", "IMessageCallback2 resultJson to gson success,   " +
                        "resultData = $resultData origin =${(result.message as CommonPbConfig.PbMessage).data}"
            )

            // The reply's code and msg are forwarded even when parsing failed, so the inner
            // callback sees a success carrying null data.
            callback?.onMessageSuccess(
                resultData,
                (result.message as CommonPbConfig.PbMessage).code,
                (result.message as CommonPbConfig.PbMessage).msg
            )
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            // Only the numeric code of the ServiceFailResult is passed on.
            callback?.onMessageFail(errorCode.code, e)
        }

        // An anonymous TypeToken subclass captures OnlinePageData as a Type that Gson can use.
        class OnlinePageDataType : TypeToken<OnlinePageData>()

    }

    // Parses the JSON payload of the response into PromotionData; a parse failure yields null
    class PromotionCallback(private val callback: IMessageCallback3<PromotionData>?) : IMessageCallback2<MessageNano> {

        override fun get(): MessageNano = CommonPbConfig.PbMessage()

        override fun onMessageSuccess(result: ServiceMessage<MessageNano>) {
            val jsonStr = (result.message as CommonPbConfig.PbMessage).data

            val searchUserDataType: Type = PromotionDataType().type
            LogHelper.logError(
                "ServiceWorker", "gsonConvert type R is ${
                    PromotionData::class.java.simpleName
                }"
            )
            var resultData: PromotionData?

            try {
                // Uses the same parse-or-null handling as OnlinePageCallback, but produces
                // PromotionData instead.
                resultData = Gson().fromJson(jsonStr, searchUserDataType) as PromotionData?
            } catch (err: JsonSyntaxException) {
                LogHelper.logWithoutThrowable(
                    "ServiceWorker",
                    " gsonConvert  error, source json --> $jsonStr"
                )
                err.printStackTrace()
                resultData = null
            }

            LogHelper.logWarning(
                "ServiceWorker",
                "IMessageCallback2 resultJson to gson success,   resultData = $resultData origin =${(result.message as CommonPbConfig.PbMessage).data}"
            )

            callback?.onMessageSuccess(
                resultData,
                (result.message as CommonPbConfig.PbMessage).code,
                (result.message as CommonPbConfig.PbMessage).msg
            )
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            callback?.onMessageFail(errorCode.code, e)
        }

        /**
         * Captures PromotionData as a Type for the Gson call above.
         */
        class PromotionDataType : TypeToken<PromotionData>()
    }
}
