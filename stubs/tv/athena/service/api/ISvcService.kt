// Stand-in for the maker's service SDK (tv.athena.service, not served by any registry).
package tv.athena.service.api

import com.google.protobuf.nano.MessageNano

/** The service SDK: one config, and requests to a server's function with a nano message body. */
interface ISvcService {
    fun config(): SvcConfig

    fun <T> send(
        serverName: String,
        functionName: String,
        request: MessageNano?,
        callback: IMessageCallback<T>?,
        context: String = "",
        headers: Map<String, String> = emptyMap()
    )
}

/** Settings applied together by [apply]: the app id, default headers and route args of every request. */
class SvcConfig internal constructor(private val target: tv.athena.service.core.ServiceCore) {
    private var appId: Long? = null
    private var headers: Map<String, Any?>? = null
    private var routeArgs: Map<String, Any?>? = null

    fun setAppId(appId: Long): SvcConfig {
        this.appId = appId
        return this
    }

    fun setDefaultHeaders(headers: Map<String, Any?>): SvcConfig {
        this.headers = headers
        return this
    }

    fun setDefaultRouteArgs(routeArgs: Map<String, Any?>?): SvcConfig {
        this.routeArgs = routeArgs
        return this
    }

    fun apply() = target.applyConfig(appId, headers, routeArgs)
}
