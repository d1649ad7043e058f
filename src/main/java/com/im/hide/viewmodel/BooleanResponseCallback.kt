/*
 * Turns a PbMessage service reply into a Boolean for an IMessageCallback3. It follows the same
 * order as the other reply adapters: get() supplies an empty reply, then onMessageSuccess or
 * onMessageFail is called. On success the data string is parsed with Gson and passed on with the
 * reply's code and msg. On failure only the result code and the exception go to the callback, if
 * there is one.
 */
package com.im.hide.viewmodel

import com.selnovel.service.callback.IMessageCallback3
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage

class BooleanResponseCallback(private val callback: IMessageCallback3<Boolean>?) :
    IMessageCallback2<CommonPbConfig.PbMessage> {

    override fun get(): CommonPbConfig.PbMessage {
        return newPbResponse()
    }

    fun newPbResponse(): CommonPbConfig.PbMessage {
        return CommonPbConfig.PbMessage()
    }

    override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
        callback?.onMessageFail(errorCode.getResultCode(), ex)
    }

    override fun onMessageSuccess(response: ServiceMessage<CommonPbConfig.PbMessage>) {
        val json = response.message.data
        val type = BooleanTypeToken().type
        // javaObjectType is used so the logged name is the boxed Boolean class, not the primitive.
        LogHelper.logInfo("ServiceWorker", "gsonConvert type R is " + Boolean::class.javaObjectType.simpleName)
        val result: Boolean? = try {
            // JSON literals true and false become the matching Boolean. Malformed text becomes
            // null through the catch below, and the call is still reported as a success.
            Gson().fromJson<Boolean>(json, type)
        } catch (e: JsonSyntaxException) {
            LogHelper.logWithoutThrowable("ServiceWorker", " gsonConvert  error, source json --> $json")
            e.printStackTrace()
            null
        }
        LogHelper.logDebug(
            "ServiceWorker",
            "IMessageCallback2 resultJson to gson success,   resultData = $result origin =${response.message.data}"
        )
        // A null result arrives here with the server's code and msg, just as a parsed value does.
        callback?.onMessageSuccess(result, response.message.code, response.message.msg)
    }

    class BooleanTypeToken : TypeToken<Boolean>()
}
