// Stand-in for the maker's service SDK (tv.athena.service, not served by any registry).
package tv.athena.service.api.event

import tv.athena.core.sly.SlyMessage

/**
 * An app broadcast (e.g. appBroadcastAnchorStatusChange) to subscribers of the app's broadcast group;
 * [sid] is the room whose group it went to (0 for the app-wide group).
 */
class ServiceEvent(val serviceName: String, val eventName: String, val payload: ByteArray, val sid: Long = 0L) : SlyMessage {
    val serverName: String get() = serviceName
    val funcName: String get() = eventName
    val data: ByteArray get() = payload
}
