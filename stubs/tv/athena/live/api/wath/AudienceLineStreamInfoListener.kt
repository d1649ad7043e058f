// Stand-in for the maker's live SDK watch api (tv.athena.live.api.wath; not served by any registry).
package tv.athena.live.api.wath

import tv.athena.live.api.wath.bean.LineStreamInfo

/** CDN line events for viewers. */
interface AudienceLineStreamInfoListener {
    fun onAudienceLineStreamInfoArrive(action: (List<LineStreamInfo>) -> Unit)
    fun onAudienceLineStreamLeave(action: (List<LineStreamInfo>) -> Unit)
    fun onRecommendLineStream(action: (List<LineStreamInfo>) -> Unit)
    fun onAudienceCDNStatus(action: (AudienceCDNStatus) -> Unit)
}
