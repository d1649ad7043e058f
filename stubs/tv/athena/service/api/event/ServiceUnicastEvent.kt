// Stand-in for the maker's service SDK (tv.athena.service, not served by any registry).
package tv.athena.service.api.event

import tv.athena.core.sly.SlyMessage

/** A server push to this user (e.g. svc_callme_cast), posted to the Sly handlers; [data] is the pushed message's bytes. */
class ServiceUnicastEvent(val serviceName: String, val funcName: String, val data: ByteArray, val uid: Long = 0L) : SlyMessage {
    val serverName: String get() = serviceName
    val functionName: String get() = funcName
    val unicastName: String get() = funcName
    val unicastData: ByteArray get() = data

    override fun toString() = "ServiceUnicastEvent($serviceName/$funcName, uid=$uid, ${data.size} bytes)"
}
