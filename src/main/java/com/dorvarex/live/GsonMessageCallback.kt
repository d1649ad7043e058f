/*
 * Adapts a protobuf-based service reply into an IMessageCallback3<Boolean>. get() supplies an
 * empty PbMessage to receive the reply. onMessageSuccess parses that message's data string as JSON
 * into a Boolean and forwards it with the reply's code and msg. onMessageFail forwards only the
 * failure code and exception. With a null callback, both paths do nothing beyond logging.
 */
package com.dorvarex.live

import com.dorvarex.callme.framework.log.LogHelper
import com.selnovel.service.callback.IMessageCallback3
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.google.protobuf.nano.MessageNano
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage

class GsonMessageCallback(private val callback: IMessageCallback3<Boolean>?) : IMessageCallback2<MessageNano> {

    override fun get(): MessageNano = newMessage()

    override fun onMessageSuccess(response: ServiceMessage<MessageNano>) {
        // Assumes the reply is a PbMessage; any other message type throws ClassCastException here.
        val resultJson = (response.message as CommonPbConfig.PbMessage).data
        val type = object : TypeToken<Boolean>() {}.type
        var result: Boolean? = null
        LogHelper.logInfo("ServiceWorker", "gsonConvert type R is ${Boolean::class.javaObjectType.simpleName}")
        // Only JsonSyntaxException is caught. It yields a null result that is still delivered
        // through onMessageSuccess, while any other exception propagates to the caller.
        result = try {
            Gson().fromJson<Boolean>(resultJson, type)
        } catch (e: JsonSyntaxException) {
            LogHelper.logError("ServiceWorker", " gsonConvert  error, source json --> $resultJson")
            e.printStackTrace()
            null
        }
        LogHelper.logWarning("ServiceWorker", "IMessageCallback2 resultJson to gson success,   resultData = $result origin =${(response.message as CommonPbConfig.PbMessage).data}")
        callback?.onMessageSuccess(result, (response.message as CommonPbConfig.PbMessage).code, (response.message as CommonPbConfig.PbMessage).msg)
    }

    override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
        callback?.onMessageFail(errorCode.code, e)
    }

    fun newMessage(): CommonPbConfig.PbMessage = CommonPbConfig.PbMessage()

}
