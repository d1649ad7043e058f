// Stand-in for the maker's live SDK publish-quality listener (tv.athena.live.api.broadcast; not served by any registry).
// Kept with the project's sources because it names the project's LivePublishQuality bean.
package tv.athena.live.api.broadcast

import tv.athena.live.api.broadcast.bean.LivePublishQuality

interface ILivePublishQualityListener {
    fun notifyLivePublishQuality(quality: LivePublishQuality)
}
