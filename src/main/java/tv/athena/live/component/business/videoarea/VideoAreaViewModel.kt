/*
 * Shows remote users' video inside Android containers, either one player view per remote user or
 * one shared multi-view laid out as a grid. A component is attached through onCreate or
 * setComponent, which fetch the channel info and the Thunder handle. The single-view methods keep
 * a weak reference to each remote canvas, keyed by uid, so a preview can be moved to another
 * container, detached, or torn down in destroy. The grid path needs
 * updateMultiVideoViewLayoutParam to run first: it builds the multiView, and
 * startMultiRemotePreview binds each seat to that view.
 */
package tv.athena.live.component.business.videoarea

import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.thunder.livesdk.ThunderMultiVideoViewParam
import com.thunder.livesdk.ThunderVideoCanvas
import com.thunder.livesdk.video.ThunderPlayerMultiView
import com.thunder.livesdk.video.ThunderPlayerView
import com.yy.videoplayer.videoview.VideoPosition
import java.lang.ref.WeakReference
import tv.athena.core.sly.ComponentRegistry
import tv.athena.klog.api.KLog
import tv.athena.live.api.videoarea.VideoPositionWrapper
import tv.athena.live.base.arch.IComponentViewModel
import tv.athena.live.base.manager.ChannelInfo
import tv.athena.live.basesdk.liveroom.LiveRoomSdk
import tv.athena.live.basesdk.thunderblotwrapper.ThunderEventAdapter
import tv.athena.live.basesdk.thunderblotwrapper.ThunderHandle
import tv.athena.live.utils.LiveLogger

class VideoAreaViewModel : ThunderEventAdapter(), IComponentViewModel {

    /**
     * Set only by setComponent; every SDK call below goes through sdkWrapper with a safe call, so
     * before a component is attached those calls do nothing.
     */
    private var component: VideoAreaComponent? = null
    private var manager: ChannelInfo? = null
    private var sdkWrapper: ThunderHandle? = null

    /**
     * The map holds weak references, so an entry can read as null after collection; every reader
     * here checks get() before using the canvas.
     */
    private val remoteCanvases: MutableMap<String, WeakReference<ThunderVideoCanvas>> =
        mutableMapOf()

    fun setComponent(component: VideoAreaComponent) {
        LiveLogger.info(TAG, "setComponent($component)")
        this.component = component
        manager = component.componentContext.channelInfo
        sdkWrapper = component.componentContext.thunderHandle
    }

    fun onCreate(component: VideoAreaComponent) {
        LiveLogger.info(TAG, "onCreate($component)")
        // Registers with the registry before the channel info and handle are pulled in by
        // setComponent.
        ComponentRegistry.register(this)
        setComponent(component)
    }

    fun release() {

    }

    /**
     * 设置容器
     */
    fun startRemotePreview(sid: String, remoteUid: String, viewContainer: ViewGroup?) {
        // An empty uid or a null container only logs a warning; no view is created and no stream
        // is subscribed.
        if (!TextUtils.isEmpty(remoteUid) && viewContainer != null) {
            LiveLogger.info(TAG, "startRemotePreview sid = $sid remoteUid = $remoteUid")
            // Clears the container so the new surface is its only child.
            viewContainer.removeAllViews()

            LiveRoomSdk.getInstance().application.let {
                val surfaceView = ThunderPlayerView(it)
                val remoteVideoCanvas = ThunderVideoCanvas(
                    surfaceView,
                    2,
                    remoteUid
                )
                // A width and height of -1 are ViewGroup.LayoutParams.MATCH_PARENT, so the surface
                // fills the container.
                viewContainer.addView(surfaceView, -1, -1)
                // Starting the same uid again overwrites the earlier entry, and the earlier canvas
                // is no longer tracked.
                remoteCanvases[remoteUid] = WeakReference(remoteVideoCanvas)
                sdkWrapper?.setRemoteVideoCanvas(remoteVideoCanvas)
                sdkWrapper?.setRemoteCanvasScaleMode(
                    remoteUid,
                    2
                )
                // Both streams are called with false before subscribing, unlike the true passed in
                // the stop methods.
                sdkWrapper?.stopRemoteAudioStream(remoteUid, false)
                sdkWrapper?.stopRemoteVideoStream(remoteUid, false)
                val returnValue = sdkWrapper?.addSubscribe(sid, remoteUid)
                LiveLogger.info(TAG, "startRemotePreview returnValue: $returnValue")
            }
        } else {
            LiveLogger.warn(
                TAG,
                "startRemotePreview remoteUid: $remoteUid , viewContainer: $viewContainer"
            )
        }
    }

    /**
     * 切换容器
     */
    fun switchRemotePreviewContainer(
        sid: String,
        remoteUid: String,
        viewContainer: ViewGroup?
    ) {
        if (!TextUtils.isEmpty(remoteUid) && viewContainer != null) {
            // Reuses the surface created by startRemotePreview rather than creating a new one, so
            // the existing canvas binding stays in place.
            val remoteViewCanvas: ThunderVideoCanvas? = remoteCanvases[remoteUid]?.get()
            // A missing entry, a collected reference or a canvas without a view ends the call with
            // only a log line.
            if (remoteViewCanvas?.mView == null) {
                LiveLogger.info(TAG, "Replace a invalid remote preview: uid=$remoteUid")
                return
            }
            val oldSurfaceView = remoteViewCanvas?.mView as View
            // A View can have only one parent, so it is detached from its current container before
            // it is added to the new one.
            val parent = oldSurfaceView.parent
            if (parent != null) {
                (parent as ViewGroup).removeView(oldSurfaceView)
            }
            viewContainer.removeAllViews()
            viewContainer.addView(oldSurfaceView, -1, -1)
        } else {
            LiveLogger.warn(
                TAG,
                "switchRemotePreviewContainer remoteUid: $remoteUid , viewContainer: $viewContainer"
            )
        }
    }

    /**
     * 停止远端的预览
     *
     * @param sid 频道ID
     * @param remoteUid 远端用户的uid
     */
    fun stopRemotePreview(sid: String, remoteUid: String) {
        // Detaches the surface only if the canvas is still reachable; the map entry, the stream
        // calls and the unsubscribe below run in any case.
        remoteCanvases[remoteUid]?.get()?.let { remoteVideoCanvas ->
            (remoteVideoCanvas.mView as? View)?.let { oldSurfaceView ->
                if (oldSurfaceView.parent != null) {
                    (oldSurfaceView.parent as ViewGroup).removeView(oldSurfaceView)
                }
            }
        }
        remoteCanvases.remove(remoteUid)
        sdkWrapper?.stopRemoteAudioStream(remoteUid, true)
        sdkWrapper?.stopRemoteVideoStream(remoteUid, true)
        val returnValue = sdkWrapper?.removeSubscribe(sid, remoteUid)
        LiveLogger.info(TAG, "stopRemotePreview returnValue $returnValue")
    }

    /**
     * 设置一大拖n小的宫格视频
     */
    private var multiView: ThunderPlayerMultiView? = null

    fun updateMultiVideoViewLayoutParam(
        videoPositionWrappers: ArrayList<VideoPositionWrapper>,
        bgPositionWrapper: VideoPositionWrapper?,
        mBgBitmap: Bitmap?,
        viewContainer: ViewGroup?
    ) {
        LiveLogger.info(TAG, "updateMultiVideoViewLayoutParam videoSize=${videoPositionWrappers.size}")
        // Runs on every layout update, before the multi-view is built.
        sdkWrapper?.setRemotePlayType(1)

        LiveRoomSdk.getInstance().application.let {
            // Each call makes a new multi-view, and the earlier one is replaced in the container
            // and in this field.
            multiView = ThunderPlayerMultiView(it)
            viewContainer?.removeAllViews()
            viewContainer?.addView(multiView, -1, -1)
            val param = ThunderMultiVideoViewParam()
            param.mBgBitmap = mBgBitmap
            // When bgPositionWrapper is null, the background keeps a default VideoPosition with no
            // fields set.
            param.mBgPosition = VideoPosition()
            bgPositionWrapper?.let {
                // The background index is copied unchanged, while the video indices below are
                // reduced by one.
                param.mBgPosition.mIndex = it.position
                param.mBgPosition.mX = it.x
                param.mBgPosition.mY = it.y
                param.mBgPosition.mWidth = it.width
                param.mBgPosition.mHeight = it.height
                LiveLogger.info(
                    TAG,
                    "bGVideoPosition[position=${it.position} x=${it.x} y=${it.y} " +
                            "w=${it.width} h=${it.height}]"
                )
            }
            // Presized to the number of wrappers, so one VideoPosition is added per wrapper, in
            // list order.
            param.mVideoPositions = ArrayList(videoPositionWrappers.size)
            for (position in videoPositionWrappers) {
                val videoPosition = VideoPosition()
                // Turns a one-based position into a zero-based index; for example, position 1
                // becomes index 0 and position 4 becomes index 3.
                videoPosition.mIndex = position.position - 1
                videoPosition.mX = position.x
                videoPosition.mY = position.y
                videoPosition.mWidth = position.width
                videoPosition.mHeight = position.height
                param.mVideoPositions.add(videoPosition)
                LiveLogger.info(
                    TAG,
                    "VideoPosition[position=${position.position} x=${position.x} " +
                            "y=${position.y} w=${position.width} h=${position.height}]"
                )
            }

            sdkWrapper?.setMultiVideoViewLayout(param)
        }
    }

    /**
     * 对1对多宫格支持动态地开启和停止远端的预览
     */
    fun startMultiRemotePreview(sid: String, remoteUid: String, seatPosition: Int) {
        LiveLogger.info(
            TAG,
            "startMultiRemotePreview sid: $sid, remoteUid: $remoteUid, seatPosition: $seatPosition view=$multiView"
        )

        // Uses whatever multiView the last layout update created; if none has run, null is passed
        // as the view. Seat 3 maps to index 2, matching the index shift in the layout.
        val remoteVideoCanvas = ThunderVideoCanvas(
            multiView,
            2,
            remoteUid,
            seatPosition - 1
        )
        val returnSetRemoteVideoCanvas = sdkWrapper?.setRemoteVideoCanvas(remoteVideoCanvas)
        val returnSetRemoteCanvasScaleMode = sdkWrapper?.setRemoteCanvasScaleMode(
            remoteUid,
            2
        )
        sdkWrapper?.stopRemoteAudioStream(remoteUid, false)
        sdkWrapper?.stopRemoteVideoStream(remoteUid, false)
        // The return values are only logged; a failed subscribe is not retried or reported.
        val returnAddSubscribe = sdkWrapper?.addSubscribe(sid, remoteUid)
        LiveLogger.info(
            TAG,
            "startMultiRemotePreview  $returnSetRemoteVideoCanvas, " +
                    "$returnSetRemoteCanvasScaleMode $returnAddSubscribe"
        )
    }

    /**
     * 停止远端的预览
     * @param sid 频道ID
     * @param remoteUid 远端用户的uid
     * @param seatPosition 当前麦位置
     */
    fun stopMultiRemotePreview(sid: String, remoteUid: String, seatPosition: Int) {
        // The seat position is only logged; stopping is done by uid alone, and nothing is removed
        // from multiView.
        LiveLogger.info(
            TAG,
            "stopMultiRemotePreview sid: $sid, remoteUid: $remoteUid, seatPosition: $seatPosition"
        )
        sdkWrapper?.stopRemoteAudioStream(remoteUid, true)
        sdkWrapper?.stopRemoteVideoStream(remoteUid, true)
        val returnValue = sdkWrapper?.removeSubscribe(sid, remoteUid)
        LiveLogger.info(TAG, "stopRemotePreview returnValue $returnValue")
    }

    fun destroy() {
        KLog.info(TAG, "destroy")
        ComponentRegistry.unregister(this)
        // Entries whose reference was cleared, or whose canvas has no view, are skipped.
        for ((_, value) in remoteCanvases) {
            (value?.get()?.mView as View?)?.also {
                val parent = it.parent
                if (parent != null) {
                    (parent as ViewGroup).removeView(it)
                }
            }
        }
        // Only detaches views and clears the map; the remote streams and subscriptions are not
        // touched here.
        remoteCanvases.clear()
    }

    companion object {
        const val TAG = "VideoAreaViewModel"
    }
}
