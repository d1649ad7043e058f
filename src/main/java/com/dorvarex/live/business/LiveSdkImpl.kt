/*
 * Implements ILiveSdk as a thin adapter that forwards each call to the component APIs in the
 * ComponentApiHolder it is given, or to channel services looked up through Axis at call time.
 * Preview, publishing, audio, camera and stream-control calls go to the holder's broadcast
 * component API. Link-mic and invite calls go to iLinkMicApi, and mic-seat queries read from
 * watcherApi. Chat messages go through the chat room API and carry the current user id. The class
 * holds no state besides the holder, so every result is whatever those APIs return when the call
 * is made.
 */
package com.dorvarex.live.business

import android.view.ViewGroup
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.util.DateUtil
import com.dorvarex.callme.framework.util.UserIdUtils
import com.dorvarex.live.athena.ComponentApiHolder
import com.thunder.livesdk.ThunderVideoEncoderConfiguration
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect
import com.yy.liveplatform.proto.nano.LpfLiveroomtemplateV2
import com.yy.liveplatform.proto.nano.LpfMedia
import com.yy.liveplatform.proto.nano.LpfUser
import java.util.HashMap
import tv.athena.auth.api.AccountProvider
import tv.athena.core.axis.Axis
import tv.athena.live.api.IDataCallback
import tv.athena.live.api.admin.AdminApi
import tv.athena.live.api.audience.AudienceApi
import tv.athena.live.api.broadcast.IAudioFilePlayer
import tv.athena.live.api.broadcast.bean.LinkMicParams
import tv.athena.live.api.broadcast.bean.LiveRoomTypeParams
import tv.athena.live.api.broadcast.bean.StartLiveParams
import tv.athena.live.api.channel.IChannelService
import tv.athena.live.api.channel.IMediaChannelService
import tv.athena.live.api.chatroom.ChatRoomApi
import tv.athena.live.api.link_mic.ILinkMicApi
import tv.athena.live.api.roominfo.RoomInfoApi
import tv.athena.live.api.wath.WatchComponentApi
import tv.athena.live.base.manager.ChannelInfo
import tv.athena.live.basesdk.thunderblotwrapper.IThunderBlotApi
import tv.athena.live.basesdk.thunderblotwrapper.ThunderEventAdapter

/**
 * The suppression covers the casts from IDataCallback<Int> to IDataCallback<Int?> below; generic
 * arguments are erased at runtime, so these casts do not fail when they are made.
 */
@Suppress("UNCHECKED_CAST")
class LiveSdkImpl(private val mLiveSDKManager: ComponentApiHolder) : ILiveSdk {

    /**
     * Log tag for the bind and unbind messages written before those calls are forwarded.
     */
    private val tag = "LiveSdkImpl"

    override val commonViewModel: ChannelInfo
        get() = mLiveSDKManager.commonViewModel

    override fun getLinkMicApi(): ILinkMicApi = mLiveSDKManager.iLinkMicApi

    override val roomInfoApi: RoomInfoApi get() = mLiveSDKManager.roomInfoApi

    override val watcherApi: WatchComponentApi get() = mLiveSDKManager.watcherApi

    override fun getChatRoomApi(): ChatRoomApi = mLiveSDKManager.chatRoomApi

    override fun getAdminApi(): AdminApi? = mLiveSDKManager.getAdminApi2()

    override fun getAudienceApi(): AudienceApi? = mLiveSDKManager.getAudienceApi2()

    override fun startPreview(viewGroup: ViewGroup) = mLiveSDKManager.getBroadcastComponentApi().startPreview(viewGroup)

    override fun setPreviewZOrderOnTop(top: Boolean) {
        mLiveSDKManager.getBroadcastComponentApi().setPreviewZOrderOnTop(top)
    }

    override fun stopPreview() = mLiveSDKManager.getBroadcastComponentApi().stopPreview()

    /**
     * The media channel service is looked up through Axis on every call; if none is registered,
     * nothing happens and callBack is never invoked. The third and fourth arguments are fixed at
     * null and 1.
     */
    override fun joinMediaChannel(uid: Long, liveBzType: Int?, callBack: IDataCallback<Int>?) {
        val mediaChannelService = Axis.getService(IMediaChannelService::class.java)
        mediaChannelService?.joinMediaChannel(uid, liveBzType, null, 1, callBack)
    }

    /**
     * Returns false both when the media channel was not joined and when no IChannelService
     * implementation is registered with Axis.
     */
    override fun hasJoinMediaChannel(): Boolean {
        val mediaChannelService = Axis.getService(IMediaChannelService::class.java)
        return mediaChannelService?.hasJoinMediaChannel() ?: false
    }

    override fun bindLiveInfoAndAcceptInvite(liveParams: StartLiveParams, linkMicParams: LinkMicParams) {
        // Logs the current time from DateUtil before forwarding, so the start of the bind can be
        // matched against later log lines.
        LogHelper.logError(tag, "start bindLiveInfoAndAcceptInvite, [beijingTime: ${DateUtil.getNowDate()}]")
        mLiveSDKManager.getBroadcastComponentApi().bindLiveInfoAndAcceptInvite(liveParams, linkMicParams)
    }

    override fun bindLiveInfoAndSendInvite(liveParams: StartLiveParams, linkMicParams: LinkMicParams) {
        LogHelper.logError(tag, "start bindLiveInfoAndSendInvite, [beijingTime: ${DateUtil.getNowDate()}]")
        mLiveSDKManager.getBroadcastComponentApi().bindLiveInfoAndSendInvite(liveParams, linkMicParams)
    }

    override fun tempBindLiveInfo(liveRoomInfoV2: LpfLiveroomtemplateV2.LiveRoomInfoV2, callBack: IDataCallback<Int>?) {
        // The callback is passed as the nullable-Int form that the broadcast API declares; the
        // cast changes only the static type.
        mLiveSDKManager.getBroadcastComponentApi().tempBindLiveInfo(liveRoomInfoV2, callBack as IDataCallback<Int?>?)
    }

    override fun unBindLiveInfoAndCancelInviteReq(
        inviteUid: Long,
        inviteSid: Long,
        businessType: Int,
        extend: String?,
        callBack: IDataCallback<Int>?
    ) {
        mLiveSDKManager.getBroadcastComponentApi()
            .unBindLiveInfoAndCancelInviteReq(inviteUid, inviteSid, businessType, extend, callBack as IDataCallback<Int?>?)
    }

    override fun startPublishStream(): Int = mLiveSDKManager.getBroadcastComponentApi().startPublishStream()

    override fun stopPublishStream(): Int = mLiveSDKManager.getBroadcastComponentApi().stopPublishStream()

    /**
     * isLeaveRoom is passed straight through, so whether the room is also left is decided by the
     * broadcast API.
     */
    override fun unBindLiveInfo(extend: String?, callBack: IDataCallback<Int>?, isLeaveRoom: Boolean) {
        LogHelper.logError(tag, "start unBindLiveInfo, [beijingTime: ${DateUtil.getNowDate()}]")
        mLiveSDKManager.getBroadcastComponentApi().unBindLiveInfo(extend, callBack as IDataCallback<Int?>?, isLeaveRoom)
    }

    /**
     * This overload fills the first two startLive arguments with empty strings and forwards only
     * extend, liveBzType and the callback; the StartLiveParams overloads let the caller supply all
     * the values.
     */
    override fun startLive(extend: String?, liveBzType: Int, callback: IDataCallback<Int>?) {
        mLiveSDKManager.getBroadcastComponentApi().startLive("", "", extend, liveBzType, callback as IDataCallback<Int?>?)
    }

    override fun startLive(startLiveParams: StartLiveParams) {
        mLiveSDKManager.getBroadcastComponentApi().startLive(startLiveParams)
    }

    override fun startLiveV2(liveParams: StartLiveParams) {
        mLiveSDKManager.getBroadcastComponentApi().startLiveV2(liveParams)
    }

    override fun stopLive() = mLiveSDKManager.getBroadcastComponentApi().stopLive()

    /**
     * A null result from the broadcast API is returned unchanged, as it is for the other Int?
     * stream-control methods below.
     */
    override fun setVideoEncoderConfig(yyVideoConfig: ThunderVideoEncoderConfiguration): Int? =
        mLiveSDKManager.getBroadcastComponentApi().setVideoEncoderConfig(yyVideoConfig)

    override fun registerAbsThunderEventListener(listener: ThunderEventAdapter) =
        mLiveSDKManager.getBroadcastComponentApi().registerAbsThunderEventListener(listener)

    override fun unRegisterAbsThunderEventListener(listener: ThunderEventAdapter) =
        mLiveSDKManager.getBroadcastComponentApi().unRegisterAbsThunderEventListener(listener)


    override fun stopLocalVideoStream(stop: Boolean): Int? =
        mLiveSDKManager.getBroadcastComponentApi().stopLocalVideoStream(stop)

    override fun stopAllRemoteAudioStreams(stop: Boolean): Int? =
        mLiveSDKManager.getBroadcastComponentApi().stopAllRemoteAudioStreams(stop)

    override fun stopRemoteAudioStream(uid: String, stop: Boolean): Int? =
        mLiveSDKManager.getBroadcastComponentApi().stopRemoteAudioStream(uid, stop)

    override fun stopAllRemoteVideoStreams(stop: Boolean): Int? =
        mLiveSDKManager.getBroadcastComponentApi().stopAllRemoteVideoStreams(stop)

    override fun setArea(area: Int): Int? =
        mLiveSDKManager.getBroadcastComponentApi().setArea(area)

    /**
     * Falls back to the uid as text when value is null or empty. For example, uid 42 with value ""
     * gives "42", and uid 42 with value "abc" gives "abc".
     */
    private fun nonEmptyOrUid(uid: Long, value: String?): String {
        return value?.takeIf {
            it.isNotEmpty()
        } ?: uid.toString()
    }

    /**
     * Forwards only uid and sid to leaveChannel; if no IChannelService is registered, the call
     * does nothing.
     */
    override fun leaveRoom(uid: Long, anchorUid: Long, sid: Long) {
        val channelService = Axis.getService(IChannelService::class.java)
        channelService?.leaveChannel(uid,sid)
    }

    /**
     * Goes through the video area API without a business type, while linkMic below goes through
     * the link-mic API and passes one.
     */
    override fun addVideo(sid: String, remoteUid: String, viewContainer: ViewGroup) {
        mLiveSDKManager.getVideoAreaComponentApi2().addVideo(sid, remoteUid, viewContainer)
    }

    override fun removeVideo(sid: String, remoteUid: String) {
        mLiveSDKManager.getVideoAreaComponentApi2().removeVideo(sid, remoteUid)
    }

    override fun linkMic(sid: String, remoteUid: String, viewContainer: ViewGroup, businessType: Int) {
        mLiveSDKManager.iLinkMicApi.addVideo(
            sid, remoteUid, viewContainer, businessType
        )
    }

    override fun offMic(sid: String, remoteUid: String, businessType: Int) {
        mLiveSDKManager.iLinkMicApi.removeVideo(sid, remoteUid, businessType)
    }

    override fun takeMic(uid: Long, isEnable: Boolean, businessType: Int) {
        // The link-mic API takes the uid as a string, so the Long is converted; the trailing
        // argument is fixed at null.
        mLiveSDKManager.iLinkMicApi.takeMic(uid.toString(), isEnable, businessType, null)
    }

    override fun acceptInviteLiveInterconnectReq(
        replyInviteUserInfo: LpfLiveinterconnect.LiveInterconnectInfo, businessType: Int, position: Int,
        callBack: IDataCallback<LpfLiveinterconnect.ReplyInviteLiveInterconnectResp>
    ) {
        // The single position is wrapped in a one-element array, so position 2 is sent as [2]; an
        // empty string fills the argument between the positions and the callback.
        mLiveSDKManager.iLinkMicApi.acceptInviteLiveInterconnectReq(replyInviteUserInfo, businessType, intArrayOf(position), "", callBack)
    }

    override fun sendInviteReq(
        inviteUid: Long, inviteSid: Long, position: Int, businessType: Int, extend: String,
        callback: IDataCallback<LpfLiveinterconnect.InviteLiveInterconnectResp>
    ) {
        // As in acceptInviteLiveInterconnectReq, the one position becomes a single-element array
        // of open positions.
        val openPositions = intArrayOf(position)
        mLiveSDKManager.iLinkMicApi.sendInviteReq(inviteUid, inviteSid, openPositions, businessType, extend, callback)
    }

    override fun entranceRoom(
        uid: Long,
        userName: String,
        sid: Long,
        channelTitle: String,
        streamerId: Long,
        streamerNickName: String,
        option: Boolean,
        password: String,
        token: String,
        positionToken: String,
        callback: IDataCallback<IChannelService.EnterChannelResult>?
    ) {
        val channelService = Axis.getService(IChannelService::class.java)
        // Forwards uid, userName, sid, password, token and positionToken, with an empty string in
        // the next slot and the callback passed by name. If no IChannelService is registered,
        // nothing happens and the callback is not called.
        channelService?.entranceChannel(uid,userName,sid,password,token,positionToken,"",callback = callback)
    }

    override fun getAudioFilePlayer(): IAudioFilePlayer? {
        return mLiveSDKManager.getBroadcastComponentApi().getAudioFilePlayer()
    }

    override fun closeLiveInterconnectReq(
        closeUid: Long, businessType: Int, callback: IDataCallback<LpfLiveinterconnect.CloseLiveInterconnectResp>
    ) {
        mLiveSDKManager.iLinkMicApi.closeLiveInterconnectReq(closeUid, businessType, callback)
    }

    override fun opLivePositionReq(
        opUid: Long, opPosition: Int, opObject: Int, opType: Int, callBack: IDataCallback<LpfLiveinterconnect.OpLivePositionResp>?
    ) {
        mLiveSDKManager.iLinkMicApi?.opLivePositionReq(opUid, opPosition, opObject, opType, callBack)
    }

    override fun enableAudio(isEnable: Boolean) {
        mLiveSDKManager.getBroadcastComponentApi().stopLocalAudioStream(isEnable)
    }

    override fun changeLiveMediaType(
        mediaType: Int, targetUid: Long, callBack: IDataCallback<LpfMedia.UpdateMediaTypeResp>
    ) {
        mLiveSDKManager.getBroadcastComponentApi().changeLiveMediaType(mediaType, targetUid, callBack)
    }

    /**
     * Returns null when watcherApi has no stream info for that position.
     */
    override fun getMicInfo(position: Int): LpfLiveroomtemplateV2.LiveInterconnectStreamInfo? {
        return mLiveSDKManager.watcherApi.getMicInfo(position)
    }

    override val micInfos: MutableMap<Int, LpfLiveroomtemplateV2.LiveInterconnectStreamInfo>?
        get() = mLiveSDKManager.watcherApi.getMicInfos()

    /**
     * A seat counts as connected only when its info exists and liveStatus equals 1, so a missing
     * position gives false.
     */
    override fun isMicConnect(position: Int): Boolean {
        val info = getMicInfo(position)
        return info != null && info.liveStatus == 1
    }

    /**
     * Null when the position has no info or the info carries no user.
     */
    override fun getMicUserInfo(position: Int): LpfUser.UserInfo? {
        val info = getMicInfo(position)
        return info?.user
    }

    /**
     * Scans the map's keys in iteration order and returns the first position whose user uid
     * matches. It returns -1 when the map is null or empty or when no user matches. For example,
     * with {0: uid 10, 3: uid 20}, uid 20 gives 3 and uid 30 gives -1.
     */
    override fun getMicPositionByUid(uid: Long): Int {
        val map = micInfos
        map?.let {
            it.keys.forEach { position ->
                val info = it[position]
                val user = info?.user
                // Entries with a null info or user are skipped, because user?.uid is then null and
                // never equals uid. The return is non-local: it leaves getMicPositionByUid itself,
                // not just the forEach lambda.
                if (user?.uid == uid) return position
            }
        }
        return -1
    }

    override fun sendMessageToSelf(type: Int, message: String) {
        // The sender is the current user id from UserIdUtils; the three trailing arguments are
        // null.
        getChatRoomApi().sendMessageToSelf(type, UserIdUtils.getUserId(), message, null,null,null)
    }

    /**
     * Same as the overload above, but props is passed in the fourth slot instead of null.
     */
    override fun sendMessageToSelf(type: Int, message: String, props: HashMap<String, String>) {
        getChatRoomApi().sendMessageToSelf(type, UserIdUtils.getUserId(), message, props,null,null)
    }

    /**
     * The display name is the current account name, or the user id as text when the name is null
     * or empty.
     */
    override fun sendMessage(type: Int, message: String, props: HashMap<String, String>?) {
        getChatRoomApi().sendMessage(
            type,
            UserIdUtils.getUserId(),
            nonEmptyOrUid(UserIdUtils.getUserId(), AccountProvider.currentAccount.name),
            message,
            props,
            null
        )
    }

    override fun changeLiveRoomType(params: LiveRoomTypeParams, callBack: IDataCallback<LpfMedia.ChangeLiveRoomTypeResp>) {
        mLiveSDKManager.getBroadcastComponentApi().changeLiveRoomType(params, callBack)
    }

    override fun leaveRoom(uid: Long, sid: String) {
        mLiveSDKManager.joinRoom(uid, sid)
    }

    /**
     * Both casts are safe casts, so if the broadcast API does not implement IThunderBlotApi, both
     * calls are skipped without error. Capture volume and audio volume indications are set with
     * the same four arguments.
     */
    override fun setMicChangeListener() {
        (mLiveSDKManager.getBroadcastComponentApi() as? IThunderBlotApi)
            ?.enableCaptureVolumeIndication(1500, Int.MAX_VALUE, Int.MAX_VALUE, 0)
        (mLiveSDKManager.getBroadcastComponentApi() as? IThunderBlotApi)
            ?.enableAudioVolumeIndication(1500, Int.MAX_VALUE, Int.MAX_VALUE, 0)
    }

    override fun setAudioSourceType(mode: Int) {
        mLiveSDKManager.getBroadcastComponentApi().setAudioSourceType(mode)
    }

    /**
     * A null result from the broadcast API is reported as 0, so callers cannot tell it apart from
     * a returned 0.
     */
    override fun setAudioConfig(profile: Int, commutMode: Int, scenarioMode: Int): Int {
        return mLiveSDKManager.getBroadcastComponentApi().setAudioConfig(profile, commutMode, scenarioMode)?.toInt() ?: 0
    }

    /**
     * bFront is forwarded as is to switchFrontCamera.
     */
    override fun switchCamera(bFront: Boolean) {
        mLiveSDKManager.getBroadcastComponentApi().switchFrontCamera(bFront)
    }
}
