package com.dorvarex.live

import com.selnovel.service.callback.IMessageCallback3
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.JsonElement as h
import com.google.gson.reflect.TypeToken
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage

internal class JsonObjectCallback(private val callback: IMessageCallback3<h>?) : IMessageCallback2<CommonPbConfig.PbMessage> {

    override fun onMessageSuccess(response: ServiceMessage<CommonPbConfig.PbMessage>) {
        val resultJson = response.message.data

        val type = object : TypeToken<h>() {}.type
        // Parsing into h yields null on bad JSON instead of throwing, so the callback still
        // receives code and msg.
        val resultData = try {
            LogHelper.logError("ServiceWorker", "gsonConvert type R is ${h::class.java.simpleName}")
            Gson().fromJson<h?>(resultJson, type)
        } catch (e: JsonSyntaxException) {
            LogHelper.logWithoutThrowable("ServiceWorker", " gsonConvert  error, source json --> $resultJson")
            e.printStackTrace()
            null
        }

        // This log runs even when parsing failed, and resultData is then null.
        LogHelper.logWarning("ServiceWorker", "IMessageCallback2 resultJson to gson success,   resultData = $resultData origin =${response.message.data}")
        // With a null callback the result is dropped.
        if (callback != null) {
            callback.onMessageSuccess(resultData, response.message.code, response.message.msg)
        }
    }


    override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
        // Only the numeric code of the failure is passed on.
        callback?.onMessageFail(errorCode.code, e)
    }

    override fun get(): CommonPbConfig.PbMessage = CommonPbConfig.PbMessage()

}
