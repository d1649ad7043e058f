/*
 * Adapts a PbMessage service reply into a ChatTargetUserPrice for an IMessageCallback3. The
 * service gets an empty reply through get(), then calls one of the two message methods.
 * onMessageSuccess parses the reply's data as JSON and passes the result on with the reply's code
 * and msg. onMessageFail passes on only the result code and the exception. Every forward goes
 * through a safe call, so a null callback ends both paths quietly.
 */
package com.im.hide.viewmodel

import com.selnovel.service.callback.IMessageCallback3
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.commonresource.entity.ChatTargetUserPrice
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage

class ChatTargetUserPriceResponseCallback(private val callback: IMessageCallback3<ChatTargetUserPrice>?) :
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
        // The TypeToken subclass below supplies the full Type that Gson needs to build
        // ChatTargetUserPrice.
        val type = ChatTargetUserPriceTypeToken().type
        LogHelper.logInfo("ServiceWorker", "gsonConvert type R is " + ChatTargetUserPrice::class.java.simpleName)
        // A JsonSyntaxException is logged with the source text and the result becomes null. The
        // callback is still notified of success, with a null price.
        val price: ChatTargetUserPrice? = try {
            Gson().fromJson<ChatTargetUserPrice>(json, type)
        } catch (e: JsonSyntaxException) {
            LogHelper.logWithoutThrowable("ServiceWorker", " gsonConvert  error, source json --> $json")
            e.printStackTrace()
            null
        }
        LogHelper.logDebug(
            "ServiceWorker",
            "IMessageCallback2 resultJson to gson success,   resultData = $price origin =${response.message.data}"
        )
        // Code and msg pass through untouched, so the receiver decides whether the server accepted
        // the request.
        callback?.onMessageSuccess(price, response.message.code, response.message.msg)
    }

    class ChatTargetUserPriceTypeToken : TypeToken<ChatTargetUserPrice>()
}
