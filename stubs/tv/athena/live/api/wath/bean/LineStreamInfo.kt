// Stand-in for the maker's live SDK watch api (tv.athena.live.api.wath; not served by any registry).
package tv.athena.live.api.wath.bean

import tv.athena.live.api.wath.MediaProtocol

/** One stream a viewer can pull: where from, whose, and how. */
data class LineStreamInfo(
    val serviceProvider: Int,
    val bzSid: String?,
    val bzUid: Long,
    val mediaStreamId: String?,
    val mediaStreamUid: String?,
    val joinStreamUids: List<Long>,
    val mediaType: Int,
    val mediaProtocol: MediaProtocol,
    val streamUrls: List<String>,
    val streamDefinition: String,
    val videoWidth: Int,
    val videoHeight: Int,
    val videoBitrate: Int,
    val videoFrameRate: Int,
    val extend: String = "",
    val extStreamInfo: List<Any?>? = null
)
