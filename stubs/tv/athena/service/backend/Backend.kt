// Stand-in for the app's backend servers (not to be had): answers what a test or the running app registered.
package tv.athena.service.backend

import com.google.protobuf.nano.CodedInputByteBufferNano
import com.google.protobuf.nano.CodedOutputByteBufferNano
import com.google.protobuf.nano.MessageNano
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import tv.athena.core.sly.ComponentRegistry
import tv.athena.service.api.event.BroadcastMessage
import tv.athena.service.api.event.ServiceBroadcastEvent
import tv.athena.service.api.event.ServiceEvent
import tv.athena.service.api.event.ServiceUnicastEvent
import tv.athena.service.api.event.UnicastEvent
import tv.athena.service.api.event.UnicastMessage

/** One request as the backend sees it. [body] is the encoded request message. */
class Request(
    val appId: Long,
    val serverName: String,
    val functionName: String,
    val body: ByteArray,
    val headers: Map<String, String>,
    val routeArgs: Map<String, String>,
    val context: String
) {
    /** The JSON text of an app-server request (field 3 "data" of its PbMessage body), or "". */
    val json: String by lazy { readString(body, 3) }

    fun <M : MessageNano> parse(message: M): M = MessageNano.mergeFrom(message, body)

    override fun toString() = "Request($serverName/$functionName, json=$json, headers=$headers)"
}

/** What the backend answers: reply bytes, or a transport failure with a code. */
class Reply private constructor(val bytes: ByteArray?, val failCode: Int, val failMessage: String) {
    companion object {
        /** An app-server reply: PbMessage{1 code, 2 msg, 3 data=JSON}. */
        @JvmStatic
        @JvmOverloads
        fun data(json: String, code: Int = 0, msg: String = ""): Reply = Reply(encodePbMessage(code, msg, json), 0, "")

        /** A reply that is the given nano message (servers with their own reply types). */
        @JvmStatic
        fun message(message: MessageNano): Reply = Reply(MessageNano.toByteArray(message), 0, "")

        /** A failure in transport: the caller's fail path runs with [code]. */
        @JvmStatic
        @JvmOverloads
        fun fail(code: Int, message: String = ""): Reply = Reply(null, code, message)
    }
}

/**
 * The backend on this machine. Each request gets the reply registered for its server and function
 * ([reply], [replyMessage], [fail] or [answer]); with none registered it fails with [CODE_NO_REPLY].
 * [unicast] and [broadcast] deliver a push to the handlers the app registered. Nothing is answered
 * unless registered.
 */
object Backend {
    const val CODE_NO_REPLY = 404
    const val CODE_BAD_REPLY = 502

    private val handlers = ConcurrentHashMap<String, (Request) -> Reply>()
    private val received = CopyOnWriteArrayList<Request>()

    private fun key(server: String, function: String) = "$server/$function"

    /** Registers a reply: PbMessage{code, msg, data=[json]}; a non-zero [code] is a business error. */
    @JvmStatic
    @JvmOverloads
    fun reply(server: String, function: String, json: String, code: Int = 0, msg: String = "") {
        val r = Reply.data(json, code, msg)
        handlers[key(server, function)] = { r }
    }

    /** Registers a reply that is the given nano message. */
    @JvmStatic
    fun replyMessage(server: String, function: String, message: MessageNano) {
        val r = Reply.message(message)
        handlers[key(server, function)] = { r }
    }

    /** Registers a transport failure with [code] for this server and function. */
    @JvmStatic
    @JvmOverloads
    fun fail(server: String, function: String, code: Int, msg: String = "") {
        val r = Reply.fail(code, msg)
        handlers[key(server, function)] = { r }
    }

    /** Registers a handler that builds the reply from each request. */
    @JvmStatic
    fun answer(server: String, function: String, handler: (Request) -> Reply) {
        handlers[key(server, function)] = handler
    }

    @JvmStatic
    fun remove(server: String, function: String) {
        handlers.remove(key(server, function))
    }

    /** Forgets all replies and recorded requests. */
    @JvmStatic
    fun reset() {
        handlers.clear()
        received.clear()
    }

    /** Requests received so far, oldest first. */
    @JvmStatic
    fun requests(): List<Request> = ArrayList(received)

    @JvmStatic
    fun requests(server: String, function: String): List<Request> =
        received.filter { it.serverName == server && it.functionName == function }

    @JvmStatic
    fun lastRequest(server: String, function: String): Request? = requests(server, function).lastOrNull()

    /** Called by the service SDK for each request. */
    @JvmStatic
    fun handle(request: Request): Reply {
        received.add(request)
        val handler = handlers[key(request.serverName, request.functionName)]
            ?: return Reply.fail(CODE_NO_REPLY, "no reply for ${request.serverName}/${request.functionName}")
        return try {
            handler(request)
        } catch (e: Exception) {
            Reply.fail(CODE_BAD_REPLY, e.toString())
        }
    }

    /** Pushes [data] (e.g. an encoded Broadcast.BroadcastMessage) to this user from [server]/[function]. */
    @JvmStatic
    @JvmOverloads
    fun unicast(server: String, function: String, data: ByteArray, uid: Long = 0L) {
        ComponentRegistry.sendMessage(ServiceUnicastEvent(server, function, data, uid))
        ComponentRegistry.sendMessage(UnicastEvent(server, function, data, uid))
        ComponentRegistry.sendMessage(UnicastMessage(uid, server, function, data))
    }

    /** Broadcasts [payload] as [server]'s event [event] to the app's broadcast group (and group [groupId]). */
    @JvmStatic
    @JvmOverloads
    fun broadcast(server: String, event: String, payload: ByteArray, groupName: String = "", groupType: Long = 0L, groupId: Long = 0L) {
        ComponentRegistry.sendMessage(ServiceEvent(server, event, payload, groupId))
        ComponentRegistry.sendMessage(ServiceBroadcastEvent(server, event, payload, groupName))
        ComponentRegistry.sendMessage(BroadcastMessage(0L, server, event, payload, groupType, groupId))
    }
}

private fun encodePbMessage(code: Int, msg: String, data: String): ByteArray {
    var size = 0
    if (code != 0) size += CodedOutputByteBufferNano.computeInt32Size(1, code)
    if (msg.isNotEmpty()) size += CodedOutputByteBufferNano.computeStringSize(2, msg)
    if (data.isNotEmpty()) size += CodedOutputByteBufferNano.computeStringSize(3, data)
    val bytes = ByteArray(size)
    val out = CodedOutputByteBufferNano.newInstance(bytes)
    if (code != 0) out.writeInt32(1, code)
    if (msg.isNotEmpty()) out.writeString(2, msg)
    if (data.isNotEmpty()) out.writeString(3, data)
    return bytes
}

private fun readString(bytes: ByteArray, field: Int): String {
    try {
        val input = CodedInputByteBufferNano.newInstance(bytes)
        while (true) {
            val tag = input.readTag()
            if (tag == 0) return ""
            if (tag == (field shl 3) + 2) return input.readString()
            if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) return ""
        }
    } catch (e: Exception) {
        return ""
    }
}
