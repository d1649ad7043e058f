/*
 * Wraps an IMessageCallback3<Boolean> for the unlike request. Failures forward only the numeric
 * code from ServiceFailResult. Successes parse the message's data string with Gson and forward the
 * result together with the message's code and msg.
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

class UnLikeRequestCallback(private val callback: IMessageCallback3<Boolean>?) : IMessageCallback2<CommonPbConfig.PbMessage> {

    /**
     * Hands out a fresh PbMessage instance on every call.
     */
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
        // Malformed data is logged and becomes null instead of a failure; onMessageSuccess is
        // still called with it.
        val gsonResult: Boolean? = try {
            Gson().fromJson<Boolean>(json, type)
        } catch (e: JsonSyntaxException) {
            LogHelper.logFatal("ServiceWorker", " gsonConvert  error, source json --> " + json)
            e.printStackTrace()
            null
        }
        LogHelper.logWarning("ServiceWorker", "IMessageCallback2 resultJson to gson success,   resultData = $gsonResult origin =${response.message.data}")
        // With a null callback, the reply is only parsed and logged.
        callback?.onMessageSuccess(gsonResult, response.message.code, response.message.msg)
    }
}
