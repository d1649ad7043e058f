/*
 * Connects a service request whose reply is a CommonPbConfig.PbMessage to an IMessageCallback3
 * that expects AnchorChatCoins. The service first takes an empty reply from get(), then calls
 * either onMessageSuccess or onMessageFail. On success the reply's data string is parsed as JSON
 * and passed on with the reply's code and msg. On failure only the result code and the exception
 * are passed on. With a null callback, both paths do nothing further.
 */
package com.im.hide.viewmodel

import com.selnovel.service.callback.IMessageCallback3
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.commonresource.entity.AnchorChatCoins
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage

class AnchorChatCoinsResponseCallback(private val callback: IMessageCallback3<AnchorChatCoins>?) :
    IMessageCallback2<CommonPbConfig.PbMessage> {

    /**
     * Every request gets a new, empty PbMessage, so no reply object is shared between requests.
     */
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
        val type = AnchorChatCoinsTypeToken().type
        LogHelper.logInfo("ServiceWorker", "gsonConvert type R is " + AnchorChatCoins::class.java.simpleName)
        // Malformed JSON is caught here and becomes null, so the callback still gets
        // onMessageSuccess, with a null value; exceptions of other types are not caught.
        val coins: AnchorChatCoins? = try {
            Gson().fromJson<AnchorChatCoins>(json, type)
        } catch (e: JsonSyntaxException) {
            LogHelper.logWithoutThrowable("ServiceWorker", " gsonConvert  error, source json --> $json")
            e.printStackTrace()
            null
        }
        LogHelper.logDebug(
            "ServiceWorker",
            "IMessageCallback2 resultJson to gson success,   resultData = $coins origin =${response.message.data}"
        )
        // Code and msg are forwarded unchanged whatever their values, so the receiver must read
        // code to tell a server-side error from real data.
        callback?.onMessageSuccess(coins, response.message.code, response.message.msg)
    }

    class AnchorChatCoinsTypeToken : TypeToken<AnchorChatCoins>()
}
