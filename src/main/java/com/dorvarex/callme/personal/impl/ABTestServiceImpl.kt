/*
 * Delivers the random-match A/B settings to a listener in two stages: first the copy cached in
 * multi-process shared preferences, then a fresh copy from the "callme_api" server. A successful,
 * non-null server reply is written back under the same key the cache read uses, so the next call's
 * onCache sees it. RandomMatchAbCallback adapts the channel's protobuf reply: it parses the
 * message's data JSON into RandomMatchAbDetailVO and forwards the server's code and msg. On
 * failure it wraps the code, message and cause in a DlThrowable. Either the cache read or the
 * request can end in onError.
 */
package com.dorvarex.callme.personal.impl

import com.selnovel.service.channel.ChannelService
import com.selnovel.service.channel.DlThrowable
import com.selnovel.service.channel.IMessageCallback3
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.framework.util.JsonUtils
import com.dorvarex.callme.framework.util.MultiProcessSharedPref
import com.dorvarex.callme.personal.api.IABTestService
import com.dorvarex.callme.personal.api.OnValueListener
import com.dorvarex.callme.personal.api.bean.RandomMatchAbDetailVO
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import tv.athena.annotation.ServiceRegister
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage

@ServiceRegister(serviceInterface = IABTestService::class)
class ABTestServiceImpl: IABTestService {

    override fun getRandomMatchAbInfo(listener: OnValueListener<RandomMatchAbDetailVO>) {

        // The cache is read and onCache is called before the request is even sent, so a cached
        // value always reaches the listener ahead of the remote one.
        loadCachedAbInfo(listener)

        requestRandomMatchAbInfo(listener)
    }

    private fun requestRandomMatchAbInfo(listener: OnValueListener<RandomMatchAbDetailVO>) {
        val callback: IMessageCallback3<RandomMatchAbDetailVO> = object : IMessageCallback3<RandomMatchAbDetailVO> {
            override fun onMessageSuccess(response: RandomMatchAbDetailVO?, code: Int, msg: String) {
                LogHelper.logError(serviceName, "getRandomMatchAbInfo success response = $response")

                // The listener is told even when the response is null, which happens when
                // RandomMatchAbCallback could not parse the data; saving is skipped then, so the
                // previous cache survives.
                listener.onRemote(response)

                response?.apply {
                    saveRandomMatchAbInfo(this)
                }


            }

            override fun onMessageFail(errorCode: Int, cause: DlThrowable?) {
                LogHelper.logError(serviceName, "getRandomMatchAbInfo fail errorCode = $errorCode ex = ${cause?.message}")
                listener.onError(cause)
            }

        }

        val dataMap = hashMapOf<String, Any>()

        // An empty request map is sent as "{}"
        val params = if (dataMap.isNotEmpty()) {
            // If Gson fails to serialise the map, the request still goes out with "{}" instead of
            // aborting.
            try {
                Gson().toJson(dataMap)
            } catch (e: JsonIOException) {
                LogHelper.logFailure(
                    "ServiceWorker",
                    " parse map --> $dataMap  to json string failed !!  msg --> ${e.message}"
                )
                e.printStackTrace()
                "{}"
            }
        } else {
            "{}"
        }

        // The server and function names are repeated in the adapter so that a failure's
        // DlThrowable identifies this call.
        ChannelService.sendRequest(
            "callme_api",
            "getRandomMatchAbInfo",
            params,
            RandomMatchAbCallback(
                callback,
                "callme_api",
                "getRandomMatchAbInfo"
            ),
            "",
            hashMapOf<String, String>()
        )
    }

    /**
     * The key must match the one read in loadCachedAbInfo; the value is stored as JSON text.
     */
    private fun saveRandomMatchAbInfo(remoteValue: RandomMatchAbDetailVO?) {
        MultiProcessSharedPref.getInstance().putString("getRandomMatchAbInfo", JsonUtils.toJson(remoteValue))
    }

    private fun loadCachedAbInfo(listener: OnValueListener<RandomMatchAbDetailVO>) {
        val cachedValue = MultiProcessSharedPref.getInstance().getString("getRandomMatchAbInfo", "")

        // Any parsing exception is caught here, so a corrupt cache reports onError but does not
        // stop the remote request that follows.
        try {
            listener.onCache(JsonUtils.fromJson(cachedValue,RandomMatchAbDetailVO::class.java))
        } catch (e: Exception) {
            listener.onError(e)
        }
    }

    val serviceName: String = "ABTestService"

    /**
     * Bridges the channel's PbMessage callback to the typed IMessageCallback3; a null callback
     * silently drops both outcomes.
     */
    class RandomMatchAbCallback(
        val callback: IMessageCallback3<RandomMatchAbDetailVO>?,
        val serverName: String,
        val funcName: String
    ) : IMessageCallback2<CommonPbConfig.PbMessage> {

        override fun get(): CommonPbConfig.PbMessage {
            return CommonPbConfig.PbMessage()
        }

        /**
         * The failure code is passed twice, as the plain code and inside the DlThrowable together
         * with the message, server name, function name and original cause.
         */
        override fun onMessageFail(errorCode: ServiceFailResult, cause: Exception?) {
            callback?.onMessageFail(
                errorCode.code(),
                DlThrowable(errorCode.code(), errorCode.message, serverName, funcName, cause)
            )
        }

        override fun onMessageSuccess(response: ServiceMessage<CommonPbConfig.PbMessage>) {
            // The payload arrives as JSON text in PbMessage.data; the TypeToken gives Gson the
            // target type.
            val resultJson = (response.message as CommonPbConfig.PbMessage).data
            val type: Type = object : TypeToken<RandomMatchAbDetailVO>() {}.type
            LogHelper.logError(
                "ServiceWorker",
                "gsonConvert type R is " + RandomMatchAbDetailVO::class.java.simpleName
            )
            // Only malformed JSON is caught: it yields null, and success is still reported with
            // the server's code and msg.
            val resultData: RandomMatchAbDetailVO? = try {
                Gson().fromJson<RandomMatchAbDetailVO>(resultJson, type)
            } catch (e: JsonSyntaxException) {
                LogHelper.logFailure("ServiceWorker", " gsonConvert  error, source json --> $resultJson")
                e.printStackTrace()
                null
            }
            LogHelper.logWarning(
                "ServiceWorker",
                "IMessageCallback2 resultJson to gson success,   resultData = " + resultData + " origin =" + (response.message as CommonPbConfig.PbMessage).data
            )

            callback?.onMessageSuccess(
                resultData, (response.message as CommonPbConfig.PbMessage).code,
                (response.message as CommonPbConfig.PbMessage).msg
            )
        }
    }
}
