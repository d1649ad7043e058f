/*
 * Adapts a raw channel reply into a Boolean result for an IMessageCallback3. Failures pass on only
 * the numeric code from ServiceFailResult. On success, Gson parses the message's data string, and
 * the result is forwarded together with the message's code and msg.
 */
package com.dorvarex.callme.personal.impl

import com.selnovel.service.callback.IMessageCallback3
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage

class LikeRequestCallback(private val callback: IMessageCallback3<Boolean>?) : IMessageCallback2<CommonPbConfig.PbMessage> {

    override fun get() = createMessage()

    fun createMessage(): CommonPbConfig.PbMessage {
        return CommonPbConfig.PbMessage()
    }

    override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
        callback?.onMessageFail(errorCode.code, e)
    }

    override fun onMessageSuccess(response: ServiceMessage<CommonPbConfig.PbMessage>) {
        val json = response.message.data
        val type = object : TypeToken<Boolean>() {}.type
        LogHelper.logError("ServiceWorker", "gsonConvert type R is " + Boolean::class.javaObjectType.simpleName)
        // A JsonSyntaxException makes the result null rather than a failure, so the wrapped
        // callback still gets onMessageSuccess, with null data.
        val gsonResult: Boolean? = try {
            Gson().fromJson<Boolean>(json, type)
        } catch (e: JsonSyntaxException) {
            LogHelper.logFatal("ServiceWorker", " gsonConvert  error, source json --> " + json)
            e.printStackTrace()
            null
        }
        LogHelper.logWarning("ServiceWorker", "IMessageCallback2 resultJson to gson success,   resultData = " + gsonResult + " origin =" + response.message.data)
        // The callback is nullable; when it is null, the reply is parsed and logged but goes
        // nowhere.
        callback?.onMessageSuccess(gsonResult, response.message.code, response.message.msg)
    }
}
