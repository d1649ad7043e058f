/*
 * Passes every argument unchanged to ChannelService.send, whose callback is typed by a MessageNano
 * subclass. It is a static call with @JvmOverloads, so Java callers may leave off the trailing
 * context, headers and isGet, which become an empty context, null and false.
 */
package com.selnovel.service.channel

import com.dorvarex.callme.framework.service.IMessageCallback2
import com.google.protobuf.nano.MessageNano

/** The [ChannelService.send] verb under the name some callers use. */
object ServiceWorker {
    @JvmStatic
    @JvmOverloads
    fun <T : MessageNano?> send(
        serverName: String, functionName: String, body: Any?, callback: IMessageCallback2<T>?,
        context: String = "", headers: Map<*, *>? = null, isGet: Boolean = false
    ) = ChannelService.send(serverName, functionName, body, callback, context, headers, isGet)
}
