package tv.athena.live.component.business.broadcasting

import com.yy.liveplatform.proto.nano.LpfLiveroomtemplateV2
import com.yy.liveplatform.proto.nano.LpfMedia
import tv.athena.live.api.IDataCallback
import tv.athena.live.api.broadcast.bean.LinkMicParams
import tv.athena.live.api.broadcast.bean.LiveRoomTypeParams
import tv.athena.live.api.broadcast.bean.StartLiveParams

/**
 * Contract for starting, binding, stopping and tuning a live broadcast, with results reported
 * through IDataCallback. In BroadcastSdkImpl, setComponent must be called before any method that
 * uses the engine, and onDestroy ends that use.
 */
interface IBroadcast {

    fun uploadCoverUrl(imagePath: String, callback: IDataCallback<String>?)

    /**
     * audioSourceType is passed on to the engine, and the callback receives the result code of
     * starting the publish stream.
     */
    fun startLive(
        title: String,
        coverUrl: String,
        extend: String?,
        liveBzType: Int,
        audioSourceType: Int,
        callBack: IDataCallback<Int>?
    )

    /**
     * Gives the implementation its component, from which it takes manager state and the engine
     * handle.
     */
    fun setComponent(component: BroadcastComponent)

    fun checkLivePermission(liveBzType: Int, callBack: IDataCallback<LpfMedia.CheckLivePermissionResp>)

    fun tempBindLiveInfo(liveRoomInfoV2: LpfLiveroomtemplateV2.LiveRoomInfoV2, callBack: IDataCallback<Int>?)

    fun bindLiveInfoAndSendInvite(liveParams: StartLiveParams, linkMicParams: LinkMicParams)

    fun bindLiveInfoAndAcceptInvite(liveParams: StartLiveParams, linkMicParams: LinkMicParams)

    fun startLive(params: StartLiveParams)

    /**
     * When isLeaveMediaRoom is false, the media room is kept after the broadcast stops.
     */
    fun stopLive(
        extend: String?,
        isLeaveMediaRoom: Boolean,
        callback: IDataCallback<LpfMedia.EndLiveResp>?
    )

    /**
     * Both return an integer result code that callers such as startLive pass to their callback.
     */
    fun startPublishStream(): Int

    fun stopPublishStream(): Int

    fun startLiveV2(liveParams: StartLiveParams)

    /**
     * With the defaults, a caller passes nothing, gets no callback, and leaves the room.
     */
    fun unBindLiveInfo(extend: String? = null, callBack: IDataCallback<Int>? = null, isLeaveRoom: Boolean = true)

    fun unBindLiveInfoAndCancelInviteReq(
        inviteUid: Long,
        inviteSid: Long,
        businessType: Int,
        extend: String?,
        callBack: IDataCallback<Int>?
    )

    fun changeLiveRoomType(params: LiveRoomTypeParams, callBack: IDataCallback<LpfMedia.ChangeLiveRoomTypeResp>)

    fun changeLiveMediaType(mediaType: Int, targetUid: Long, callBack: IDataCallback<LpfMedia.UpdateMediaTypeResp>)

    fun onDestroy()

    /**
     * true resumes publishing and timing, and false mutes local media.
     */
    fun takeMic(isEnable: Boolean)
}
