// Stand-in for the maker's tv.athena.http SDK (not served by any registry).
package tv.athena.http.api

import java.io.IOException
import java.lang.reflect.Type
import java.net.InetAddress

/** The HTTP service: builds clients of annotated interfaces (see annotations) over OkHttp. */
interface IHttpService {
    fun config(): IHttpConfig?
    fun <T> create(api: Class<T>): T
}

/** HTTP settings; they take effect on [apply]. */
interface IHttpConfig {
    fun globalTimeout(millis: Int): IHttpConfig
    fun addRequestAdapterFactory(factory: IRequestAdapterFactory): IHttpConfig
    fun addRequestInterceptor(interceptor: IRequestInterceptor): IHttpConfig
    fun reportMatrixReturnCode(code: Int): IHttpConfig
    fun dns(dns: IDns): IHttpConfig
    fun apply()
}

/** Host name resolution for the HTTP service. */
interface IDns {
    @Throws(java.net.UnknownHostException::class)
    fun lookup(hostname: String?): List<InetAddress>
}

/** A request about to be sent. */
interface IRequest<T> {
    fun getUrl(): String
    fun addHeaders(headers: Map<String, String>)
}

/** Sees each request before it is sent; false cancels it. */
interface IRequestInterceptor {
    @Throws(IOException::class)
    fun intercept(request: IRequest<*>): Boolean
}

/** Turns a blocking call into the return type an API method declares (e.g. an Observable). */
interface IRequestAdapterFactory {
    /**
     * The adapted call, or null when this factory does not serve [returnType]; [call] sends the
     * request and parses the reply as the type it is given.
     */
    fun adapt(returnType: Type, call: (Type) -> Any?): Any?
}
