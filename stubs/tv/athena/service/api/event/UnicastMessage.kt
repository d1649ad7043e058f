// Stand-in for the maker's service SDK (tv.athena.service, not served by any registry).
package tv.athena.service.api.event

import tv.athena.core.sly.SlyMessage

/** The same push as [ServiceUnicastEvent], in the shape the revenue SDK binds to. */
class UnicastMessage(val uid: Long, val serverName: String, val funcName: String, val message: ByteArray) : SlyMessage {
    val unicastName: String get() = funcName
    val unicastData: ByteArray get() = message
}
