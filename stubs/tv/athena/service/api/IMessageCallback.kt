// Stand-in for the maker's service SDK (tv.athena.service, not served by any registry).
package tv.athena.service.api

/** Reply callback of the SDK: [get] gives the empty message the reply bytes are decoded into. */
interface IMessageCallback<T> {
    fun get(): T
    fun onMessageSuccess(response: ServiceMessage<T>)
    fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?)
}
