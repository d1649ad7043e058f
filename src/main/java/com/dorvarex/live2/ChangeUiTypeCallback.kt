/*
 * Turns a service reply into a ChangeUiTypeResult for an optional IMessageCallback3. A failure is
 * forwarded with a DlThrowable that also carries the tag and extra strings. A success has its
 * message data parsed by Gson and handed on with the reply's code and msg. A parse error does not
 * become a failure: the listener still gets onMessageSuccess, with a null result.
 */
package com.dorvarex.live2

import com.selnovel.service.channel.DlThrowable
import com.selnovel.service.channel.IMessageCallback3
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.live2.api.bean.ChangeUiTypeResult
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage
import java.lang.reflect.Type

class ChangeUiTypeCallback(private val callback: IMessageCallback3<ChangeUiTypeResult>?, val tag: String,
                           val extra: String) : IMessageCallback2<CommonPbConfig.PbMessage> {
    override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
        // The DlThrowable message is the failed call's own text.
        callback?.onMessageFail(errorCode.code, DlThrowable(errorCode.code, errorCode.message,
                tag, extra, ex))
    }

    override fun onMessageSuccess(response: ServiceMessage<CommonPbConfig.PbMessage>) {
        val json = response.message.data
        // The anonymous TypeToken subclass yields the reflective Type that Gson reads the data
        // into.
        val type: Type = object : TypeToken<ChangeUiTypeResult>() {}.type
        LogHelper.logError("ServiceWorker",
                "gsonConvert type R is " + ChangeUiTypeResult::class.java.simpleName)
        // Only JsonSyntaxException is caught; any other exception from fromJson leaves the method
        // before the callback runs.
        val resultJson: ChangeUiTypeResult? = try {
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

    override fun get(): CommonPbConfig.PbMessage = CommonPbConfig.PbMessage()
}
