/*
 * Receives the channel reply to a block-list query, parses its data string into a Gson JsonObject
 * and hands that, with the reply's code and msg, to an optional IMessageCallback3. A failure is
 * passed on as its numeric code and exception. This is the outer stage of a two-stage chain, and
 * in BlackListRequester the inner callback is a BlockStateCallbackAdapter.
 */
package com.dorvarex.callme.personal.impl

import com.selnovel.service.callback.IMessageCallback3
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage

class BlackListResponseCallback(private val callback: IMessageCallback3<JsonObject>?) :
    IMessageCallback2<CommonPbConfig.PbMessage> {

    /**
     * Each call returns a new, empty PbMessage built by newMessage, and nothing is cached.
     */
    override fun get(): CommonPbConfig.PbMessage = newMessage()

    fun newMessage(): CommonPbConfig.PbMessage = CommonPbConfig.PbMessage()

    override fun onMessageSuccess(response: ServiceMessage<CommonPbConfig.PbMessage>) {
        val resultJson = response.message.data
        val type = object : TypeToken<JsonObject>() {}.getType()
        FrameworkLog.logError("ServiceWorker" , "gsonConvert type R is ${JsonObject::class.java.simpleName}")

        // Malformed JSON is logged and turned into null rather than thrown, so the inner callback
        // still gets onMessageSuccess, with a null object.
        val resultData = try {
            Gson().fromJson<JsonObject?>(resultJson, type)
        } catch (e: JsonSyntaxException) {
            FrameworkLog.logWithoutThrowable("ServiceWorker" , " gsonConvert  error, source json --> $resultJson")
            e.printStackTrace()
            null
        }

        FrameworkLog.logWarning("ServiceWorker", "IMessageCallback2 resultJson to gson success,   resultData = ${resultData} origin =${response.message.data}")

        // With a null callback the parsed result is dropped.
        callback?.let {
            it.onMessageSuccess(
                resultData,
                response.message.code,
                response.message.msg
            )
        }
    }

    override fun onMessageFail(
        errorCode: ServiceFailResult,
        e: Exception?
    ) {
        callback?.onMessageFail(errorCode.code, e)
    }
}
