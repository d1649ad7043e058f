// Stand-in for the maker's live SDK watch view model (tv.athena.live.component.business.wath; not served by any registry).
// Kept with the project's sources because it drives the project's MicPositionHandle, RoomInfoDispatch and AudienceLineStreamHandle.
package tv.athena.live.component.business.wath

import android.view.ViewGroup
import com.yy.liveplatform.proto.nano.LpfLiveroomtemplateV2
import tv.athena.live.api.IDataCallback
import tv.athena.live.api.broadcast.IBroadcastComponentApi
import tv.athena.live.api.roominfov2.RoomInfoV2Api
import tv.athena.live.api.videoarea.VideoAreaComponentApi
import tv.athena.live.api.wath.AudienceLineStreamInfoListener
import tv.athena.live.api.wath.MicInfoListener
import tv.athena.live.api.wath.RoomInfoV2Listener
import tv.athena.live.api.wath.bean.LineStreamInfo
import tv.athena.live.base.arch.IComponentViewModel
import tv.athena.live.basesdk.thunderblotwrapper.ThunderEventAdapter
import tv.athena.live.utils.LiveLogger

/**
 * Feeds each fresh room info (from the room-info component) to the seat, room and CDN-line
 * handlers, and shows streams through the video-area component.
 */
class WatchViewModel(private val component: WatchComponent) : IComponentViewModel, RoomInfoV2Api.RoomInfoV2Listener {
    /**
     * Caches interconnect stream info keyed by seat position; getMicInfos and the seat queries
     * below read that cache.
     */
    private val micPositionHandle = MicPositionHandle(component)
    private val roomInfoDispatch = RoomInfoDispatch()
    private val lineStreamHandle = AudienceLineStreamHandle()
    /**
     * The last non-null room info seen by onRoomInfoV2Change. It is null before the first update
     * and after onDestroy, and then getLiveRoomInfo falls back to the room-info component's own
     * copy.
     */
    private var roomInfo: LpfLiveroomtemplateV2.LiveRoomInfoV2? = null

    /**
     * Looked up on each call rather than kept, so it is null while the component has no context,
     * and every caller then does nothing.
     */
    private fun roomInfoApi() = component.componentContext?.getApi(RoomInfoV2Api::class.java)

    fun onCreate() {
        // Registering starts onRoomInfoV2Change calls. onDestroy removes this same instance so the
        // room-info component stops reaching a destroyed view model.
        roomInfoApi()?.addRoomInfoV2Listener(this)
    }

    fun onDestroy() {
        roomInfoApi()?.removeRoomInfoV2Listener(this)
        // The handlers are cleared only after unregistering, so no room-info change arrives to
        // refill one that was just reset.
        micPositionHandle.reset()
        roomInfoDispatch.reset()
        lineStreamHandle.destroy()
        roomInfo = null
    }

    override fun onRoomInfoV2Change(roomInfoV2: LpfLiveroomtemplateV2.LiveRoomInfoV2?, timeStamp: Long) {
        // A null update is dropped, so the last good room info and the handlers' state stay as
        // they were.
        if (roomInfoV2 == null) return
        roomInfo = roomInfoV2
        // The same info goes to all three handlers in this order. Only the room dispatch gets the
        // timestamp.
        roomInfoDispatch.updateRoomInfoV2(roomInfoV2, timeStamp)
        micPositionHandle.handleRoomInfoV2(roomInfoV2)
        lineStreamHandle.handleRoomInfoV2(roomInfoV2)
    }

    fun setThunderPlayerView(viewGroup: ViewGroup, lineStreamInfo: LineStreamInfo) =
        setThunderPlayerViewWithAdapter(viewGroup, lineStreamInfo, null)

    fun setThunderPlayerViewWithAdapter(viewGroup: ViewGroup, lineStreamInfo: LineStreamInfo, adapter: ThunderEventAdapter?) {
        LiveLogger.info(TAG, "setThunderPlayerView ${lineStreamInfo.mediaStreamId}/${lineStreamInfo.mediaStreamUid}")
        // The adapter is registered even when the stream id or uid below is missing and no video
        // is added.
        adapter?.let { component.componentContext?.getApi(IBroadcastComponentApi::class.java)?.registerAbsThunderEventListener(it) }
        // A missing id or uid ends the call silently, with no video and no error.
        val streamId = lineStreamInfo.mediaStreamId ?: return
        val streamUid = lineStreamInfo.mediaStreamUid ?: return
        component.componentContext?.getApi(VideoAreaComponentApi::class.java)?.addVideo(streamId, streamUid, viewGroup)
    }

    fun setRoomInfoListener(listenerBuilder: ((RoomInfoV2Listener) -> Unit)?) = roomInfoDispatch.setListenerBuilder(listenerBuilder)

    fun setMicInfoListener(micInfoListener: ((MicInfoListener) -> Unit)?) = micPositionHandle.setMicInfoListener(micInfoListener)

    fun setLineStreamInfoListener(listener: ((AudienceLineStreamInfoListener) -> Unit)?) = lineStreamHandle.setLineStreamInfoListener(listener)

    fun getCdnLineStreamInfo(): List<LineStreamInfo> = lineStreamHandle.getCaches()

    /**
     * Null when the seat handler holds no cache; getMicInfo then answers null and
     * getLiveStatusByUid answers false.
     */
    fun getMicInfos(): HashMap<Int, LpfLiveroomtemplateV2.LiveInterconnectStreamInfo>? = micPositionHandle.getCacheStreamInfos()

    fun getMicInfo(position: Int): LpfLiveroomtemplateV2.LiveInterconnectStreamInfo? = getMicInfos()?.get(position)

    /** Whether the uid holds a seat in the latest room info. */
    fun getLiveStatusByUid(uid: Long): Boolean = getMicInfos()?.values?.any { it.user?.uid == uid } == true

    fun getLiveRoomInfoByUid(uid: Long, callback: IDataCallback<LpfLiveroomtemplateV2.LiveRoomInfoV2>) {
        val info = roomInfo
        // Answers only from the cached info, and only when the uid is the room owner's. For
        // example, uid 5 in a room owned by uid 7 gets onDataNotAvailable with code -1, and no
        // request is made.
        if (info != null && info.owUser?.uid == uid) callback.onDataLoaded(info)
        else callback.onDataNotAvailable(-1, "no room info for $uid")
    }

    fun getLiveRoomInfo(): LpfLiveroomtemplateV2.LiveRoomInfoV2? = roomInfo ?: roomInfoApi()?.getLiveRoomInfoRespV2()

    fun updateLiveRoomInfo() {
        // The stream room id comes from the component manager's view model. A null or empty id
        // skips the refresh.
        val streamRoomId = component.getComponentManager()?.viewModel?.streamRoomId
        if (!streamRoomId.isNullOrEmpty()) roomInfoApi()?.updateLiveRoomInfoRespV2(streamRoomId)
    }

    companion object {
        private const val TAG = "WatchViewModel"
    }
}
