/*
 * Passes every argument unchanged to ChannelService.sendMessage as a static call for Java.
 * @JvmOverloads lets callers leave off the trailing context, headers and isGet, which then become
 * an empty context, null and false.
 */
package com.selnovel.service.channel

import com.selnovel.service.callback.IMessageCallback3

/** Sends messages through callme_anchor (sendMessage, batchSendMessage) as [ChannelService] does. */
object ServiceChannel {
    @JvmStatic
    @JvmOverloads
    fun <R> sendMessage(
        serverName: String, functionName: String, body: Any?, callback: IMessageCallback3<R>?,
        context: String = "", headers: Map<*, *>? = null, isGet: Boolean = false
    ) = ChannelService.sendMessage(serverName, functionName, body, callback, context, headers, isGet)
}
