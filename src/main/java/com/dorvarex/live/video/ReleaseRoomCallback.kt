/*
 * Adapts a service call that expects a protobuf message callback to a simpler callback that takes
 * a Boolean. The request is a new message, and the reply's data text is parsed as JSON into a
 * Boolean and passed on with the reply's code and text. On failure, only the numeric error code
 * and the exception are forwarded. The wrapped callback may be null, in which case nothing is
 * forwarded.
 */
package com.dorvarex.live.video

import com.selnovel.service.callback.IMessageCallback3
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage

class ReleaseRoomCallback(private val callback: IMessageCallback3<Boolean>?) : IMessageCallback2<CommonPbConfig.PbMessage> {
    override fun get(): CommonPbConfig.PbMessage {
        return newRequest()
    }

    fun newRequest(): CommonPbConfig.PbMessage {
        // A fresh message with no fields set.
        return CommonPbConfig.PbMessage()
    }

    override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
        callback?.onMessageFail(errorCode.code, ex)
    }

    override fun onMessageSuccess(response: ServiceMessage<CommonPbConfig.PbMessage>) {
        val dataJson = response.message.data
        val type = object : com.google.gson.reflect.TypeToken<Boolean>() {}.type
        LogHelper.logError("ServiceWorker", "gsonConvert type R is ${Boolean::class.java.simpleName}")
        // Unparsable data yields null instead of an exception, so the wrapped callback still gets
        // onMessageSuccess, with null data and the reply's code and text.
        val dataT: Boolean? = try {
            Gson().fromJson<Boolean>(dataJson, type)
        } catch (e: JsonSyntaxException) {
            LogHelper.logWithoutThrowable("ServiceWorker", " gsonConvert  error, source json --> $dataJson")
            e.printStackTrace()
            null
        }
        LogHelper.logWarning("ServiceWorker", "IMessageCallback2 resultJson to gson success,   resultData = $dataT origin =${response.message.data}")
        callback?.onMessageSuccess(dataT, response.message.code, response.message.msg)
    }
}
