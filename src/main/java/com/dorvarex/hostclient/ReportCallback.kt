/*
 * Adapts a protobuf channel reply to a JSON callback. On success it reads the data string of the
 * PbMessage reply, parses it as a JsonElement and passes it on with the reply's code and msg. On
 * failure it wraps the result code, message, channel, method and exception into a DlThrowable. The
 * wrapped callback may be null, in which case both outcomes are dropped after any logging.
 */
package com.dorvarex.hostclient

import com.selnovel.service.channel.DlThrowable
import com.selnovel.service.channel.IMessageCallback3
import com.dorvarex.callme.common.proto.nano.CommonPbConfig.PbMessage
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.google.protobuf.nano.MessageNano
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage

class ReportCallback(
    private val callback: IMessageCallback3<JsonElement?>?,
    private val channel: String,
    private val method: String
) :
    IMessageCallback2<MessageNano> {

    /**
     * Each call gives a new PbMessage; onMessageSuccess casts the reply message to that same type.
     */
    override fun get(): MessageNano {
        return newRequest()
    }

    fun newRequest() = PbMessage()

    override fun onMessageSuccess(response: ServiceMessage<MessageNano>) {
        val data = (response.message as PbMessage).data
        val type = object : TypeToken<JsonElement>() {}.type
        FrameworkLog.logDebug("ServiceWorker", "gsonConvert type R is " + JsonElement::class.java.simpleName)
        // Malformed JSON is logged and turns into null rather than an exception, so the callback
        // still receives the reply's code and msg.
        val resultData: JsonElement? = try {
            Gson().fromJson<JsonElement>(data, type)
        } catch (e: JsonSyntaxException) {
            FrameworkLog.logWithoutThrowable("ServiceWorker", " gsonConvert  error, source json --> $data")
            e.printStackTrace()
            null
        }
        FrameworkLog.logWarning(
            "ServiceWorker",
            "IMessageCallback2 resultJson to gson success,   resultData = $resultData origin =${(response.message as PbMessage).data}"
        )
        callback?.onMessageSuccess(
            resultData,
            (response.message as PbMessage).code,
            (response.message as PbMessage).msg
        )
    }

    override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
        // The throwable's message is the failure's own text.
        callback?.onMessageFail(
            errorCode.getResultCode(),
            DlThrowable(errorCode.getResultCode(), errorCode.message, channel, method, e)
        )
    }
}
