/*
 * Turns a channel reply into a BindAccountVO for a wrapped IMessageCallback3. get() supplies a
 * fresh empty PbMessage. On success, the message's data string is parsed as JSON with Gson, and
 * the result goes to the callback together with the message's code and msg. Failures pass on only
 * the numeric code of ServiceFailResult and the exception. With a null callback, results are
 * logged and dropped.
 */
package com.dorvarex.callme.login.viewmodel

import com.selnovel.service.callback.IMessageCallback3
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.login.bean.BindAccountVO
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage

/**
 * @Description: 判断有无绑定三方登陆 回调处理
 */
class BindAccountMessageCallback(private val callback: IMessageCallback3<BindAccountVO>?) :
    IMessageCallback2<CommonPbConfig.PbMessage> {
    /**
     * Returns a new, empty PbMessage on every call.
     */
    override fun get(): CommonPbConfig.PbMessage {
        return newMessage()
    }

    fun newMessage(): CommonPbConfig.PbMessage {
        return CommonPbConfig.PbMessage()
    }

    override fun onMessageFail(errorCode: ServiceFailResult, exception: Exception?) {
        callback?.onMessageFail(errorCode.code, exception)
    }

    override fun onMessageSuccess(response: ServiceMessage<CommonPbConfig.PbMessage>) {

        val pbMessageData = response.message
        val resultJson = pbMessageData.data
        // The TypeToken supplies the type that Gson needs to build a BindAccountVO.
        val gsonTypeR = object : TypeToken<BindAccountVO?>() {}.type
        LogHelper.logError("ServiceWorker", "gsonConvert type R is ${BindAccountVO::class.java.simpleName}")
        var apiRes: BindAccountVO? = null
        try {
            // Malformed JSON is caught and leaves apiRes null, yet success is still reported below
            // with the server's code and msg; other exception types are not caught here.
            apiRes = Gson().fromJson(resultJson, gsonTypeR)
        } catch (exception: JsonSyntaxException) {
            LogHelper.logWithoutThrowable("ServiceWorker", " gsonConvert  error, source json --> $resultJson")
            exception.printStackTrace()
        }

        LogHelper.logWarning("ServiceWorker",
            "IMessageCallback2 resultJson to gson success,   resultData = $apiRes origin =${pbMessageData.data}"
        )
        // A null apiRes still reaches the callback, so receivers must handle a null response.
        if (callback != null) {

            callback.onMessageSuccess(apiRes, pbMessageData.code, pbMessageData.msg)
        }
    }
}
