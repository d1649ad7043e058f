/*
 * Adapts a channel-service reply to an IMessageCallback3<Boolean>. On success, the reply's data
 * field is converted to a Boolean and passed on with the reply's code and msg. On failure, only
 * the numeric error code and the exception are passed on.
 */
package com.selnovel.live.gift.report

import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ChannelService
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.google.protobuf.nano.MessageNano
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage

class AppsFlyerUserCallback(private val callback: IMessageCallback3<Boolean>?) : IMessageCallback2<MessageNano> {
    /**
     * Supplies an empty PbMessage as the template into which the reply is read.
     */
    override fun get(): MessageNano {
        return createMessage()
    }

    fun createMessage() = CommonPbConfig.PbMessage()

    /**
     * Passes on only the numeric code taken from ServiceFailResult.
     */
    override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
        callback?.onMessageFail(errorCode.code, e)
    }

    override fun onMessageSuccess(response: ServiceMessage<MessageNano>) {

        val resultData = ChannelService.gsonConvert<Boolean>((response.message as CommonPbConfig.PbMessage).data)
        LogHelper.logWarning("ServiceWorker", "IMessageCallback2 resultJson to gson success,   resultData = $resultData origin =${(response.message as CommonPbConfig.PbMessage).data}")

        // With a null callback, the converted result is only logged.
        callback?.onMessageSuccess(resultData,
                (response.message as CommonPbConfig.PbMessage).code,
                (response.message as CommonPbConfig.PbMessage).msg)

    }
}
