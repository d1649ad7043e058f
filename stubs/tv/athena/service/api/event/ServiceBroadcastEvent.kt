// Stand-in for the maker's service SDK (tv.athena.service, not served by any registry).
package tv.athena.service.api.event

import tv.athena.core.sly.SlyMessage

/** A group broadcast as it arrives; [data] and [payload] are the broadcast bytes. */
class ServiceBroadcastEvent(
    val serviceName: String,
    val eventName: String,
    val data: ByteArray,
    val groupName: String = ""
) : SlyMessage {
    val payload: ByteArray get() = data
    val message: String get() = "$serviceName/$eventName group=$groupName ${data.size} bytes"
}
