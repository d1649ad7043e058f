/*
 * Maps the video area API onto VideoAreaViewModel. Each call fetches the component's view model,
 * casts it as nullable and passes the arguments through unchanged. Calls made while no view model
 * exists are therefore dropped silently, although a view model of a different type still makes the
 * cast throw. Single remote previews are identified by sid and remoteUid and tied to a container.
 * Multi previews add a seat position, and layout updates take position wrappers plus an optional
 * background.
 */
package tv.athena.live.component.business.videoarea

import android.graphics.Bitmap
import android.view.ViewGroup
import tv.athena.live.api.videoarea.LivePublishPlayType
import tv.athena.live.api.videoarea.VideoAreaComponentApi
import tv.athena.live.api.videoarea.VideoPositionWrapper
import tv.athena.live.base.arch.IComponentApi

class VideoAreaComponentApiImpl(private val mComponent: VideoAreaComponent) : VideoAreaComponentApi {
    override fun getApiKey(): Class<out IComponentApi> {
        return VideoAreaComponentApi::class.java
    }

    /**
     * Starts a remote preview rendered into viewContainer.
     */
    override fun addVideo(sid: String, remoteUid: String, viewContainer: ViewGroup) {
        (mComponent.getViewModel() as VideoAreaViewModel?)?.startRemotePreview(sid, remoteUid, viewContainer)
    }

    /**
     * Takes the same sid and remoteUid as addVideo together with a new container.
     */
    override fun switchVideoContainer(sid: String, remoteUid: String, viewContainer: ViewGroup) {
        (mComponent.getViewModel() as VideoAreaViewModel?)?.switchRemotePreviewContainer(sid, remoteUid, viewContainer)
    }

    /**
     * Needs no container; the sid and remoteUid pair is enough to stop the preview.
     */
    override fun removeVideo(sid: String, remoteUid: String) {
        (mComponent.getViewModel() as VideoAreaViewModel?)?.stopRemotePreview(sid, remoteUid)
    }

    override fun updateVideoEncoderConfig(livePublishPlayType: LivePublishPlayType) {
        // the view model is looked up, but the encoder config is not applied
        mComponent.getViewModel() as VideoAreaViewModel?
    }

    /**
     * Seat position replaces a container argument for previews in the multi-video layout.
     */
    override fun addMultiVideo(sid: String, remoteUid: String, seatPosition: Int) {
        (mComponent.getViewModel() as VideoAreaViewModel?)?.startMultiRemotePreview(sid, remoteUid, seatPosition)
    }

    /**
     * Takes the same sid, remoteUid and seat arguments as addMultiVideo.
     */
    override fun removeMultiVideo(sid: String, remoteUid: String, seatPosition: Int) {
        (mComponent.getViewModel() as VideoAreaViewModel?)?.stopMultiRemotePreview(sid, remoteUid, seatPosition)
    }

    /**
     * The background wrapper, bitmap and container may be null. They are passed on as-is, and the
     * view model decides how to treat null.
     */
    override fun updateMultiVideoViewLayoutParam(videoPositionWrappers: ArrayList<VideoPositionWrapper>, bgPositionWrapper: VideoPositionWrapper?, bgBitmap: Bitmap?, viewContainer: ViewGroup?) {
        (mComponent.getViewModel() as VideoAreaViewModel?)?.updateMultiVideoViewLayoutParam(videoPositionWrappers, bgPositionWrapper, bgBitmap, viewContainer)
    }
}
