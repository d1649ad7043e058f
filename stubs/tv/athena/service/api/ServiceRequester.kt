// Stand-in for the maker's service SDK (tv.athena.service, not served by any registry).
package tv.athena.service.api

import tv.athena.service.core.ServiceCore

/** Sends raw bytes to a server's function (the revenue SDK's path). */
object ServiceRequester {
    @JvmStatic
    fun <T> send(
        context: String,
        serverName: String,
        functionName: String,
        data: ByteArray,
        headers: Map<String, String>?,
        callback: IByteArrayCusRetryCallback<T>?
    ) {
        ServiceCore.sendBytes(serverName, functionName, data, headers ?: emptyMap(), context, { bytes ->
            val unpack = callback?.get()
            (unpack as? IByteArrayUnPack)?.unpack(bytes)
            callback?.onMessageSuccess(MessageResponse(200, "", unpack, bytes))
        }, { fail -> callback?.onMessageFail(fail, null) })
    }
}
