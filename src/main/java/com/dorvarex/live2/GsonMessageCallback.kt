/*
 * Adapts a service reply to an optional IMessageCallback3 typed on h, the import alias for Gson's
 * JsonElement, so the listener gets an untyped JSON tree instead of a bound bean. Failures pass on
 * the ServiceFailResult code plus a DlThrowable with tag, extra and the exception. Successes parse
 * the message data and forward it with the reply's code and msg.
 */
package com.dorvarex.live2

import com.selnovel.service.channel.DlThrowable
import com.selnovel.service.channel.IMessageCallback3
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.JsonElement as h
import com.google.gson.reflect.TypeToken
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage
import java.lang.reflect.Type

class GsonMessageCallback(private val callback: IMessageCallback3<h>?, val tag: String,
                          val extra: String) : IMessageCallback2<CommonPbConfig.PbMessage> {
    override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
        // The message text is the failed request's own text.
        callback?.onMessageFail(errorCode.code, DlThrowable(errorCode.code, errorCode.message,
                tag, extra, ex))
    }

    override fun onMessageSuccess(response: ServiceMessage<CommonPbConfig.PbMessage>) {
        val json = response.message.data
        val type: Type = object : TypeToken<h>() {}.type
        LogHelper.logError("ServiceWorker", "gsonConvert type R is " + h::class.java.simpleName)
        // Malformed JSON is logged and mapped to null, and the listener still receives
        // onMessageSuccess; only JsonSyntaxException is caught.
        val resultJson: h? = try {
            Gson().fromJson(json, type)
        } catch (e: JsonSyntaxException) {
            LogHelper.logWithoutThrowable("ServiceWorker", " gsonConvert  error, source json --> " + json)
            e.printStackTrace()
            null
        }
        LogHelper.logWarning("ServiceWorker",
                "IMessageCallback2 resultJson to gson success,   resultData = " + resultJson + " origin =" + response.message.data)
        callback?.onMessageSuccess(resultJson, response.message.code, response.message.msg)
    }

    /**
     * Returns a new empty PbMessage each time it is called.
     */
    override fun get(): CommonPbConfig.PbMessage = CommonPbConfig.PbMessage()
}
