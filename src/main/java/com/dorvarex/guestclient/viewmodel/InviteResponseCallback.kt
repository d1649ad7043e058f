/*
 * Adapts a channel-service reply that carries a protobuf message to the simpler three-argument
 * callback. The message's data string is parsed with Gson into EmptyDTO and then handed on with
 * the reply's code and msg. On failure, only the numeric code from ServiceFailResult is forwarded.
 */
package com.dorvarex.guestclient.viewmodel

import com.selnovel.service.callback.IMessageCallback3
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.live2.api.bean.EmptyDTO
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage

class InviteResponseCallback(private val callback: IMessageCallback3<EmptyDTO>?) :
    IMessageCallback2<CommonPbConfig.PbMessage> {

    override fun onMessageSuccess(response: ServiceMessage<CommonPbConfig.PbMessage>) {
        val json = response.message.data
        val type = object : TypeToken<EmptyDTO>() {}.type
        LogHelper.logDebug("ServiceWorker", "gsonConvert type R is " + EmptyDTO::class.java.simpleName)
        // A JsonSyntaxException yields null instead of aborting, so the wrapped callback still
        // receives the code and msg.
        val data: EmptyDTO? = try {
            Gson().fromJson<EmptyDTO>(json, type)
        } catch (e: JsonSyntaxException) {
            LogHelper.logError("ServiceWorker", " gsonConvert  error, source json --> $json")
            e.printStackTrace()
            null
        }
        LogHelper.logWarning("ServiceWorker", "IMessageCallback2 resultJson to gson success,   resultData = $data origin =${response.message.data}")
        callback?.onMessageSuccess(data, response.message.code, response.message.msg)
    }

    /**
     * Returns a new, empty PbMessage on every call.
     */
    override fun get(): CommonPbConfig.PbMessage {
        return CommonPbConfig.PbMessage()
    }

    /**
     * If callback is null, a failure is dropped without any logging.
     */
    override fun onMessageFail(errorCode: ServiceFailResult, throwable: Exception?) {
        callback?.onMessageFail(errorCode.code, throwable)
    }
}
