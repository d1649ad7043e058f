package com.dorvarex.live2

import androidx.lifecycle.MutableLiveData
import com.dorvarex.callme.framework.viewmodle.BaseViewModel
import com.dorvarex.live.athena.ComponentApiHolder
import com.dorvarex.live.athena.ComponentRegistry
import com.dorvarex.live.business.LiveSdkImpl
import com.dorvarex.live2.api.bean.LiveRoomUserInfo
import com.dorvarex.live2.api.bean.MemberOnMicStatus
import com.dorvarex.live2.api.bean.MyMicStatus
import com.dorvarex.live2.bean.LiveRoomInfoDetail
import tv.athena.live.api.channel.IChannelService
import tv.athena.live.base.manager.ChannelInfo
import tv.athena.revenue.api.event.GiftBroadcastInfoEvent
import tv.athena.service.api.event.ServiceBroadcastEvent
import tv.athena.service.api.event.ServiceUnicastEvent
import com.selnovel.service.channel.ChannelService
import com.selnovel.service.channel.DlThrowable
import com.selnovel.service.channel.IMessageCallback3
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.basic.SingleLiveEvent
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.live.business.ILiveSdk
import com.dorvarex.live2.api.bean.EmptyDTO
import com.google.gson.JsonElement as h
import com.yy.liveplatform.proto.nano.LpfLiveinfo
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect
import com.yy.liveplatform.proto.nano.LpfLiveroomtemplateV2
import com.yy.liveplatform.proto.nano.LpfUser
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer
import org.json.JSONObject
import tv.athena.live.api.IDataCallback
import tv.athena.live.api.wath.LiveStatus
import tv.athena.live.api.wath.MicInfoListener
import tv.athena.live.api.wath.MicInfoV2
import tv.athena.live.api.wath.bean.LineStreamInfo
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage
import com.dorvarex.callme.common.proto.nano.CommonPbConfig.PbMessage
import com.dorvarex.callme.framework.util.UserIdUtils
import com.dorvarex.live2.api.bean.ApplyInterSummaryInfoVO
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.yy.liveplatform.proto.nano.LpfMedia
import tv.athena.live.api.wath.RoomInfoV2Listener

@Suppress("NON_EXHAUSTIVE_WHEN", "DEPRECATION", "UNUSED_PARAMETER")
class MultiLiveViewModel : BaseViewModel() {

    companion object {
        private const val TAG = "MultiLiveViewModel"
    }

    internal var mLiveSdkImpl: ILiveSdk? = null

    // region room params (MultiLiveActivity fills them from LiveRoomParams)
    var targetSid: Long = 0L                    // 要进入的房间
    var roomKey: String? = null                 // 进房token
    var forceOnMic: Boolean = false             // 进房后直接上麦
    var receivedInviteMessage: ByteArray? = null // 上麦邀请
    var connectedOnMic: Boolean = false         // 开播进房,已在麦上
    var roomType: Int = 0                       // 房间业务类型
    val uiTypeLiveData = MutableLiveData<Int>()
    // endregion

    /**
     * Start time of the room's current live, set by the first room template (see
     * RoomTemplateHandler).
     */
    var lastLiveTime: Long = 0L

    /**
     * Cleared (null emitted) when the channel closes.
     */
    val roomFinishedEvent = SingleLiveEvent<Void>()

    private val joinRoomErrorLiveData = MutableLiveData<Int>()

    /**
     * 0 once the channel was entered, otherwise the failure code.
     */
    fun getJoinRoomErrorLiveData(): MutableLiveData<Int> = joinRoomErrorLiveData

    val roomInfoLiveData = MutableLiveData<LiveRoomInfoDetail?>()
    val giftBroadcastLiveData = MutableLiveData<GiftBroadcastInfoEvent>()
    val unicastLiveData = MutableLiveData<ServiceUnicastEvent>()
    val broadcastLiveData = MutableLiveData<ServiceBroadcastEvent>()

    /**
     * Seats are numbered 1 to 6; seat 1 is the room owner's.
     */
    val memberOnMicStatusMap: Map<Int, MutableLiveData<MemberOnMicStatus>> =
            (1..6).associateWith { MutableLiveData<MemberOnMicStatus>() }
    val guestUserInfoLiveDataList: Map<Int, MutableLiveData<LiveRoomUserInfo?>> =
            (1..6).associateWith { MutableLiveData<LiveRoomUserInfo?>() }
    val seatStartTimeLiveDataMap: Map<Int, MutableLiveData<Long>> =
            (1..6).associateWith { MutableLiveData<Long>() }

    val uid3: Long
        get() = UserIdUtils.getUserId()

    val commonViewModel: ChannelInfo?
        get() = mLiveSdkImpl?.commonViewModel

    /**
     * The entered channel's sid, or the target sid before entering.
     */
    val sid: Long
        get() = commonViewModel?.sid?.takeIf { it > 0L } ?: targetSid

    /**
     * The owner sits on seat 1; 0 while the seat is empty.
     */
    val roomUid: Long
        get() = memberOnMicStatusMap[1]?.value?.uid ?: 0L

    /**
     * Builds the room's SDK once, for the target room and this user.
     */
    val liveSdkSafe: ILiveSdk
        get() {
            mLiveSdkImpl?.let { return it }
            val componentManager = ComponentRegistry.createFullManager(targetSid, uid3)
            componentManager.activateThunderHandle()
            val sdk = LiveSdkImpl(ComponentApiHolder(componentManager))
            mLiveSdkImpl = sdk
            return sdk
        }

    /**
     * Subscribes to the room's seats and room info, then enters the channel. The result goes to
     * getJoinRoomErrorLiveData.
     */
    fun joinLiveRoom() {
        val sdk = liveSdkSafe
        sdk.watcherApi.setRoomInfoListener(RoomInfoListenerBlock(this))
        sdk.watcherApi.setMicInfoListener(MicInfoListenerBlock(this))
        sdk.entranceRoom(uid3, uid3.toString(), targetSid, "", 0L, "", true, "", roomKey ?: "", "",
                object : IDataCallback<IChannelService.EnterChannelResult> {
                    override fun onDataLoaded(result: IChannelService.EnterChannelResult) {
                        LogHelper.logWarning(TAG, "joinLiveRoom sid = $targetSid code = ${result.code}")
                        joinRoomErrorLiveData.value = 0
                    }

                    override fun onDataNotAvailable(errorCode: Int, desc: String) {
                        LogHelper.logWithoutThrowable(TAG, "joinLiveRoom failed sid = $targetSid code = $errorCode desc = $desc")
                        joinRoomErrorLiveData.value = if (errorCode == 0) -1 else errorCode
                    }
                })
    }

    /**
     * A seat's occupant changed: the seat shows the user, or nobody when the seat has no user.
     */
    fun onMicInfoChange(seat: Int, micInfoV2: MicInfoV2) {
        val user = micInfoV2.info.user
        guestUserInfoLiveDataList[seat]?.value =
                if (user != null && user.uid > 0L) LiveRoomUserInfo.fromMicInfoV2(micInfoV2) else null
    }

    /**
     * A seat's stream went live or ended; the seat's status and start time follow it.
     */
    fun onMicLiveStatusChange(position: Int, liveStatus: LiveStatus, mediaType: Int,
                              lineStreamInfo: LineStreamInfo, userInfo: LpfUser.UserInfo?) {
        val living = liveStatus == LiveStatus.LIVING
        memberOnMicStatusMap[position]?.value = MemberOnMicStatus.from(
                if (living) MyMicStatus.IS_ON else MyMicStatus.IS_DOWN,
                lineStreamInfo.mediaStreamId ?: "", position, lineStreamInfo.bzUid)
        if (living) {
            seatStartTimeLiveDataMap[position]?.value = System.currentTimeMillis()
        }
        if (userInfo != null && userInfo.uid > 0L) {
            guestUserInfoLiveDataList[position]?.value = LiveRoomUserInfo.fromProtoUserInfo(userInfo)
        } else if (!living) {
            guestUserInfoLiveDataList[position]?.value = null
        }
    }

    /**
     * The room's extend info (names, notices, seat types); text that does not parse is dropped.
     */
    fun parseLiveRoomInfo(channelInfo: String) {
        val detail = try {
            Gson().fromJson(channelInfo, LiveRoomInfoDetail::class.java)
        } catch (e: JsonSyntaxException) {
            LogHelper.logWithoutThrowable(TAG, "parseLiveRoomInfo failed: $channelInfo")
            null
        }
        if (detail != null) {
            roomInfoLiveData.value = detail
        }
    }

    fun registerUnicast(event: ServiceUnicastEvent) {
        unicastLiveData.value = event
    }

    fun registBroadCast(event: ServiceBroadcastEvent) {
        broadcastLiveData.value = event
    }

    fun giftBroadcastInfo(event: GiftBroadcastInfoEvent) {
        giftBroadcastLiveData.value = event
    }

    /**
     * Registers the room-info handlers, each holding this block so it can reach the view model.
     */
    class RoomInfoListenerBlock(val viewModel: MultiLiveViewModel) : (RoomInfoV2Listener) -> Unit {

        override fun invoke(lis: RoomInfoV2Listener) {
            lis.onChannelCloseChange(ChannelCloseHandler(this))
            lis.onRoomInfoV2Change(RoomTemplateHandler(this))
            lis.onLiveStatusChange(IntHandler)
            lis.onOwUserInfoChange(UserInfoHandler)
            lis.onRoomInfoV2ExtendChange(RoomInfoTextHandler(this))
            lis.onChannelInfoChange(ChannelInfoHandler)
        }
    }

    class GsonBeanCallback(
        val callback: IMessageCallback3<EmptyDTO>?,
        val tag: String,
        val extra: String
    ) : IMessageCallback2<CommonPbConfig.PbMessage> {

        override fun get() = CommonPbConfig.PbMessage()

        override fun onMessageSuccess(response: ServiceMessage<CommonPbConfig.PbMessage>) {
            val source = response.message.data
            // The data payload is converted with Gson; the result may be null, and it is passed on
            // along with the response code and msg.
            val resultData: EmptyDTO? = ChannelService.gsonConvert<EmptyDTO>(source)
            LogHelper.w(
                "ServiceWorker",
                "IMessageCallback2 resultJson to gson success,   resultData = $resultData origin =${response.message.data}"
            )
            callback?.onMessageSuccess(
                resultData,
                response.message.code,
                response.message.msg
            )
        }

        override fun onMessageFail(errorCode: ServiceFailResult, exception: Exception?) {
            // The failure keeps the service code and the original exception, and adds tag and
            // extra so the request can be identified in the error.
            callback?.onMessageFail(errorCode.code, DlThrowable(
                errorCode.code,
                get().msg,
                tag,
                extra,
                exception
            )
            )
        }

    }

    class GsonJsonCallback(
        val callback: IMessageCallback3<h>?,
        val tag: String,
        val extra: String
    ) : IMessageCallback2<CommonPbConfig.PbMessage> {

        override fun get() = CommonPbConfig.PbMessage()

        override fun onMessageSuccess(response: ServiceMessage<CommonPbConfig.PbMessage>) {
            val source = response.message.data
            // Same flow as GsonBeanCallback, but the payload stays a generic Gson value instead of
            // being bound to a bean.
            val resultData: h? = ChannelService.gsonConvert<h>(source)
            LogHelper.w(
                "ServiceWorker",
                "IMessageCallback2 resultJson to gson success,   resultData = $resultData origin =${response.message.data}"
            )
            callback?.onMessageSuccess(
                resultData,
                response.message.code,
                response.message.msg
            )
        }

        override fun onMessageFail(errorCode: ServiceFailResult, exception: Exception?) {
            callback?.onMessageFail(errorCode.code, DlThrowable(
                errorCode.code,
                get().msg,
                tag,
                extra,
                exception
            )
            )
        }
    }

    /**
     * Only logs the invite result; a failure is not reported to the caller.
     */
    class InviteResultCallback : IDataCallback<LpfLiveinterconnect.InviteLiveInterconnectResp> {

        override fun onDataLoaded(result: LpfLiveinterconnect.InviteLiveInterconnectResp) {
            LogHelper.w(TAG, "sendInviteReq onDataLoaded")
        }

        override fun onDataNotAvailable(errorCode: Int, desc: String) {
            LogHelper.e(TAG, "sendInviteReq onDataNotAvailable $errorCode  desc = $desc")
        }
    }

    /**
     * Reports the channel close state to the view model held by the parent block.
     */
    class ChannelCloseHandler(val parent: RoomInfoListenerBlock) : (Boolean) -> Unit {

        override fun invoke(channelClose: Boolean) {
            LogHelper.d(TAG, " onChannelCloseChange channelClose = $channelClose")
            // Only a close clears roomFinishedEvent; a false value is just logged.
            if (channelClose) {
                parent.viewModel.roomFinishedEvent.clear()
            }
        }
    }

    class RoomTemplateHandler(val parent: RoomInfoListenerBlock) : (LpfLiveroomtemplateV2.LiveRoomInfoV2, Long) -> Unit {

        override fun invoke(roomInfoV2: LpfLiveroomtemplateV2.LiveRoomInfoV2, channelId: Long) {
            // A zero lastLiveTime means no template has arrived yet, so the store and the refresh
            // happen only on the first callback; later callbacks change nothing.
            if (parent.viewModel.lastLiveTime == 0L) {
                parent.viewModel.lastLiveTime = channelId
                // re-post the current values so observers refresh
                parent.viewModel.seatStartTimeLiveDataMap.forEach {
                    // Null entries are skipped so a refresh never pushes null to observers.
                    val liveTime = it.value.value
                    if (liveTime != null) {
                        it.value.value = liveTime
                    }
                }
            }
        }
    }

    /**
     * Accepts the value and does nothing with it.
     */
    object IntHandler : (Int) -> Unit {

        override fun invoke(p1: Int) {

        }
    }

    /**
     * Accepts the user info and does nothing with it.
     */
    object UserInfoHandler : (LpfUser.UserInfo) -> Unit {

        override fun invoke(it: LpfUser.UserInfo) {

        }
    }

    class RoomInfoTextHandler(val parent: RoomInfoListenerBlock) : (String) -> Unit {

        override fun invoke(it: String) {
            LogHelper.w(
                TAG,
                " onRoomInfoV2ExtendChange it = $it"
            )
            // Invalid JSON or a missing "channelInfoExtend" key falls back to an empty string, and
            // parseLiveRoomInfo is still called with it.
            val channelInfo = try {
                JSONObject(it).getString("channelInfoExtend")
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
            LogHelper.i(
                TAG,
                " onRoomInfoV2ExtendChange channelInfo = $channelInfo"
            )
            parent.viewModel.parseLiveRoomInfo(channelInfo)
        }

    }

    /**
     * Only logs the channel info; view model state does not change.
     */
    object ChannelInfoHandler : (LpfLiveinfo.ChannelLiveInfo) -> Unit {
        override fun invoke(it: LpfLiveinfo.ChannelLiveInfo) {
            LogHelper.e(
                TAG, " onChannelInfoChange it = $it"
            )
        }
    }


    class MicInfoHandler(val parent: MicInfoListenerBlock) : (Int, MicInfoV2) -> Unit {

        override fun invoke(seat: Int, micInfoV2: MicInfoV2) {
            parent.viewModel.onMicInfoChange(seat, micInfoV2)
        }
    }

    /**
     * Logs the change, then forwards everything except uid to the view model.
     */
    class MicLiveStatusHandler(val parent: MicInfoListenerBlock) :
            (Int, Long, LiveStatus, Int, LineStreamInfo, LpfUser.UserInfo?) -> Unit {

        override fun invoke(
            position: Int,
            uid: Long,
            liveStatus: LiveStatus,
            mediaType: Int,
            lineStreamInfo: LineStreamInfo,
            partySpeakerUserInfo: LpfUser.UserInfo?
        ) {
            LogHelper.i(
                TAG,
                " onMicLiveStatusChange position = $position liveStatus = $liveStatus  mediaType = $mediaType"
            )
            parent.viewModel.onMicLiveStatusChange(
                position, liveStatus,
                mediaType, lineStreamInfo,
                partySpeakerUserInfo
            )
        }

    }

    /**
     * Stream changes are accepted and ignored.
     */
    object StreamChangeHandler : (Int, LiveStatus, Int, LineStreamInfo, LpfUser.UserInfo?) -> Unit {

        override fun invoke(
            position: Int,
            liveStatus: LiveStatus,
            mediaType: Int,
            lineStreamInfo: LineStreamInfo,
            partySpeakerUserInfo: LpfUser.UserInfo?
        ) {
        }
    }

    /**
     * Registers the stream, live-status and mic-info listeners, each holding this block so it can
     * reach the view model.
     */
    class MicInfoListenerBlock(val viewModel: MultiLiveViewModel) : (MicInfoListener) -> Unit {

        override fun invoke(lis: MicInfoListener) {
            lis.onStreamChange(StreamChangeHandler)
            lis.onMicLiveStatusChange(MicLiveStatusHandler(this))
            lis.onMicInfoChange(MicInfoHandler(this))
        }
    }

    class ObserveRoomMemberChange(model: MultiLiveViewModel) : MutablePropertyReference0(model) {

        override fun get(): Any? {
            return (receiver as MultiLiveViewModel).mLiveSdkImpl
        }

        /**
         * The cast throws for null or for any value that is not an ILiveSdk, so mLiveSdkImpl is
         * never set to either.
         */
        override fun set(value: Any?) {
            (receiver as MultiLiveViewModel).mLiveSdkImpl = value as ILiveSdk
        }

        /**
         * The name and signature must describe the mLiveSdkImpl getter, because reflection on this
         * reference resolves the property through them.
         */
        override val name: String
            get() = "mLiveSdkImpl"

        override fun getOwner(): KDeclarationContainer {
            return Reflection.getOrCreateKotlinClass(MultiLiveViewModel::class.java)
        }

        override fun getSignature(): String {
            return "getMLiveSdkImpl()Lcom/dorvarex/live/business/ILiveSdk;"
        }
    }

    /**
     * Reads and writes the same mLiveSdkImpl property as ObserveRoomMemberChange.
     */
    class ObserveRoomMemberCountChange(model: MultiLiveViewModel) : MutablePropertyReference0(model) {

        override fun get(): Any? {
            return (receiver as MultiLiveViewModel).mLiveSdkImpl
        }

        override fun set(value: Any?) {
            (receiver as MultiLiveViewModel).mLiveSdkImpl = value as ILiveSdk
        }

        override val name: String
            get() = "mLiveSdkImpl"

        override fun getOwner(): KDeclarationContainer {
            return Reflection.getOrCreateKotlinClass(MultiLiveViewModel::class.java)
        }

        override fun getSignature(): String {
            return "getMLiveSdkImpl()Lcom/dorvarex/live/business/ILiveSdk;"
        }

    }

    /**
     * Every call returns a new event, so no event instance is shared between callers.
     */
    object UserKickOutEventFactory : () -> SingleLiveEvent<Void> {

        override fun invoke(): SingleLiveEvent<Void> {
            return SingleLiveEvent()
        }
    }

    /**
     * Reads the user id on every invoke rather than once, so a later login or account switch is
     * seen.
     */
    inner class UidLambda: ()->Long {
        override fun invoke(): Long {
            return UserIdUtils.getUserId()
        }

    }

    /**
     * Only logs the outcome; opOpen appears only in the success line, and no retry or state change
     * happens here.
     */
    class MediaTypeChangeCallback(private val opOpen: Boolean): IDataCallback<LpfMedia.UpdateMediaTypeResp>{
        override fun onDataLoaded(result: LpfMedia.UpdateMediaTypeResp) {
            LogHelper.logInfo("MultiLiveViewModel", "changeLiveMediaType success,result:$result  ${"opOpen = $opOpen"}")
        }

        override fun onDataNotAvailable(errorCode: Int, desc: String) {
            LogHelper.logWithoutThrowable("MultiLiveViewModel", "changeLiveMediaType fail,errorCode:$errorCode,desc:$desc")
        }
    }

    /**
     * Same behaviour as MediaTypeChangeCallback; nothing in this class retries.
     */
    class MediaTypeChangeRetryCallback(private val opOpen: Boolean): IDataCallback<LpfMedia.UpdateMediaTypeResp>{
        override fun onDataLoaded(result: LpfMedia.UpdateMediaTypeResp) {
            LogHelper.logInfo("MultiLiveViewModel", "changeLiveMediaType success,result:$result  ${"opOpen = $opOpen"}")
        }

        override fun onDataNotAvailable(errorCode: Int, desc: String) {
            LogHelper.logWithoutThrowable("MultiLiveViewModel", "changeLiveMediaType fail,errorCode:$errorCode,desc:$desc")
        }
    }

    /**
     * Holds no state, so one shared object serves every listener registration.
     */
    private object ChannelInfoChangeHandler : (Any?) -> Unit {
        override fun invoke(channelInfo: Any?) {
            LogHelper.logWarning("MultiLiveViewModel", "onChannelInfoChange,channelInfo:$channelInfo")
        }
    }

    /**
     * The extend-change event is received and dropped.
     */
    inner class RoomInfoV2ExtendChangeHandler : (Any?) -> Unit {
        override fun invoke(map: Any?) {
        }
    }

    class ApplyInterSummaryCallback(
        private val callback: IMessageCallback3<ApplyInterSummaryInfoVO>?,
        private val service: String,
        private val method: String
    ) : IMessageCallback2<PbMessage> {
        private class ApplyInterSummaryTypeToken: TypeToken<ApplyInterSummaryInfoVO>()
        /**
         * Returns a new, empty PbMessage on each call, so the text given to DlThrowable on failure
         * does not come from the failed response.
         */
        override fun get(): PbMessage {
            return PbMessage()
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            // A null callback drops the failure; the code is narrowed with toInt.
            callback?.onMessageFail(
                errorCode.code.toInt(),
                DlThrowable(
                    errorCode.code.toInt(),
                    get().message,
                    service,
                    method,
                    e
                )
            )
        }

        override fun onMessageSuccess(response: ServiceMessage<PbMessage>) {
            val mse = response.message.data
            val ceshi = ApplyInterSummaryTypeToken().type
            LogHelper.logInfo("ServiceWorker", "gsonConvert type R is " + ApplyInterSummaryInfoVO::class.java.simpleName)
            var data: ApplyInterSummaryInfoVO? = null
            // Only JsonSyntaxException is caught; any other exception from Gson escapes this
            // method and the callback is not called.
            try {
                data = Gson().fromJson<ApplyInterSummaryInfoVO>(mse, ceshi)
            } catch (e: JsonSyntaxException) {
                LogHelper.logWithoutThrowable("ServiceWorker", " gsonConvert  error, source json --> $mse")
                e.printStackTrace()
            }
            // This line is logged even when parsing failed, in which case data is null.
            LogHelper.logWarning(
                "ServiceWorker",
                "IMessageCallback2 resultJson to gson success,   resultData = " + data + " origin =" +
                        response.message.data
            )

            // Runs on parse failure too, with null data but the response's own code and message.
            callback?.onMessageSuccess(data, response.message.code, response.message.message)
        }
    }

    private object OwUserInfoChangeHandler : (Any?) -> Unit {
        override fun invoke(ownerInfo: Any?) {
            LogHelper.logWarning("MultiLiveViewModel","onRoomOwUserInfoChange")
        }
    }

    private object LiveStatusChangeHandler : (Any?) -> Unit {
        override fun invoke(liveState: Any?) {
            LogHelper.logWarning("MultiLiveViewModel","onLiveStatusChange  liveState = $liveState")
        }
    }

    private inner class RoomInfoV2ChangeHandler : (Any?, Any?) -> Unit {
        override fun invoke(roomInfoV2: Any?, extra: Any?) {
            LogHelper.logWarning("MultiLiveViewModel","onRoomInfoV2Change roomInfoV2 = $roomInfoV2")
        }
    }

    private inner class ChannelCloseChangeHandler : (Any?) -> Unit {
        override fun invoke(disconnected: Any?) {
            LogHelper.logWarning("MultiLiveViewModel","onChannelCloseChange   p0 = $disconnected")
        }
    }

    /**
     * Wires every room handler into the listener; the inner-class handlers are created fresh on
     * each invoke.
     */
    inner class RoomInfoListenerInit : Function1<RoomInfoV2Listener, Unit> {
        override fun invoke(listener: RoomInfoV2Listener) {
            listener.apply {
                onChannelInfoChange(ChannelInfoChangeHandler)
                onRoomInfoV2ExtendChange(RoomInfoV2ExtendChangeHandler())
                onOwUserInfoChange(OwUserInfoChangeHandler)
                onLiveStatusChange(LiveStatusChangeHandler)
                onRoomInfoV2Change(RoomInfoV2ChangeHandler())
                onChannelCloseChange(ChannelCloseChangeHandler())
            }
        }
    }
}
