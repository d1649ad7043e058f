/*
 * Bridges a service reply to an optional IMessageCallback3 of EmptyDTO. Failures arrive as a
 * ServiceFailResult and are passed on with its code and a DlThrowable built from the code,
 * message, tag, extra and exception. On success the message data is parsed with Gson into EmptyDTO
 * and passed on with the reply's code and msg. When the callback is null, both outcomes are
 * dropped.
 */
package com.dorvarex.live2

import com.selnovel.service.channel.DlThrowable
import com.selnovel.service.channel.IMessageCallback3
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.live2.api.bean.EmptyDTO
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage
import java.lang.reflect.Type

class EmptyDtoCallback(private val callback: IMessageCallback3<EmptyDTO>?, val tag: String,
                       val extra: String) : IMessageCallback2<CommonPbConfig.PbMessage> {
    override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
        // The error text is the failure's own text.
        callback?.onMessageFail(errorCode.code, DlThrowable(errorCode.code, errorCode.message,
                tag, extra, ex))
    }

    override fun onMessageSuccess(response: ServiceMessage<CommonPbConfig.PbMessage>) {
        val json = response.message.data
        val type: Type = object : TypeToken<EmptyDTO>() {}.type
        LogHelper.logError("ServiceWorker", "gsonConvert type R is " + EmptyDTO::class.java.simpleName)
        // A malformed JSON payload is logged and turned into a null result, so the listener sees a
        // success with no data.
        val resultJson: EmptyDTO? = try {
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
     * Builds a new empty PbMessage on every call.
     */
    override fun get(): CommonPbConfig.PbMessage = CommonPbConfig.PbMessage()
}
