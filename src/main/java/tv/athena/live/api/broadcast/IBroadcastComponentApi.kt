// Stand-in for the maker's live SDK broadcast api (tv.athena.live.api.broadcast; not served by any registry).
// Kept with the project's sources because it names the project's broadcast beans.
package tv.athena.live.api.broadcast

import android.view.ViewGroup
import com.thunder.livesdk.ThunderVideoEncoderConfiguration
import com.yy.liveplatform.proto.nano.LpfLiveroomtemplateV2
import com.yy.liveplatform.proto.nano.LpfMedia
import tv.athena.live.api.IDataCallback
import tv.athena.live.api.broadcast.bean.LinkMicParams
import tv.athena.live.api.broadcast.bean.LiveRoomTypeParams
import tv.athena.live.api.broadcast.bean.StartLiveParams
import tv.athena.live.base.arch.IComponentApi
import tv.athena.live.basesdk.thunderblotwrapper.ThunderEventAdapter

/** Going live as host: preview, publish, bind live info with link-mic invites, and engine controls. */
interface IBroadcastComponentApi : IComponentApi {
    fun onDestroy()
    /**
     * There are four stopLive overloads. The shorter ones leave out the extend string, the
     * callback or the media-room choice, and each implementation decides the values used for them.
     */
    fun stopLive()
    fun stopLive(callback: IDataCallback<LpfMedia.EndLiveResp>?)
    fun stopLive(extend: String?, callback: IDataCallback<LpfMedia.EndLiveResp>?)
    /**
     * Only this overload takes isLeaveMediaRoom. The callback may be null and receives an
     * LpfMedia.EndLiveResp.
     */
    fun stopLive(extend: String?, isLeaveMediaRoom: Boolean, callback: IDataCallback<LpfMedia.EndLiveResp>?)
    fun startPreview(viewGroup: ViewGroup?)
    /**
     * Takes a whole LiveRoomInfoV2. The nullable callback receives a nullable Int.
     */
    fun tempBindLiveInfo(liveRoomInfoV2: LpfLiveroomtemplateV2.LiveRoomInfoV2, callBack: IDataCallback<Int?>?)
    /**
     * This method and the next both pair StartLiveParams with LinkMicParams and return nothing.
     * Any result has to come another way.
     */
    fun bindLiveInfoAndSendInvite(liveParams: StartLiveParams, linkMicParams: LinkMicParams)
    fun bindLiveInfoAndAcceptInvite(liveParams: StartLiveParams, linkMicParams: LinkMicParams)
    fun unBindLiveInfo(extend: String?, callBack: IDataCallback<Int?>?, isLeaveRoom: Boolean)
    /**
     * The invite to cancel is named by inviteUid, inviteSid and businessType.
     */
    fun unBindLiveInfoAndCancelInviteReq(inviteUid: Long, inviteSid: Long, businessType: Int, extend: String?, callBack: IDataCallback<Int?>?)
    /**
     * The default of 2 for audioSourceType applies to Kotlin callers only. Java callers must pass
     * all six arguments.
     */
    fun startLive(title: String, coverUrl: String, extend: String?, liveBzType: Int, callBack: IDataCallback<Int?>?, audioSourceType: Int? = 2)
    fun startLive(startLiveParams: StartLiveParams)
    /**
     * Takes the same StartLiveParams as the single-argument startLive. Only the name tells them
     * apart.
     */
    fun startLiveV2(liveParams: StartLiveParams)
    fun uploadCoverUrl(imagePath: String, callback: IDataCallback<String?>?)
    fun switchCamera()
    /**
     * Listeners are removed by the same ThunderEventAdapter instance that was registered.
     * unRegisterAll removes every one of them.
     */
    fun registerAbsThunderEventListener(listener: ThunderEventAdapter)
    fun unRegisterAbsThunderEventListener(listener: ThunderEventAdapter)
    fun unRegisterAllAbsThunderEventListener()
    fun stopPreview()
    fun setPreviewZOrderOnTop(onTop: Boolean)
    fun switchLocalVideoContainer(viewGroup: ViewGroup?)
    fun takeMic(isEnable: Boolean)
    fun enableAudio(isEnable: Boolean)
    /**
     * The result is nullable, so callers must handle the case of no player.
     */
    fun getAudioFilePlayer(): IAudioFilePlayer?
    fun destroyAudioPlayer()
    /**
     * Unlike most callbacks here, this one is non-null.
     */
    fun checkLivePermission(liveBzType: Int, callBack: IDataCallback<LpfMedia.CheckLivePermissionResp?>)
    /**
     * Both the flag and a nullable listener are passed in one call.
     */
    fun observeLivePublishQuality(startReport: Boolean, iLivePublishQualityListener: ILivePublishQualityListener?)
    fun isPushToCDN(mediaType: Int?, push: Boolean)
    fun changeLiveRoomType(params: LiveRoomTypeParams, callBack: IDataCallback<LpfMedia.ChangeLiveRoomTypeResp>)
    fun changeLiveMediaType(mediaType: Int, targetUid: Long, callBack: IDataCallback<LpfMedia.UpdateMediaTypeResp>)
    /**
     * Returns a plain Int here, while the engine setters below return Int? and may give null.
     */
    fun startPublishStream(): Int
    fun stopPublishStream(): Int
    fun destroyView()
    fun setArea(area: Int): Int?
    fun setAudioConfig(profile: Int, commutMode: Int, scenarioMode: Int): Int?
    fun setAudioSourceType(mode: Int)
    /**
     * The encoder configuration is a Thunder SDK type, passed as it is.
     */
    fun setVideoEncoderConfig(yyVideoConfig: ThunderVideoEncoderConfiguration): Int?
    fun stopAllRemoteAudioStreams(stop: Boolean): Int?
    fun stopAllRemoteVideoStreams(stop: Boolean): Int?
    fun stopLocalAudioStream(stop: Boolean): Int?
    fun stopLocalVideoStream(stop: Boolean): Int?
    fun stopRemoteAudioStream(uid: String, stop: Boolean): Int?
    fun switchFrontCamera(bFront: Boolean): Int?
}
