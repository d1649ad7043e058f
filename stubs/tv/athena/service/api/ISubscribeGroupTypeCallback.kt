// Stand-in for the maker's service SDK (tv.athena.service, not served by any registry).
package tv.athena.service.api

interface ISubscribeGroupTypeCallback {
    fun onSuccess(context: String, resultCode: Int)
    fun onFail(result: ServiceFailResult, e: Exception?)
}
