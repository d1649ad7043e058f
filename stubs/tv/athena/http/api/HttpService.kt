// Stand-in for the maker's tv.athena.http SDK (not served by any registry).
package tv.athena.http.api

import com.google.gson.Gson
import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Proxy
import java.lang.reflect.Type
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import okhttp3.Dns
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import tv.athena.core.axis.AxisProvider
import tv.athena.http.api.annotations.Body
import tv.athena.http.api.annotations.Get
import tv.athena.http.api.annotations.GetParam
import tv.athena.http.api.annotations.Header
import tv.athena.http.api.annotations.HeaderMap
import tv.athena.http.api.annotations.Post
import tv.athena.http.api.annotations.Url

/** Sends the requests of annotated API interfaces with OkHttp; replies are parsed with Gson. */
class HttpService : IHttpService {
    private val gson = Gson()
    private val adapters = CopyOnWriteArrayList<IRequestAdapterFactory>()
    private val interceptors = CopyOnWriteArrayList<IRequestInterceptor>()
    @Volatile private var client = OkHttpClient()

    override fun config(): IHttpConfig = object : IHttpConfig {
        private var timeout = 0
        private var dns: IDns? = null
        override fun globalTimeout(millis: Int) = apply { timeout = millis }
        override fun addRequestAdapterFactory(factory: IRequestAdapterFactory) = apply { adapters.add(factory) }
        override fun addRequestInterceptor(interceptor: IRequestInterceptor) = apply { interceptors.add(interceptor) }
        override fun reportMatrixReturnCode(code: Int) = this
        override fun dns(dns: IDns) = apply { this.dns = dns }
        override fun apply() {
            val b = client.newBuilder()
            if (timeout > 0) {
                b.connectTimeout(timeout.toLong(), TimeUnit.MILLISECONDS)
                b.readTimeout(timeout.toLong(), TimeUnit.MILLISECONDS)
                b.writeTimeout(timeout.toLong(), TimeUnit.MILLISECONDS)
            }
            dns?.let { d -> b.dns(Dns { host -> d.lookup(host) }) }
            client = b.build()
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T> create(api: Class<T>): T = Proxy.newProxyInstance(api.classLoader, arrayOf(api)) { proxy, method, args ->
        if (method.declaringClass == Any::class.java) return@newProxyInstance when (method.name) {
            "equals" -> proxy === args?.get(0)
            "hashCode" -> System.identityHashCode(proxy)
            else -> "HttpService proxy of " + api.name
        }
        val call = { valueType: Type -> execute(method, args ?: emptyArray(), valueType) }
        val type = method.genericReturnType
        for (a in adapters) a.adapt(type, call)?.let { return@newProxyInstance it }
        call(type)
    } as T

    private class Req(private val url: String, val headers: MutableMap<String, String>) : IRequest<Any?> {
        override fun getUrl() = url
        override fun addHeaders(headers: Map<String, String>) {
            this.headers.putAll(headers)
        }
    }

    private fun execute(method: java.lang.reflect.Method, args: Array<Any?>, valueType: Type): Any? {
        val get = method.getAnnotation(Get::class.java)
        val post = method.getAnnotation(Post::class.java)
        var url = get?.url ?: post?.url ?: ""
        val query = LinkedHashMap<String, String>()
        val headers = LinkedHashMap<String, String>()
        var body: Any? = null
        method.parameterAnnotations.forEachIndexed { i, anns ->
            val v = args[i]
            for (a in anns) when (a) {
                is Url -> if (v != null) url = v.toString()
                is GetParam -> if (v != null) query[a.key] = v.toString()
                is Header -> if (v != null) headers[a.key] = v.toString()
                is HeaderMap -> (v as? Map<*, *>)?.forEach { (k, hv) -> if (k != null && hv != null) headers[k.toString()] = hv.toString() }
                is Body -> body = v
            }
        }
        val request = Req(url, headers)
        for (i in interceptors) if (!i.intercept(request)) throw IOException("request cancelled: $url")
        val httpUrl = HttpUrl.parse(url) ?: throw IOException("bad url: $url")
        val ub = httpUrl.newBuilder()
        query.forEach { (k, v) -> ub.addQueryParameter(k, v) }
        val rb = Request.Builder().url(ub.build())
        headers.forEach { (k, v) -> rb.header(k, v) }
        if (post != null) {
            val text = body as? String ?: gson.toJson(body)
            val type = MediaType.parse(headers["Content-Type"] ?: "application/json; charset=utf-8")
            rb.post(RequestBody.create(type, text))
        }
        client.newCall(rb.build()).execute().use { resp ->
            val text = resp.body()?.string() ?: ""
            if (!resp.isSuccessful) throw IOException("HTTP " + resp.code() + " " + url)
            return if (valueType == String::class.java) text else gson.fromJson<Any?>(text, valueType)
        }
    }
}

class `IHttpService$$AxisBinder` : AxisProvider<IHttpService> {
    override fun buildAxisPoint(clazz: Class<IHttpService>): IHttpService = HttpService()
}
