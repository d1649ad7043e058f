// Stand-in for the maker's service SDK (tv.athena.service, not served by any registry).
package tv.athena.service.core

import android.os.Handler
import android.os.Looper
import com.google.protobuf.nano.MessageNano
import com.yy.platform.baseservice.IChannel
import java.util.concurrent.ConcurrentHashMap
import tv.athena.service.api.IMessageCallback
import tv.athena.service.api.ISvcService
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage
import tv.athena.service.api.SvcConfig
import tv.athena.service.backend.Backend
import tv.athena.service.backend.Request

/**
 * The SDK core: every request carries the app id, the channel's default headers, the route args
 * and the caller's own headers to [Backend]; replies and failures reach the caller on the main thread.
 */
object ServiceCore : ISvcService {
    /** The channel; the app reaches it by reflection (field "b") to change its default headers. */
    private val b: IChannel = HeaderChannel()

    @Volatile
    var appId: Long = 0L
        private set
    private val routeArgs = ConcurrentHashMap<String, String>()
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    private class HeaderChannel : IChannel {
        val headers = ConcurrentHashMap<String, String>()
        override fun setDefaultHeaders(headers: Map<String, String>) {
            for ((k, v) in headers) this.headers[k] = v
        }
    }

    override fun config(): SvcConfig = SvcConfig(this)

    private val groups = ConcurrentHashMap<String, Boolean>()

    /** Subscribes to the broadcasts of app [appId], group [groupId]; [onSubscribed] gets result code 0. */
    fun subscribe(appId: Long, groupId: Long, onSubscribed: (Int) -> Unit) {
        groups["$appId/$groupId"] = true
        mainHandler.post { onSubscribed(0) }
    }

    fun subscribeGroups(groups: List<tv.athena.service.api.SubscribeGroup>, subscribe: Boolean, onDone: (Int) -> Unit) {
        for (g in groups) {
            val key = "group/${g.groupType}/${g.groupId}"
            if (subscribe) this.groups[key] = true else this.groups.remove(key)
        }
        mainHandler.post { onDone(0) }
    }

    internal fun applyConfig(appId: Long?, headers: Map<String, Any?>?, routeArgs: Map<String, Any?>?) {
        if (appId != null) this.appId = appId
        headers?.let { b.setDefaultHeaders(toStrings(it)) }
        routeArgs?.let { this.routeArgs.putAll(toStrings(it)) }
    }

    /** Adds headers to the defaults that every later request carries. */
    fun addDefaultHeaders(headers: Map<String, Any?>) = b.setDefaultHeaders(toStrings(headers))

    fun defaultHeaders(): Map<String, String> = HashMap((b as HeaderChannel).headers)

    private fun toStrings(map: Map<String, Any?>): Map<String, String> {
        val out = HashMap<String, String>()
        for ((k, v) in map) if (v != null) out[k] = v.toString()
        return out
    }

    /** Sends raw bytes; [onReply] gets the reply bytes, [onFail] a transport failure. Both run on the main thread. */
    fun sendBytes(
        serverName: String,
        functionName: String,
        body: ByteArray,
        headers: Map<String, String>,
        context: String,
        onReply: (ByteArray) -> Unit,
        onFail: (ServiceFailResult) -> Unit
    ) {
        val all = defaultHeaders().toMutableMap()
        all.putAll(headers)
        val request = Request(appId, serverName, functionName, body, all, HashMap(routeArgs), context)
        val reply = Backend.handle(request)
        mainHandler.post {
            val bytes = reply.bytes
            if (bytes != null) onReply(bytes) else onFail(ServiceFailResult(reply.failCode, reply.failMessage))
        }
    }

    override fun <T> send(
        serverName: String,
        functionName: String,
        request: MessageNano?,
        callback: IMessageCallback<T>?,
        context: String,
        headers: Map<String, String>
    ) {
        val body = if (request == null) ByteArray(0) else MessageNano.toByteArray(request)
        sendBytes(serverName, functionName, body, headers, context, { bytes ->
            if (callback == null) return@sendBytes
            val proto = callback.get()
            if (proto !is MessageNano) {
                callback.onMessageFail(ServiceFailResult(Backend.CODE_BAD_REPLY, "reply type is not a nano message"), null)
                return@sendBytes
            }
            try {
                MessageNano.mergeFrom(proto, bytes)
            } catch (e: Exception) {
                callback.onMessageFail(ServiceFailResult(Backend.CODE_BAD_REPLY, "reply does not decode: ${e.message}"), e)
                return@sendBytes
            }
            callback.onMessageSuccess(ServiceMessage(proto, context, serverName, functionName))
        }, { fail -> callback?.onMessageFail(fail, null) })
    }
}
