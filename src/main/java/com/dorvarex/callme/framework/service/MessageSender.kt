/*
 * Keeps one map of common headers, filled by addHeaders and the country setters, and merges it
 * with each call's own headers before passing the call to the ISvcService that ServiceAxis finds.
 * When no such service is registered, the callback gets CODE_NO_SERVICE instead.
 */
package com.dorvarex.callme.framework.service

import com.google.protobuf.nano.MessageNano
import java.util.concurrent.ConcurrentHashMap
import tv.athena.core.axis.ServiceAxis
import tv.athena.service.api.ISvcService
import tv.athena.service.api.ServiceFailResult

/**
 * Sends a nano message to a server's function through the service SDK, adding the app's common
 * headers (registered by ServiceHeaders) to the caller's own.
 */
object MessageSender {
    /** Code of a failure when the service SDK is not there. */
    const val CODE_NO_SERVICE = -1

    /**
     * ConcurrentHashMap rejects null values, so every writer below filters nulls or empty strings
     * first.
     */
    private val headers = ConcurrentHashMap<String, String>()

    @JvmStatic
    fun addHeaders(headers: Map<String, String?>) {
        // A later value for the same key overwrites the earlier one, and a null value leaves the
        // old entry in place.
        for ((k, v) in headers) if (v != null) this.headers[k] = v
    }

    @JvmStatic
    fun updateCountry(country: String?) {
        if (!country.isNullOrEmpty()) headers["country"] = country
    }

    @JvmStatic
    fun sendSimCountryCode(simCountryCode: String?) {
        if (!simCountryCode.isNullOrEmpty()) headers["simCountry"] = simCountryCode
    }

    /**
     * Returns a copy, so callers cannot change the shared map.
     */
    @JvmStatic
    fun headers(): Map<String, String> = HashMap(headers)

    @JvmStatic
    @JvmOverloads
    fun <T : MessageNano?> send(
        serverName: String,
        functionName: String,
        request: MessageNano?,
        callback: IMessageCallback2<T>?,
        context: String = "",
        headers: Map<*, *>? = null
    ) {
        // The call's headers go in after the common ones, so they win. For example, a common
        // country=US and a call country=BR sends BR.
        val all = HashMap(this.headers)
        if (headers != null) for ((k, v) in headers) if (k != null && v != null) all[k.toString()] = v.toString()
        val service = ServiceAxis.getService(ISvcService::class.java)
        if (service == null) {
            // With a null callback, a missing service goes unreported.
            callback?.onMessageFail(ServiceFailResult(CODE_NO_SERVICE, "no service sdk"), null)
            return
        }
        service.send(serverName, functionName, request, callback, context, all)
    }

    @JvmStatic
    fun <T : MessageNano?> send(request: MessageRequest, callback: IMessageCallback2<T>?) =
        send(request.serverName, request.functionName, request.message, callback, request.context ?: "", request.headers)
}
