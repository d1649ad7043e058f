// Stand-in for the maker's service SDK (tv.athena.service, not served by any registry).
package tv.athena.service.api.event

import tv.athena.core.sly.SlyMessage

/** The same push as [ServiceUnicastEvent], under the name older handlers bind to. */
class UnicastEvent(val serverName: String, val functionName: String, val data: ByteArray, val uid: Long = 0L) : SlyMessage
