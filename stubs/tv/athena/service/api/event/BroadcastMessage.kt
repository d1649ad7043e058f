// Stand-in for the maker's service SDK (tv.athena.service, not served by any registry).
package tv.athena.service.api.event

import tv.athena.core.sly.SlyMessage

/** A group broadcast in the shape the revenue SDK and live rooms bind to. */
class BroadcastMessage(
    val uid: Long,
    val serverName: String,
    val funcName: String,
    val message: ByteArray,
    val groupType: Long = 0L,
    val groupId: Long = 0L
) : SlyMessage {
    val methodName: String get() = funcName
    val data: ByteArray get() = message
}
