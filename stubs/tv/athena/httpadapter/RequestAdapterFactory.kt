// Stand-in for the maker's tv.athena.httpadapter SDK (not served by any registry).
package tv.athena.httpadapter

import io.reactivex.Observable
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import tv.athena.http.api.IRequestAdapterFactory

/** Adapts API methods returning Observable<T>: the request is sent when it is subscribed to. */
class RequestAdapterFactory private constructor() : IRequestAdapterFactory {
    override fun adapt(returnType: Type, call: (Type) -> Any?): Any? {
        if (returnType !is ParameterizedType || returnType.rawType != Observable::class.java) return null
        val valueType = returnType.actualTypeArguments[0]
        return Observable.fromCallable { call(valueType) ?: throw NullPointerException("empty reply") }
    }

    companion object {
        @JvmStatic fun create(): IRequestAdapterFactory = RequestAdapterFactory()
    }
}

/** Another spelling of [RequestAdapterFactory.create]. */
object RequestFactory {
    @JvmStatic fun create(): IRequestAdapterFactory = RequestAdapterFactory.create()
}
