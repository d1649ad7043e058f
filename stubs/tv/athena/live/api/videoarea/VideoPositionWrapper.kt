// Stand-in for the maker's live SDK video-area api (tv.athena.live.api.videoarea; not served by any registry).
package tv.athena.live.api.videoarea

/** Where one seat's video sits in the multi-video layout. */
data class VideoPositionWrapper(val position: Int, val x: Int, val y: Int, val width: Int, val height: Int)
