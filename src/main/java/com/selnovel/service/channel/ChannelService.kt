/*
 * Builds a request PbMessage from the body and hands it to MessageSender. For typed callbacks it
 * first wraps the caller in an adapter that parses the reply's data with Gson into the type the
 * callback's class declares. Every public verb funnels into call, passing either the caller's
 * IMessageCallback2 unchanged or the adapter that adapt builds beforehand. The adapter's target
 * type is fixed from the callback's class when the adapter is built, before anything is sent. The
 * only shared state is the single Gson instance used by both parse and gsonConvert.
 */
package com.selnovel.service.channel

import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.framework.service.ISubscribeCallback
import com.dorvarex.callme.framework.service.MessageSender
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.google.protobuf.nano.MessageNano
import com.selnovel.service.callback.IMessageCallback3
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.WildcardType
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage
import tv.athena.service.core.ServiceCore
import com.selnovel.service.channel.IMessageCallback3 as ChannelCallback3

/**
 * Calls a function of an app server (callme_*): the body (JSON text, a Map, JsonObject or
 * JSONObject) goes as the data of a PbMessage, with the app's common headers and the caller's own.
 * The reply PbMessage{code, msg, data} reaches an IMessageCallback2 as it is, or an
 * IMessageCallback3 with data parsed into the callback's type; a non-zero code is a business error
 * and still a reply. A failure in transport reaches onMessageFail with its code.
 * The verbs differ only in name; isGet is accepted and has no effect here.
 */
object ChannelService {
    private const val TAG = "ServiceWorker"

    /**
     * Public and a JvmField because gsonConvert is a public inline function, and Kotlin lets such
     * a function touch only public members; its body is expanded in the caller's code.
     */
    @JvmField
    val gson = Gson()

    @JvmStatic
    inline fun <reified T> gsonConvert(json: String?): T? {
        if (json.isNullOrEmpty()) return null
        return try {
            gson.fromJson<T>(json, object : TypeToken<T>() {}.type)
        } catch (e: JsonSyntaxException) {
            null
        }
    }

    /** The request's JSON text. */
    @JvmStatic
    fun toJson(body: Any?): String = when (body) {
        // Worked cases: null becomes empty text, a String is sent unchanged, and mapOf("page" to
        // 1) becomes {"page":1}. Any other object, such as a JsonObject or JSONObject, contributes
        // its toString() text, which for those two is their JSON.
        null -> ""
        is String -> body
        is Map<*, *>, is Collection<*> -> gson.toJson(body)
        else -> body.toString()
    }

    private fun <T : MessageNano?> call(
        serverName: String, functionName: String, body: Any?, callback: IMessageCallback2<T>?,
        context: String, headers: Map<*, *>?
    ) {
        // Only data is set on the request. Context and headers travel as separate MessageSender
        // arguments, and the reply goes to callback, which is null when no answer is wanted.
        val request = CommonPbConfig.PbMessage()
        request.data = toJson(body)
        MessageSender.send(serverName, functionName, request, callback, context, headers)
    }

    /** Sends with no callback. */
    @JvmStatic
    fun send(serverName: String, functionName: String, body: Any?) =
        call(serverName, functionName, body, null as IMessageCallback2<CommonPbConfig.PbMessage>?, "", null)

    /**
     * The three-argument report is send under another name: no callback, empty context, no
     * headers. send casts its null callback to IMessageCallback2<PbMessage> so that call can infer
     * its type parameter.
     */
    @JvmStatic
    fun report(serverName: String, functionName: String, body: Any?) = send(serverName, functionName, body)

    /** Subscribes to the broadcasts of app [appId] (group [groupId], 0 = the whole app). */
    @JvmStatic
    fun subscribe(appId: Long, groupId: Long, callback: ISubscribeCallback?) {
        // Every result of ServiceCore.subscribe, whatever its code, reaches onSuccess with empty
        // text as the first argument, so the caller must read the code to tell success from
        // failure. A null callback simply drops the result.
        ServiceCore.subscribe(appId, groupId) { code -> callback?.onSuccess("", code) }
    }

    private fun parse(data: String, type: Type): Any? {
        // Empty data gives null without calling Gson, so a reply with a code and no data still
        // reaches the callback, with a null result.
        if (data.isEmpty()) return null
        return try {
            // Any RuntimeException while parsing, JsonSyntaxException included, gives null, so
            // malformed data still arrives as a success with the server's code. With Object as the
            // type, Gson returns a JSON object as a Map and its numbers as Double.
            gson.fromJson<Any>(data, type)
        } catch (e: RuntimeException) {
            null
        }
    }

    /** The type argument the callback's class gives [iface], or Object. */
    private fun resultType(callback: Any, iface: Class<*>): Type {
        // Walks from the callback's own class up through its superclasses, checking only the
        // interfaces each class lists directly, and stops at the first parameterization of iface.
        // For object : IMessageCallback3<MyTeamAchievement> it returns MyTeamAchievement. An
        // interface reached only through another interface is not found, which gives Object.
        var c: Class<*>? = callback.javaClass
        while (c != null) {
            for (t in c.genericInterfaces) {
                if (t is ParameterizedType && t.rawType == iface) {
                    val arg = t.actualTypeArguments[0]
                    return when {
                        // A wildcard such as ? extends MyAchievementBean resolves to its bound; an
                        // unbounded ? gives Object, its implicit upper bound. A type variable, as
                        // in a generic class implementing IMessageCallback3<R>, falls through to
                        // Object, so Gson then yields maps and lists.
                        arg is WildcardType -> arg.upperBounds[0]
                        arg is Class<*> || arg is ParameterizedType -> arg
                        else -> Any::class.java
                    }
                }
            }
            c = c.superclass
        }
        return Any::class.java
    }

    /**
     * Failures reach onMessageFail with the framework's code. When the framework gives no
     * exception, a new Exception carries the server and function names joined by a slash, then a
     * colon and the failure's string form. With a non-null callback, the exception passed is
     * therefore never null.
     */
    private fun <R> adapt(serverName: String, functionName: String, callback: IMessageCallback3<R>?) =
        adapt<R>(serverName, functionName, callback, { r: R?, code: Int, msg: String -> callback?.onMessageSuccess(r, code, msg) },
            { fail: ServiceFailResult, ex: Exception? -> callback?.onMessageFail(fail.code, ex ?: Exception("$serverName/$functionName: $fail")) })

    /**
     * The channel interface instead receives a DlThrowable built from the failure's code and
     * message, the server and function names, and the framework's exception as passed, which may
     * be null.
     */
    private fun <R> adapt(serverName: String, functionName: String, callback: ChannelCallback3<R>?) =
        adapt<R>(serverName, functionName, callback, { r: R?, code: Int, msg: String -> callback?.onMessageSuccess(r, code, msg) },
            { fail: ServiceFailResult, ex: Exception? -> callback?.onMessageFail(fail.code, DlThrowable(fail.code, fail.message, serverName, functionName, ex)) })

    @Suppress("UNCHECKED_CAST")
    private fun <R> adapt(
        serverName: String, functionName: String, callback: Any?,
        success: (R?, Int, String) -> Unit, fail: (ServiceFailResult, Exception?) -> Unit
    ): IMessageCallback2<CommonPbConfig.PbMessage> {
        // The target type is read once, here, when the adapter is built. A null callback still
        // gets an adapter that parses into Object, and the safe calls in the success and fail
        // lambdas drop its results.
        val type = when (callback) {
            null -> Any::class.java
            is IMessageCallback3<*> -> resultType(callback, IMessageCallback3::class.java)
            else -> resultType(callback, ChannelCallback3::class.java)
        }
        return object : IMessageCallback2<CommonPbConfig.PbMessage> {
            /**
             * get hands out a new, empty PbMessage on every call rather than one instance kept by
             * the adapter.
             */
            override fun get() = CommonPbConfig.PbMessage()

            override fun onMessageSuccess(response: ServiceMessage<CommonPbConfig.PbMessage>) {
                val reply = response.message
                // Every decoded reply goes to success, with code and msg passed on exactly as the
                // server sent them. The cast to R is unchecked because generics are erased, so the
                // parsed type comes from resultType, not from R itself.
                success(parse(reply.data, type) as R?, reply.code, reply.msg)
            }

            /**
             * Transport failures pass straight through to the lambda chosen by the adapt overload
             * that built this adapter.
             */
            override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) = fail(errorCode, ex)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun <T : MessageNano?> send(
        serverName: String, functionName: String, body: Any?, callback: IMessageCallback2<T>?,
        context: String = "", headers: Map<*, *>? = null, isGet: Boolean = false
    ) = call(serverName, functionName, body, callback, context, headers)

    /**
     * The typed overloads build their adapter while the arguments are evaluated, so resultType
     * runs on the calling thread before the request is sent.
     */
    @JvmStatic
    @JvmOverloads
    fun <R> send(
        serverName: String, functionName: String, body: Any?, callback: IMessageCallback3<R>?,
        context: String = "", headers: Map<*, *>? = null, isGet: Boolean = false
    ) = call(serverName, functionName, body, adapt(serverName, functionName, callback), context, headers)

    /**
     * A bare null callback matches all three overloads and will not compile without a cast in
     * either Kotlin or Java. The three-argument send covers that case.
     */
    @JvmStatic
    @JvmOverloads
    fun <R> send(
        serverName: String, functionName: String, body: Any?, callback: ChannelCallback3<R>?,
        context: String = "", headers: Map<*, *>? = null, isGet: Boolean = false
    ) = call(serverName, functionName, body, adapt(serverName, functionName, callback), context, headers)

    /**
     * sendMessage repeats send's three overloads, with the same parameters, defaults and routing.
     */
    @JvmStatic
    @JvmOverloads
    fun <T : MessageNano?> sendMessage(
        serverName: String, functionName: String, body: Any?, callback: IMessageCallback2<T>?,
        context: String = "", headers: Map<*, *>? = null, isGet: Boolean = false
    ) = call(serverName, functionName, body, callback, context, headers)

    @JvmStatic
    @JvmOverloads
    fun <R> sendMessage(
        serverName: String, functionName: String, body: Any?, callback: IMessageCallback3<R>?,
        context: String = "", headers: Map<*, *>? = null, isGet: Boolean = false
    ) = call(serverName, functionName, body, adapt(serverName, functionName, callback), context, headers)

    @JvmStatic
    @JvmOverloads
    fun <R> sendMessage(
        serverName: String, functionName: String, body: Any?, callback: ChannelCallback3<R>?,
        context: String = "", headers: Map<*, *>? = null, isGet: Boolean = false
    ) = call(serverName, functionName, body, adapt(serverName, functionName, callback), context, headers)

    /**
     * sendRequest has the same three shapes. Which callback interface is passed, not the verb,
     * decides whether data is parsed.
     */
    @JvmStatic
    @JvmOverloads
    fun <T : MessageNano?> sendRequest(
        serverName: String, functionName: String, body: Any?, callback: IMessageCallback2<T>?,
        context: String = "", headers: Map<*, *>? = null, isGet: Boolean = false
    ) = call(serverName, functionName, body, callback, context, headers)

    @JvmStatic
    @JvmOverloads
    fun <R> sendRequest(
        serverName: String, functionName: String, body: Any?, callback: IMessageCallback3<R>?,
        context: String = "", headers: Map<*, *>? = null, isGet: Boolean = false
    ) = call(serverName, functionName, body, adapt(serverName, functionName, callback), context, headers)

    @JvmStatic
    @JvmOverloads
    fun <R> sendRequest(
        serverName: String, functionName: String, body: Any?, callback: ChannelCallback3<R>?,
        context: String = "", headers: Map<*, *>? = null, isGet: Boolean = false
    ) = call(serverName, functionName, body, adapt(serverName, functionName, callback), context, headers)

    /**
     * Inside ChannelService, request takes a callback. The top-level request function below takes
     * none and goes through the three-argument send.
     */
    @JvmStatic
    @JvmOverloads
    fun <T : MessageNano?> request(
        serverName: String, functionName: String, body: Any?, callback: IMessageCallback2<T>?,
        context: String = "", headers: Map<*, *>? = null, isGet: Boolean = false
    ) = call(serverName, functionName, body, callback, context, headers)

    @JvmStatic
    @JvmOverloads
    fun <R> request(
        serverName: String, functionName: String, body: Any?, callback: IMessageCallback3<R>?,
        context: String = "", headers: Map<*, *>? = null, isGet: Boolean = false
    ) = call(serverName, functionName, body, adapt(serverName, functionName, callback), context, headers)

    @JvmStatic
    @JvmOverloads
    fun <R> request(
        serverName: String, functionName: String, body: Any?, callback: ChannelCallback3<R>?,
        context: String = "", headers: Map<*, *>? = null, isGet: Boolean = false
    ) = call(serverName, functionName, body, adapt(serverName, functionName, callback), context, headers)

    /**
     * sendEntranceRequest has the same three shapes and the same routing into call.
     */
    @JvmStatic
    @JvmOverloads
    fun <T : MessageNano?> sendEntranceRequest(
        serverName: String, functionName: String, body: Any?, callback: IMessageCallback2<T>?,
        context: String = "", headers: Map<*, *>? = null, isGet: Boolean = false
    ) = call(serverName, functionName, body, callback, context, headers)

    @JvmStatic
    @JvmOverloads
    fun <R> sendEntranceRequest(
        serverName: String, functionName: String, body: Any?, callback: IMessageCallback3<R>?,
        context: String = "", headers: Map<*, *>? = null, isGet: Boolean = false
    ) = call(serverName, functionName, body, adapt(serverName, functionName, callback), context, headers)

    @JvmStatic
    @JvmOverloads
    fun <R> sendEntranceRequest(
        serverName: String, functionName: String, body: Any?, callback: ChannelCallback3<R>?,
        context: String = "", headers: Map<*, *>? = null, isGet: Boolean = false
    ) = call(serverName, functionName, body, adapt(serverName, functionName, callback), context, headers)

    /**
     * Whatever the verb, toJson turns the body into text, so sendJson and sendParams serialize a
     * Map the same way: mapOf("a" to 1) gives {"a":1} in both.
     */
    @JvmStatic
    @JvmOverloads
    fun <T : MessageNano?> sendJson(
        serverName: String, functionName: String, body: Any?, callback: IMessageCallback2<T>?,
        context: String = "", headers: Map<*, *>? = null, isGet: Boolean = false
    ) = call(serverName, functionName, body, callback, context, headers)

    @JvmStatic
    @JvmOverloads
    fun <R> sendJson(
        serverName: String, functionName: String, body: Any?, callback: IMessageCallback3<R>?,
        context: String = "", headers: Map<*, *>? = null, isGet: Boolean = false
    ) = call(serverName, functionName, body, adapt(serverName, functionName, callback), context, headers)

    @JvmStatic
    @JvmOverloads
    fun <R> sendJson(
        serverName: String, functionName: String, body: Any?, callback: ChannelCallback3<R>?,
        context: String = "", headers: Map<*, *>? = null, isGet: Boolean = false
    ) = call(serverName, functionName, body, adapt(serverName, functionName, callback), context, headers)

    @JvmStatic
    @JvmOverloads
    fun <T : MessageNano?> sendJsonRequest(
        serverName: String, functionName: String, body: Any?, callback: IMessageCallback2<T>?,
        context: String = "", headers: Map<*, *>? = null, isGet: Boolean = false
    ) = call(serverName, functionName, body, callback, context, headers)

    @JvmStatic
    @JvmOverloads
    fun <R> sendJsonRequest(
        serverName: String, functionName: String, body: Any?, callback: IMessageCallback3<R>?,
        context: String = "", headers: Map<*, *>? = null, isGet: Boolean = false
    ) = call(serverName, functionName, body, adapt(serverName, functionName, callback), context, headers)

    @JvmStatic
    @JvmOverloads
    fun <R> sendJsonRequest(
        serverName: String, functionName: String, body: Any?, callback: ChannelCallback3<R>?,
        context: String = "", headers: Map<*, *>? = null, isGet: Boolean = false
    ) = call(serverName, functionName, body, adapt(serverName, functionName, callback), context, headers)

    /**
     * sendParams builds no query string. The body still becomes the request's data text through
     * toJson.
     */
    @JvmStatic
    @JvmOverloads
    fun <T : MessageNano?> sendParams(
        serverName: String, functionName: String, body: Any?, callback: IMessageCallback2<T>?,
        context: String = "", headers: Map<*, *>? = null, isGet: Boolean = false
    ) = call(serverName, functionName, body, callback, context, headers)

    @JvmStatic
    @JvmOverloads
    fun <R> sendParams(
        serverName: String, functionName: String, body: Any?, callback: IMessageCallback3<R>?,
        context: String = "", headers: Map<*, *>? = null, isGet: Boolean = false
    ) = call(serverName, functionName, body, adapt(serverName, functionName, callback), context, headers)

    @JvmStatic
    @JvmOverloads
    fun <R> sendParams(
        serverName: String, functionName: String, body: Any?, callback: ChannelCallback3<R>?,
        context: String = "", headers: Map<*, *>? = null, isGet: Boolean = false
    ) = call(serverName, functionName, body, adapt(serverName, functionName, callback), context, headers)

    /**
     * message has the same three shapes. Its ChannelCallback3 overload wraps failures in
     * DlThrowable, as every ChannelCallback3 overload does.
     */
    @JvmStatic
    @JvmOverloads
    fun <T : MessageNano?> message(
        serverName: String, functionName: String, body: Any?, callback: IMessageCallback2<T>?,
        context: String = "", headers: Map<*, *>? = null, isGet: Boolean = false
    ) = call(serverName, functionName, body, callback, context, headers)

    @JvmStatic
    @JvmOverloads
    fun <R> message(
        serverName: String, functionName: String, body: Any?, callback: IMessageCallback3<R>?,
        context: String = "", headers: Map<*, *>? = null, isGet: Boolean = false
    ) = call(serverName, functionName, body, adapt(serverName, functionName, callback), context, headers)

    @JvmStatic
    @JvmOverloads
    fun <R> message(
        serverName: String, functionName: String, body: Any?, callback: ChannelCallback3<R>?,
        context: String = "", headers: Map<*, *>? = null, isGet: Boolean = false
    ) = call(serverName, functionName, body, adapt(serverName, functionName, callback), context, headers)

    /**
     * requestApi and requestApiWithParams below take the same parameters and route identically.
     */
    @JvmStatic
    @JvmOverloads
    fun <T : MessageNano?> requestApi(
        serverName: String, functionName: String, body: Any?, callback: IMessageCallback2<T>?,
        context: String = "", headers: Map<*, *>? = null, isGet: Boolean = false
    ) = call(serverName, functionName, body, callback, context, headers)

    @JvmStatic
    @JvmOverloads
    fun <R> requestApi(
        serverName: String, functionName: String, body: Any?, callback: IMessageCallback3<R>?,
        context: String = "", headers: Map<*, *>? = null, isGet: Boolean = false
    ) = call(serverName, functionName, body, adapt(serverName, functionName, callback), context, headers)

    @JvmStatic
    @JvmOverloads
    fun <R> requestApi(
        serverName: String, functionName: String, body: Any?, callback: ChannelCallback3<R>?,
        context: String = "", headers: Map<*, *>? = null, isGet: Boolean = false
    ) = call(serverName, functionName, body, adapt(serverName, functionName, callback), context, headers)

    @JvmStatic
    @JvmOverloads
    fun <T : MessageNano?> requestApiWithParams(
        serverName: String, functionName: String, body: Any?, callback: IMessageCallback2<T>?,
        context: String = "", headers: Map<*, *>? = null, isGet: Boolean = false
    ) = call(serverName, functionName, body, callback, context, headers)

    @JvmStatic
    @JvmOverloads
    fun <R> requestApiWithParams(
        serverName: String, functionName: String, body: Any?, callback: IMessageCallback3<R>?,
        context: String = "", headers: Map<*, *>? = null, isGet: Boolean = false
    ) = call(serverName, functionName, body, adapt(serverName, functionName, callback), context, headers)

    @JvmStatic
    @JvmOverloads
    fun <R> requestApiWithParams(
        serverName: String, functionName: String, body: Any?, callback: ChannelCallback3<R>?,
        context: String = "", headers: Map<*, *>? = null, isGet: Boolean = false
    ) = call(serverName, functionName, body, adapt(serverName, functionName, callback), context, headers)

    /**
     * callService has the same three shapes. The default context is empty text, and the default
     * headers are none.
     */
    @JvmStatic
    @JvmOverloads
    fun <T : MessageNano?> callService(
        serverName: String, functionName: String, body: Any?, callback: IMessageCallback2<T>?,
        context: String = "", headers: Map<*, *>? = null, isGet: Boolean = false
    ) = call(serverName, functionName, body, callback, context, headers)

    @JvmStatic
    @JvmOverloads
    fun <R> callService(
        serverName: String, functionName: String, body: Any?, callback: IMessageCallback3<R>?,
        context: String = "", headers: Map<*, *>? = null, isGet: Boolean = false
    ) = call(serverName, functionName, body, adapt(serverName, functionName, callback), context, headers)

    @JvmStatic
    @JvmOverloads
    fun <R> callService(
        serverName: String, functionName: String, body: Any?, callback: ChannelCallback3<R>?,
        context: String = "", headers: Map<*, *>? = null, isGet: Boolean = false
    ) = call(serverName, functionName, body, adapt(serverName, functionName, callback), context, headers)

    /**
     * Unlike the three-argument report, these report overloads deliver the reply. With a typed
     * callback, the data arrives already parsed.
     */
    @JvmStatic
    @JvmOverloads
    fun <T : MessageNano?> report(
        serverName: String, functionName: String, body: Any?, callback: IMessageCallback2<T>?,
        context: String = "", headers: Map<*, *>? = null, isGet: Boolean = false
    ) = call(serverName, functionName, body, callback, context, headers)

    @JvmStatic
    @JvmOverloads
    fun <R> report(
        serverName: String, functionName: String, body: Any?, callback: IMessageCallback3<R>?,
        context: String = "", headers: Map<*, *>? = null, isGet: Boolean = false
    ) = call(serverName, functionName, body, adapt(serverName, functionName, callback), context, headers)

    /**
     * Failures here arrive as a DlThrowable carrying this server and function name.
     */
    @JvmStatic
    @JvmOverloads
    fun <R> report(
        serverName: String, functionName: String, body: Any?, callback: ChannelCallback3<R>?,
        context: String = "", headers: Map<*, *>? = null, isGet: Boolean = false
    ) = call(serverName, functionName, body, adapt(serverName, functionName, callback), context, headers)
}

/** Tells a user's peer something through callme_common/unicastRequest, with no callback. */
fun request(serverName: String, functionName: String, body: Any?) = ChannelService.send(serverName, functionName, body)
