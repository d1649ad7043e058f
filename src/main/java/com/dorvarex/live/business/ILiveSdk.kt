/*
 * Declares the live SDK contract that callers program against. It covers joining the media
 * channel, starting and ending a broadcast, preview and stream publishing, audio and video
 * switches, mic positions and link-mic invites, and room entry and exit. It also gives access to
 * sub-APIs for chat, audience, admin, link mic and room watching. Asynchronous operations report
 * through an IDataCallback typed by the response they yield, while many direct media calls return
 * an Int code instead, some of them nullable.
 */
package com.dorvarex.live.business

import android.view.ViewGroup
import com.thunder.livesdk.ThunderVideoEncoderConfiguration
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect
import com.yy.liveplatform.proto.nano.LpfLiveroomtemplateV2
import com.yy.liveplatform.proto.nano.LpfMedia
import com.yy.liveplatform.proto.nano.LpfUser
import java.util.HashMap
import tv.athena.live.api.IDataCallback
import tv.athena.live.api.admin.AdminApi
import tv.athena.live.api.audience.AudienceApi
import tv.athena.live.api.broadcast.IAudioFilePlayer
import tv.athena.live.api.broadcast.bean.LinkMicParams
import tv.athena.live.api.broadcast.bean.LiveRoomTypeParams
import tv.athena.live.api.broadcast.bean.StartLiveParams
import tv.athena.live.api.channel.IChannelService
import tv.athena.live.api.chatroom.ChatRoomApi
import tv.athena.live.api.link_mic.ILinkMicApi
import tv.athena.live.api.roominfo.RoomInfoApi
import tv.athena.live.api.wath.WatchComponentApi
import tv.athena.live.base.manager.ChannelInfo
import tv.athena.live.basesdk.thunderblotwrapper.ThunderEventAdapter

interface ILiveSdk {

    val commonViewModel: ChannelInfo


    /**
     * The map itself may be null, and a caller holding it can change it. Its Int keys are the same
     * type the mic lookups below take as a position.
     */
    val micInfos: MutableMap<Int, LpfLiveroomtemplateV2.LiveInterconnectStreamInfo>?
    // ***********音视频相关***********

    fun joinMediaChannel(
        uid: Long,
        liveBzType: Int?,
        callBack: IDataCallback<Int>?
    )

    /**
     * 是否已经加入了媒体通道
     */
    fun hasJoinMediaChannel(): Boolean

    /**
     * The player is nullable, so callers must handle a null result before using it.
     */
    fun getAudioFilePlayer(): IAudioFilePlayer?

    fun getMicPositionByUid(uid: Long): Int

    /**
     * Returns null when there is no stream info for the given position.
     */
    fun getMicInfo(position: Int): LpfLiveroomtemplateV2.LiveInterconnectStreamInfo?

    fun getMicUserInfo(position: Int): LpfUser.UserInfo?

    fun isMicConnect(position: Int): Boolean
    /**
     * 开始直播
     *
     * @param liveBzType 直播的业务类型
     */
    fun startLive(extend: String? , liveBzType: Int, callback: IDataCallback<Int>?)


    /**
     * Takes only a StartLiveParams and no callback, unlike startLive with extend, liveBzType and
     * callback. The same parameter type is also accepted by the startLive overload at the end.
     */
    fun startLiveV2(liveParams: StartLiveParams)

    /**
     * 结束直播
     */
    fun stopLive()

    /**
     * 设置预览控件的图层级别,避免被其他控件挡住
     */
    fun setPreviewZOrderOnTop(top: Boolean)


    /**
     * props is nullable here, while the three-argument sendMessageToSelf overload requires a
     * non-null map and the two-argument one takes none.
     */
    fun sendMessage(type: Int, message: String, props: HashMap<String, String>?)

    fun sendMessageToSelf(type: Int, message: String)

    fun sendMessageToSelf(
        type: Int,
        message: String,
        props: HashMap<String, String>
    )

    /**
     * Takes the whole room info object and reports an Int result through a callback that may be
     * null.
     */
    fun tempBindLiveInfo(
        liveRoomInfoV2: LpfLiveroomtemplateV2.LiveRoomInfoV2,
        callBack: IDataCallback<Int>?
    )

    /**
     * Takes the same pair of parameters as bindLiveInfoAndAcceptInvite and has no callback, so any
     * result has to arrive some other way.
     */
    fun bindLiveInfoAndSendInvite(
        liveParams: StartLiveParams,
        linkMicParams: LinkMicParams
    )


    fun bindLiveInfoAndAcceptInvite(
        liveParams: StartLiveParams,
        linkMicParams: LinkMicParams
    )

    /**
     * @param extend 透传的参数
     */
    fun unBindLiveInfo(
        extend: String? = null,
        callBack: IDataCallback<Int>? = null,
        isLeaveRoom: Boolean = true
    )
    /**
     * 注册监听音视频
     */
    fun registerAbsThunderEventListener(listener: ThunderEventAdapter)

    /**
     * Takes the same ThunderEventAdapter type as the register call, so a listener added there can
     * be removed by passing it back.
     */
    fun unRegisterAbsThunderEventListener(listener: ThunderEventAdapter)

    /**
     * The callback is non-null here and receives the typed ChangeLiveRoomTypeResp rather than an
     * Int code.
     */
    fun changeLiveRoomType(
        params: LiveRoomTypeParams,
        callBack: IDataCallback<LpfMedia.ChangeLiveRoomTypeResp>
    )

    /**
     * 只是更改模式
     */
    fun changeLiveMediaType(
        mediaType: Int,
        targetUid: Long,
        callBack: IDataCallback<LpfMedia.UpdateMediaTypeResp>
    )

    /**
     * 解绑直播并取消邀请
     * @param extend 透传的参数
     */
    fun unBindLiveInfoAndCancelInviteReq(
        inviteUid: Long,
        inviteSid: Long,
        businessType: Int,
        extend: String?,
        callBack: IDataCallback<Int>?
    )
    /**
     * 启动预览
     */
    fun startPreview(viewGroup: ViewGroup)

    /**
     * Takes no view, unlike startPreview, which needs the ViewGroup to show the preview in.
     */
    fun stopPreview()

    fun setAudioSourceType(mode: Int)

    /**
     * The result is a nullable Int, so callers must handle null as well as a numeric code. setArea
     * and the stop-stream switches below work the same way.
     */
    fun setVideoEncoderConfig(yyVideoConfig: ThunderVideoEncoderConfiguration): Int?

    fun startPublishStream(): Int

    /**
     * Like startPublishStream, this returns a non-null Int, unlike the nullable setters around it.
     */
    fun stopPublishStream(): Int

    fun setArea(area: Int): Int?

    /**
     * 开启/关闭本地视频流发送
     */
    fun stopLocalVideoStream(stop: Boolean): Int?


    /**
     * 停止所有视频流的接收
     */
    fun stopAllRemoteVideoStreams(stop: Boolean): Int?

    /**
     * 停止所有音频流的接收
     */
    fun stopAllRemoteAudioStreams(stop: Boolean): Int?

    fun setAudioConfig(profile: Int, commutMode: Int, scenarioMode: Int): Int

    fun enableAudio(isEnable: Boolean)

    /**
     * 是否静音
     * @param stop Boolean
     */
    fun stopRemoteAudioStream(uid: String, stop: Boolean): Int?

    /** 设置麦位发生的变更  */
    fun setMicChangeListener()

    /**
     * 切换前后摄像头
     *
     * @param bFront 是否切换至前置摄像头
     */
    fun switchCamera(bFront: Boolean)

    /**
     * Here extend and the callback are both non-null, and the uid and sid are Long values.
     */
    fun sendInviteReq(
        inviteUid: Long,
        inviteSid: Long,
        position: Int,
        businessType: Int,
        extend: String,
        callback: IDataCallback<LpfLiveinterconnect.InviteLiveInterconnectResp>
    )

    /**
     *开启连麦
     */
    fun linkMic(sid: String, remoteUid: String, viewContainer: ViewGroup, businessType: Int)

    /**
     * 添加视频
     */
    fun addVideo(sid: String, remoteUid: String, viewContainer: ViewGroup)

    /**
     * 移除视频
     */
    fun removeVideo(sid: String, remoteUid: String)


    /**
     * Takes sid and remoteUid as String, as linkMic, addVideo and removeVideo do. The invite and
     * position calls take Long ids, so callers may need to convert between the two.
     */
    fun offMic(sid: String, remoteUid: String, businessType: Int)
    /**
     *操作麦位
     */
    fun opLivePositionReq(
        opUid: Long,
        opPosition: Int,
        opObject: Int,
        opType: Int,
        callBack: IDataCallback<LpfLiveinterconnect.OpLivePositionResp>?
    )
    
    /**
     * 同意开启连麦
     */
    fun acceptInviteLiveInterconnectReq(
        replyInviteUserInfo: LpfLiveinterconnect.LiveInterconnectInfo,
        businessType: Int,
        position: Int,
        callBack: IDataCallback<LpfLiveinterconnect.ReplyInviteLiveInterconnectResp>
    )

    /**
     * 关闭开启连麦
     */
    fun closeLiveInterconnectReq(
        closeUid: Long,
        businessType: Int,
        callback: IDataCallback<LpfLiveinterconnect.CloseLiveInterconnectResp>
    )

    /**
     * @deprecated 请使用WatcherApi订阅房间事件
     */
    @get:Deprecated("请使用WatcherApi订阅房间事件")
    val roomInfoApi: RoomInfoApi


    /**
     * Every identity, title and credential argument is non-null; only the callback may be null.
     */
    fun entranceRoom(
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
    )

    fun takeMic(uid: Long, isEnable: Boolean, businessType: Int)

    /**
     * This overload takes Long ids and an anchor uid, while the next one takes the uid and a
     * String sid.
     */
    fun leaveRoom(uid: Long, anchorUid: Long, sid: Long)


    fun leaveRoom(uid: Long, sid: String)

    // ***********业务服务支持类***********
    fun getChatRoomApi(): ChatRoomApi

    /**
     * getAudienceApi and getAdminApi may return null, whereas getChatRoomApi and getLinkMicApi are
     * declared non-null.
     */
    fun getAudienceApi(): AudienceApi?

    fun getAdminApi(): AdminApi?

    fun getLinkMicApi(): ILinkMicApi



    val watcherApi: WatchComponentApi

    /**
     * Overloads the three-argument startLive on its parameter list, taking the same
     * StartLiveParams as startLiveV2.
     */
    fun startLive(startLiveParams: StartLiveParams)

}
