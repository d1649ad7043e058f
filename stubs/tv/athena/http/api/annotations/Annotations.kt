// Stand-in for the maker's tv.athena.http SDK (not served by any registry).
package tv.athena.http.api.annotations

/** A GET request; the URL comes from [url] or from a [Url] parameter. */
@Retention(AnnotationRetention.RUNTIME) @Target(AnnotationTarget.FUNCTION)
annotation class Get(val url: String = "")

/** A POST request; the URL comes from [url] or from a [Url] parameter. */
@Retention(AnnotationRetention.RUNTIME) @Target(AnnotationTarget.FUNCTION)
annotation class Post(val url: String = "")

/** The parameter is the request URL. */
@Retention(AnnotationRetention.RUNTIME) @Target(AnnotationTarget.VALUE_PARAMETER)
annotation class Url

/** The parameter is a query parameter named [key]. */
@Retention(AnnotationRetention.RUNTIME) @Target(AnnotationTarget.VALUE_PARAMETER)
annotation class GetParam(val key: String)

/** The parameter is a header named [key]. */
@Retention(AnnotationRetention.RUNTIME) @Target(AnnotationTarget.VALUE_PARAMETER)
annotation class Header(val key: String)

/** The parameter is a map of headers. */
@Retention(AnnotationRetention.RUNTIME) @Target(AnnotationTarget.VALUE_PARAMETER)
annotation class HeaderMap

/** The parameter is the request body (a String is sent as is, anything else as JSON). */
@Retention(AnnotationRetention.RUNTIME) @Target(AnnotationTarget.VALUE_PARAMETER)
annotation class Body
