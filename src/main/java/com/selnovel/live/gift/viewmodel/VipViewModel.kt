/*
 * Sends three callme_user requests and publishes their results in LiveData for the UI to observe.
 * Each fetch method builds an anonymous IMessageCallback3 that writes one field. It wraps that
 * callback in a nested IMessageCallback2 adapter and sends the request through ChannelService with
 * the trailing flag set to true. Each adapter decodes the PbMessage reply's data string with Gson
 * into its bean type before the anonymous callback sees it. The LiveData fields and
 * introduceLoaded are the only shared state. The three fetches are independent and can run in any
 * order.
 */
package com.selnovel.live.gift.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selnovel.live.gift.bean.VipIntroduceData
import com.selnovel.live.gift.bean.VipIntroduceItem
import com.selnovel.live.gift.bean.VipOrderData
import com.selnovel.live.gift.bean.VipRegeterData
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ChannelService
import com.dorvarex.callme.common.proto.nano.CommonPbConfig.PbMessage
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.google.protobuf.nano.MessageNano
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage

class VipViewModel : ViewModel() {

    /**
     * Set true once getVipIntroduce has answered, whether it succeeded or failed. It therefore
     * marks that a reply arrived, not that items exist, and nothing in this class resets it.
     */
    var introduceLoaded = false

    /**
     * Becomes null after a failed introduce request. It also becomes null after a success whose
     * body is missing or unparseable.
     */
    val introduceItems = MutableLiveData<List<VipIntroduceItem>>()

    /**
     * Written only when fetchVipSubscriptList gets a non-null successful reply; failures leave the
     * previous value in place.
     */
    val subscriptList = MutableLiveData<List<String>>()

    val hasRegisteredVip = MutableLiveData<Boolean>()

    /**
     * Sends an empty body string and empty headers. Both branches assign LiveData.value, which is
     * allowed only on the main thread, so these callbacks must run there.
     */
    fun fetchVipIntroduce() {
        val callBack = object : IMessageCallback3<VipIntroduceData> {
            override fun onMessageSuccess(response: VipIntroduceData?, code: Int, msg: String) {
                LogHelper.logDebug(
                    TAG,
                    "getVipIntroduce :: onMessageSuccess response = ${response?.items}"
                )
                // Set before the LiveData write so that an observer reacting to introduceItems
                // already sees introduceLoaded as true.
                introduceLoaded = true
                introduceItems.value = response?.items
            }

            override fun onMessageFail(errorCode: Int, ex: Exception?) {
                LogHelper.logDebug(TAG, "getVipIntroduce onMessageFail :${ex?.message}")
                introduceLoaded = true
                introduceItems.value = null
            }
        }

        val call = VipIntroduceCallback(callBack)
        val requestMap = hashMapOf<String, String>()
        ChannelService.sendRequest(
            "callme_user",
            "getVipIntroduce",
            "",
            call,
            "",
            requestMap,
            true
        )
    }

    /**
     * The ids are serialised into the body; for example, listOf("a", "b") becomes
     * {"productIds":["a","b"]}. An empty list still sends {"productIds":[]} because the map always
     * has one entry, so the "{}" fallback is used only if Gson throws.
     */
    fun fetchVipSubscriptList(orderIds: List<String>) {
        val requestMap = hashMapOf("productIds" to orderIds)
        val callBack = object : IMessageCallback3<VipOrderData> {
            override fun onMessageSuccess(response: VipOrderData?, code: Int, msg: String) {
                LogHelper.logDebug(
                    TAG, "getVipSubscriptList :: onMessageSuccess response = ${response?.items}"
                )
                // A null response leaves subscriptList untouched; this includes a parse failure
                // inside VipOrderCallback.
                response?.apply {
                    subscriptList.value = items
                }
            }

            override fun onMessageFail(errorCode: Int, ex: Exception?) {
                LogHelper.logDebug(TAG, "getVipSubscriptList onMessageFail :${ex?.message}")
            }
        }
        val call = VipOrderCallback(callBack)
        // This empty map is the headers argument; the product ids travel only in
        // jString.
        val headers = hashMapOf<String, String>()
        // An empty parameter map is sent as "{}"
        var jString = "{}"
        if (requestMap.isNotEmpty()) {
            try {
                jString = Gson().toJson(requestMap)
            } catch (e: JsonIOException) {
                LogHelper.logError(
                    "ServiceWorker",
                    " parse map --> $requestMap  to json string failed !!  msg --> ${e.message}"
                )
                e.printStackTrace()
            }
        }
        // The method sent is propInRegister, while the logs and the callback here call it
        // getVipSubscriptList.
        ChannelService.sendRequest(
            "callme_user",
            "propInRegister",
            jString,
            call,
            "",
            headers,
            true
        )
    }

    /**
     * Follows the same pattern as fetchVipIntroduce with an empty body. Only a non-null decoded
     * VipRegeterData updates hasRegisteredVip, using its isBoolVal.
     */
    fun fetchHasRegisteredVip() {
        val callBack = object : IMessageCallback3<VipRegeterData> {
            override fun onMessageSuccess(response: VipRegeterData?, code: Int, msg: String) {
                LogHelper.logDebug(
                    TAG, "hasRegesterVip :: onMessageSuccess response = ${response?.isBoolVal}"
                )
                response?.apply {
                    hasRegisteredVip.value = isBoolVal
                }
            }

            // A failure only logs, so hasRegisteredVip keeps its old value, or has none if it was
            // never set.
            override fun onMessageFail(errorCode: Int, ex: Exception?) {
                LogHelper.logDebug(TAG, "hasRegesterVip onMessageFail :${ex?.message}")
            }

        }
        val call = VipRegisterCallback(callBack)
        val requestMap = hashMapOf<String, String>()
        ChannelService.sendRequest(
            "callme_user",
            "userHasRegisterVip",
            "",
            call,
            "",
            requestMap,
            true
        )
    }

    companion object {
        private const val TAG = "VipViewModel"
    }

    /**
     * get() hands out a fresh PbMessage on each call, and failures pass the code and exception
     * straight through. Successes decode PbMessage.data with Gson into VipIntroduceData.
     * VipOrderCallback and VipRegisterCallback follow the same steps for their own bean types.
     */
    class VipIntroduceCallback(private val callback: IMessageCallback3<VipIntroduceData>?) :
        IMessageCallback2<MessageNano> {

        override fun get(): MessageNano {
            return createMessage()
        }

        fun createMessage(): PbMessage {
            return PbMessage()
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            callback?.onMessageFail(errorCode.code, e)
        }

        override fun onMessageSuccess(response: ServiceMessage<MessageNano>) {
            // The cast assumes the reply is the PbMessage type that get() supplies; a different
            // message type throws ClassCastException here.
            val resultJson = (response.message as PbMessage).data
            val type = VipIntroduceTypeToken().type
            LogHelper.logDebug(
                "ServiceWorker",
                "gsonConvert type R is ${VipIntroduceData::class.java.simpleName}"
            )
            // Gson returns null for a null data string, and a syntax error is logged and also
            // mapped to null. Either way the reply still reaches onMessageSuccess with the
            // server's code and msg.
            val resultData = try {
                Gson().fromJson<VipIntroduceData>(resultJson, type)
            } catch (e: JsonSyntaxException) {
                LogHelper.logError("ServiceWorker", " gsonConvert  error, source json --> $resultJson")
                e.printStackTrace()
                null
            }
            LogHelper.logWarning(
                "ServiceWorker",
                "IMessageCallback2 resultJson to gson success,   resultData = $resultData origin =${(response.message as PbMessage).data}"
            )
            callback?.onMessageSuccess(
                resultData,
                (response.message as PbMessage).code,
                (response.message as PbMessage).msg
            )
        }

        /**
         * Gives Gson the concrete VipIntroduceData type at runtime.
         */
        internal class VipIntroduceTypeToken : TypeToken<VipIntroduceData>()
    }


    /**
     * Differs from VipIntroduceCallback only in decoding into VipOrderData.
     */
    class VipOrderCallback(private val callback: IMessageCallback3<VipOrderData>?) :
        IMessageCallback2<MessageNano> {

        override fun get(): MessageNano {
            return createMessage()
        }

        fun createMessage(): PbMessage {
            return PbMessage()
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            callback?.onMessageFail(errorCode.code, e)
        }

        override fun onMessageSuccess(response: ServiceMessage<MessageNano>) {
            val resultJson = (response.message as PbMessage).data
            val type = VipOrderTypeToken().type
            LogHelper.logDebug(
                "ServiceWorker",
                "gsonConvert type R is ${VipOrderData::class.java.simpleName}"
            )
            // Malformed JSON becomes null here, which the fetchVipSubscriptList callback treats as
            // nothing to publish.
            val resultData = try {
                Gson().fromJson<VipOrderData>(resultJson, type)
            } catch (e: JsonSyntaxException) {
                LogHelper.logError("ServiceWorker", " gsonConvert  error, source json --> $resultJson")
                e.printStackTrace()
                null
            }
            LogHelper.logWarning(
                "ServiceWorker",
                "IMessageCallback2 resultJson to gson success,   resultData = $resultData origin =${(response.message as PbMessage).data}"
            )
            callback?.onMessageSuccess(
                resultData,
                (response.message as PbMessage).code,
                (response.message as PbMessage).msg
            )
        }

        internal class VipOrderTypeToken : TypeToken<VipOrderData>()
    }


    /**
     * Differs from the other two adapters only in decoding into VipRegeterData.
     */
    class VipRegisterCallback(private val callback: IMessageCallback3<VipRegeterData>?) :
        IMessageCallback2<MessageNano> {

        override fun get(): MessageNano {
            return createMessage()
        }

        fun createMessage(): PbMessage {
            return PbMessage()
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            callback?.onMessageFail(errorCode.code, e)
        }

        override fun onMessageSuccess(response: ServiceMessage<MessageNano>) {
            val resultJson = (response.message as PbMessage).data
            val type = VipRegisterTypeToken().type
            LogHelper.logDebug(
                "ServiceWorker",
                "gsonConvert type R is ${VipRegeterData::class.java.simpleName}"
            )
            // A null result here means the caller's callback leaves hasRegisteredVip unchanged.
            val resultData = try {
                Gson().fromJson<VipRegeterData>(resultJson, type)
            } catch (e: JsonSyntaxException) {
                LogHelper.logError("ServiceWorker", " gsonConvert  error, source json --> $resultJson")
                e.printStackTrace()
                null
            }
            LogHelper.logWarning(
                "ServiceWorker",
                "IMessageCallback2 resultJson to gson success,   resultData = $resultData origin =${(response.message as PbMessage).data}"
            )
            callback?.onMessageSuccess(
                resultData,
                (response.message as PbMessage).code,
                (response.message as PbMessage).msg
            )
        }

        /**
         * Gives Gson the concrete VipRegeterData type at runtime.
         */
        internal class VipRegisterTypeToken : TypeToken<VipRegeterData>()
    }
}
