/*
 * Receives the raw protobuf reply of a channel request and parses its data string as LivePageData
 * JSON with Gson. The result goes to an IMessageCallback3 together with the reply's code and msg.
 * Transport failures are wrapped in a DlThrowable that carries the service and method names, so
 * the receiver can tell which request failed. With a null callback, both paths only log.
 */
package com.dorvarex.guestclient

import com.selnovel.service.channel.DlThrowable
import com.selnovel.service.channel.IMessageCallback3
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.guestclient.live.adapter.LivePageData
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage

class RecommendAnchorCallback(
    private val callback: IMessageCallback3<Any>?,
    private val serviceName: String,
    private val methodName: String
) : IMessageCallback2<CommonPbConfig.PbMessage> {

    /**
     * Returns a new, empty PbMessage on each call.
     */
    override fun get(): CommonPbConfig.PbMessage {
        return CommonPbConfig.PbMessage()
    }

    override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
        callback?.onMessageFail(
            errorCode.code,
            DlThrowable(
                errorCode.code,
                errorCode.message,
                serviceName,
                methodName,
                e
            )
        )
    }

    override fun onMessageSuccess(response: ServiceMessage<CommonPbConfig.PbMessage>) {
        val json = response.message.data
        // The anonymous TypeToken subclass keeps the full LivePageData type for Gson's fromJson.
        val type = object : TypeToken<LivePageData>() {}.type
        LogHelper.logInfo(
            "ServiceWorker",
            "gsonConvert type R is " + LivePageData::class.java.simpleName
        )
        // Only malformed JSON is caught here, and it falls back to null. Gson also returns null
        // for a null or empty json string. Either way, the adapter turns the null into onFailed.
        val resultData: LivePageData? = try {
            Gson().fromJson<LivePageData>(json, type)
        } catch (e: JsonSyntaxException) {
            LogHelper.logError("ServiceWorker", " gsonConvert  error, source json --> $json")
            e.printStackTrace()
            null
        }
        LogHelper.logWarning(
            "ServiceWorker",
            "IMessageCallback2 resultJson to gson success,   resultData = " + resultData + " origin =" + response.message.data
        )
        callback?.onMessageSuccess(resultData, response.message.code, response.message.msg)
    }
}
