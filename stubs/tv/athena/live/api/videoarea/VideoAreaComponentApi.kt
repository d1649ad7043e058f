// Stand-in for the maker's live SDK video-area api (tv.athena.live.api.videoarea; not served by any registry).
package tv.athena.live.api.videoarea

import android.graphics.Bitmap
import android.view.ViewGroup
import tv.athena.live.base.arch.IComponentApi

/** Shows remote users' video, one container per stream or a seat grid. */
interface VideoAreaComponentApi : IComponentApi {
    fun addVideo(sid: String, remoteUid: String, viewContainer: ViewGroup)
    fun switchVideoContainer(sid: String, remoteUid: String, viewContainer: ViewGroup)
    fun removeVideo(sid: String, remoteUid: String)
    fun updateVideoEncoderConfig(livePublishPlayType: LivePublishPlayType)
    fun addMultiVideo(sid: String, remoteUid: String, seatPosition: Int)
    fun removeMultiVideo(sid: String, remoteUid: String, seatPosition: Int)
    fun updateMultiVideoViewLayoutParam(videoPositionWrappers: ArrayList<VideoPositionWrapper>, bgPositionWrapper: VideoPositionWrapper?, bgBitmap: Bitmap?, viewContainer: ViewGroup?)
}
