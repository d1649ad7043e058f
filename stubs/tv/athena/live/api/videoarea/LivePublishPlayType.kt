// Stand-in for the maker's live SDK video-area api (tv.athena.live.api.videoarea; not served by any registry).
package tv.athena.live.api.videoarea

/** How the published stream is played. */
enum class LivePublishPlayType
