/*
 * Converts a protobuf service reply into a raw Gson JsonElement tree for an optional
 * IMessageCallback3 listener. Callers can inspect the JSON without a fixed bean. get() provides
 * the empty PbMessage to fill. Success parses the data field through JsonElementType and passes on
 * code and msg. Failure wraps the error with the tag and extra strings given to the constructor.
 */
package com.dorvarex.callme.personal

import com.selnovel.service.channel.DlThrowable
import com.selnovel.service.channel.IMessageCallback3
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.JsonElement
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage

class JsonElementResultCallback(private val callback: IMessageCallback3<JsonElement>?, private val tag: String?, private val extra: String?) : IMessageCallback2<CommonPbConfig.PbMessage> {

    override fun get() = CommonPbConfig.PbMessage()

    override fun onMessageFail(errorCode: ServiceFailResult, exception: Exception?) {
        // The DlThrowable is built from the failure code, the failure message, tag, extra and the
        // original exception, so the listener gets this request's context instead of the bare
        // exception.
        callback?.onMessageFail(errorCode.code, DlThrowable(errorCode.code, errorCode.message, tag, extra, exception))
    }

    override fun onMessageSuccess(response: ServiceMessage<CommonPbConfig.PbMessage>) {
        val oriData: String = response.message.data
        val type = JsonElementType().type
        FrameworkLog.logError("ServiceWorker", "gsonConvert type R is " + JsonElement::class.java.simpleName)
        // Any well-formed JSON fits a JsonElement, so null here comes from malformed text, for
        // which the JsonSyntaxException is caught.
        val r: JsonElement? = try {
            Gson().fromJson<JsonElement>(oriData, type)
        } catch (ex: JsonSyntaxException) {
            FrameworkLog.logFailure("ServiceWorker", " gsonConvert  error, source json --> $oriData")
            ex.printStackTrace()
            null
        }
        FrameworkLog.logWarning(
            "ServiceWorker",
            "IMessageCallback2 resultJson to gson success,   resultData = $r origin =${response.message.data}"
        )
        callback?.onMessageSuccess(r, response.message.code, response.message.msg)
    }
}
