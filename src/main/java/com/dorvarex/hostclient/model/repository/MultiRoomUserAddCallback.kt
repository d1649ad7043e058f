/*
 * Turns a channel-service reply to the multi-room user-add request into a MultiRoomUserAddVO for
 * an IMessageCallback3. The service side gets an empty PbMessage through get(). It then reports
 * either a failure, which is wrapped together with the channel and method names, or a success,
 * whose JSON data field is parsed with Gson. A null callback makes both outcomes do nothing beyond
 * logging.
 */
package com.dorvarex.hostclient.model.repository

import com.selnovel.service.channel.DlThrowable
import com.selnovel.service.channel.IMessageCallback3
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.commonresource.entity.MultiRoomUserAddVO
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.google.protobuf.nano.MessageNano
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage

class MultiRoomUserAddCallback(
    private val callback: IMessageCallback3<MultiRoomUserAddVO>?,
    private val channel: String,
    private val method: String
) : IMessageCallback2<MessageNano> {
    /**
     * Each call builds a new empty CommonPbConfig.PbMessage, so no message object is shared
     * between replies.
     */
    override fun get(): MessageNano = createMessage()
    fun createMessage() = CommonPbConfig.PbMessage()

    override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
        callback?.onMessageFail(
            errorCode.code(),
            DlThrowable(errorCode.code(), errorCode.message, channel, method, e)
        )
    }

    override fun onMessageSuccess(response: ServiceMessage<MessageNano>) {
        val resultJson: String = (response.message as CommonPbConfig.PbMessage).data
        val type = object : TypeToken<MultiRoomUserAddVO>() {}.type

        FrameworkLog.logError(
            "ServiceWorker",
            "gsonConvert type R is ${MultiRoomUserAddVO::class.java.simpleName}"
        )

        var resultData: MultiRoomUserAddVO?
        try {
            // On malformed JSON the catch below sets resultData to null. The success callback
            // still runs with that null plus the reply's code and msg, so receivers must handle
            // null data.
            resultData = Gson().fromJson(resultJson, type)
        } catch (jsonSyntaxException: JsonSyntaxException) {
            FrameworkLog.logWithoutThrowable(
                "ServiceWorker",
                " gsonConvert  error, source json --> $resultJson"
            )
            jsonSyntaxException.printStackTrace()
            resultData = null
        }

        FrameworkLog.logWarning(
            "ServiceWorker",
            "IMessageCallback2 resultJson to gson success,   resultData = $resultData origin =${(response.message as CommonPbConfig.PbMessage).data}"
        )

        callback?.onMessageSuccess(
            resultData,
            (response.message as CommonPbConfig.PbMessage).code,
            (response.message as CommonPbConfig.PbMessage).msg
        )
    }

}
