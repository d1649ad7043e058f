// Stand-in for the maker's service SDK (tv.athena.service, not served by any registry).
package tv.athena.service.api.event

/** A push named by service and function, as RxBus observers read it. */
class ServiceMessageEvent(val serviceName: String, val functionName: String, val data: ByteArray)
