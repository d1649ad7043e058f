/*
 * Adapts a protobuf channel reply for an IMessageCallback3<JsonObject>. get() hands the channel an
 * empty CommonPbConfig.PbMessage to fill. onMessageSuccess then reads its data string, parses it
 * with Gson into a JsonObject and forwards it with the message's code and msg. Invalid JSON is
 * logged and forwarded as a null JsonObject rather than thrown, so the caller still gets
 * onMessageSuccess. Failures pass on only the numeric code of ServiceFailResult, along with the
 * exception.
 */
package com.dorvarex.callme.personal.ban

import com.selnovel.service.callback.IMessageCallback3
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.google.protobuf.nano.MessageNano
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage

/**
 * description ：接口回调, 基于Pb协议返回数据, 将data字段Json反序列化为JsonObject后回调给调用者
 */
class UnBanCallback(private val callback: IMessageCallback3<JsonObject>?) : IMessageCallback2<MessageNano> {
    override fun get(): MessageNano {
        return createMessageConfig()
    }

    fun createMessageConfig(): CommonPbConfig.PbMessage {
        return CommonPbConfig.PbMessage()
    }

    override fun onMessageFail(errorCode: ServiceFailResult, exception: Exception?) {
        callback?.onMessageFail(errorCode.code, exception)
    }

    override fun onMessageSuccess(response: ServiceMessage<MessageNano>) {
        // Relies on the message being the PbMessage type that get() creates; any other MessageNano
        // would throw ClassCastException here.
        val data = (response.message as CommonPbConfig.PbMessage).data
        val type = object : TypeToken<JsonObject>() {}.type
        FrameworkLog.logError("ServiceWorker", "gsonConvert type R is ${JsonObject::class.java.simpleName}")
        val responseJson: JsonObject? = try {
            // A null data string makes Gson return null, which reaches the caller the same way as
            // a parse failure.
            Gson().fromJson<JsonObject>(data, type)
        } catch (e: JsonSyntaxException) {
            FrameworkLog.logFailure("ServiceWorker", " gsonConvert  error, source json --> $data")
            e.printStackTrace()
            null
        }
        FrameworkLog.logWarning("ServiceWorker", "IMessageCallback2 resultJson to gson success, " +
                "  resultData = $responseJson origin =${(response.message as CommonPbConfig.PbMessage).data}")
        // With a null callback the reply is still decoded and logged, then dropped.
        callback?.onMessageSuccess(responseJson,
                (response.message as CommonPbConfig.PbMessage).code,
                (response.message as CommonPbConfig.PbMessage).msg)
    }
}
