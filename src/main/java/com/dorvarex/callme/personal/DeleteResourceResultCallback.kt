/*
 * Turns the reply to a delete-resource request into a plain success or failure call on
 * IDeleteResourceCallback. Transport failures and non-zero server codes both reach deleteFail,
 * each with its own text. Only code 0 reaches deleteSuccess. The reply's data field is never read.
 */
package com.dorvarex.callme.personal

import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.personal.callback.IDeleteResourceCallback
import com.google.gson.JsonSyntaxException
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage

class DeleteResourceResultCallback(private val callback: IDeleteResourceCallback) : IMessageCallback2<CommonPbConfig.PbMessage> {

    override fun get() = CommonPbConfig.PbMessage()

    override fun onMessageFail(errorCode: ServiceFailResult, exception: Exception?) {
        FrameworkLog.logError("PersonalViewModel", "getUserInfo onMessageFail :${exception?.message}")
        // The failure text combines the ServiceFailResult's string form with the exception
        // message, which prints as null when no exception was given.
        callback?.deleteFail("errorCode:$errorCode, message:${exception?.message}")
    }

    override fun onMessageSuccess(response: ServiceMessage<CommonPbConfig.PbMessage>) {
        FrameworkLog.logError("PersonalViewModel", "deletedResource onMessageSuccess response = ${response.message} code:${response.message.code}")
        try {
            // For example, code 0 calls deleteSuccess, while code 3 calls deleteFail with the
            // server's msg text.
            if (response.message.code != 0) {
                callback?.deleteFail(response.message.msg)
            } else {
                callback?.deleteSuccess()
            }
        } catch (t: JsonSyntaxException) {
            FrameworkLog.logInfo("PersonalViewModel", "JsonSyntaxException")
            t.printStackTrace()
            callback?.deleteFail("JsonSyntaxException")
        }
    }
}
