/*
 * Holds the state of one multi-seat live room for its screens and drives the room's live SDK.
 * liveSdkSafe builds the SDK on first use for targetSid. joinLiveRoom then attaches the nested
 * listener blocks and enters the channel. From there, seat and room-info callbacks flow through
 * onMicInfoChange, onMicLiveStatusChange and parseLiveRoomInfo into per-seat LiveData maps keyed 1
 * to 6. Seat requests, invites, media toggles and server messages go out through the SDK's
 * link-mic API or ChannelService and report back through LiveData. destroyLiveRoomData leaves the
 * room and drops the SDK, so the next liveSdkSafe access builds a new one.
 */
package com.dorvarex.live2

import androidx.lifecycle.MutableLiveData
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.dorvarex.callme.commonresource.entity.MultiRoomUserAddVO
import com.dorvarex.callme.feedback.IFeedbackLogService
import com.dorvarex.callme.framework.bean.UnicastRequest
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.game.model.RoomBroadcastForGameVO
import com.dorvarex.callme.pb.nano.Broadcast
import com.dorvarex.hostclient.IHostClientService
import com.dorvarex.live2.api.bean.ApplyStatus
import com.dorvarex.live2.interfaces.IAdminWaitingListFragmentBusiness
import com.dorvarex.callme.framework.util.MultiProcessSharedPref
import com.dorvarex.live2.api.bean.BroadcastMultiLiveRoomInfoVO
import com.dorvarex.live2.api.bean.ChangeUiTypeResult
import com.dorvarex.live2.api.bean.PrivateInviteSuccessFromMultiLiveVO
import com.dorvarex.live2.api.bean.RoomMemberBean
import com.dorvarex.live2.bean.MultiRoomGoldInfo
import com.dorvarex.live2.bean.MultiRoomGoldResult
import com.thunder.livesdk.ThunderEventHandler
import com.thunder.livesdk.ThunderVideoEncoderConfiguration
import com.yy.liveplatform.proto.nano.LpfChannel
import tv.athena.core.axis.ServiceAxis
import tv.athena.live.api.admin.AdminApi
import tv.athena.live.basesdk.thunderblotwrapper.ThunderEventAdapter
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
        // the media engine's audio source: the microphone alone, or mixed with a played file
        private const val AUDIO_SOURCE_MIC = 0
        private const val AUDIO_SOURCE_MIC_AND_FILE = 2
        // the platform's media types of a seat
        private const val MEDIA_AUDIO_OPEN = 1
        private const val MEDIA_AUDIO_CLOSE = 2
        private const val MEDIA_VIDEO_OPEN = 3
        private const val MEDIA_VIDEO_CLOSE = 4
        // the media engine's network quality from which the network counts as bad
        private const val BAD_NETWORK_QUALITY = 4
        /**
         * Page size of getChannelUsersPage, and the most members the member strip's list holds.
         */
        const val MEMBER_PAGE_SIZE = 20
    }

    init {
        // Registers with the fully qualified sly ComponentRegistry, not the imported
        // ComponentRegistry that liveSdkSafe uses; onActivityFinish and onCleared both undo this
        // registration.
        tv.athena.core.sly.ComponentRegistry.register(this)
    }

    /**
     * Null until liveSdkSafe first runs, and null again after destroyLiveRoomData; code that must
     * not build an SDK, such as commonViewModel and destroyLiveRoomData, reads this field
     * directly.
     */
    internal var mLiveSdkImpl: ILiveSdk? = null

    // region room params (MultiLiveActivity fills them from LiveRoomParams)
    var targetSid: Long = 0L                    // 要进入的房间
    var roomKey: String? = null                 // 进房token
    var forceOnMic: Boolean = false             // 进房后直接上麦
    var receivedInviteMessage: ByteArray? = null // 上麦邀请
    var connectedOnMic: Boolean = false         // 开播进房,已在麦上
    var roomType: Int = 0                       // 房间业务类型
    /**
     * 1 selects the full-screen layout that toggleUiType switches; isSixWithUiTypeOne treats any
     * other value, including unset, as off.
     */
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

    /**
     * Replaced only by a successful parse in parseLiveRoomInfo; its anchorLiveSecs and
     * userLiveSecs set the seat countdowns in onMicLiveStatusChange.
     */
    val roomInfoLiveData = MutableLiveData<LiveRoomInfoDetail?>()
    val giftBroadcastLiveData = MutableLiveData<GiftBroadcastInfoEvent>()
    /**
     * registerUnicast and registBroadCast post every incoming event to these raw LiveData before
     * deciding whether to decode it.
     */
    val unicastLiveData = MutableLiveData<ServiceUnicastEvent>()
    val broadcastLiveData = MutableLiveData<ServiceBroadcastEvent>()

    /**
     * Seats are numbered 1 to 6; seat 1 is the room owner's.
     */
    val memberOnMicStatusMap: Map<Int, MutableLiveData<MemberOnMicStatus>> =
            (1..6).associateWith { MutableLiveData<MemberOnMicStatus>() }
    /**
     * A null value marks an empty seat; findMicPositionByUid, isUserOnMic and countOnMicUsers rely
     * on that.
     */
    val guestUserInfoLiveDataList: Map<Int, MutableLiveData<LiveRoomUserInfo?>> =
            (1..6).associateWith { MutableLiveData<LiveRoomUserInfo?>() }
    /**
     * Epoch milliseconds at which the seat's stream last went live; the value stays when the
     * stream ends.
     */
    val seatStartTimeLiveDataMap: Map<Int, MutableLiveData<Long>> =
            (1..6).associateWith { MutableLiveData<Long>() }

    /**
     * A getter, so each access asks UserIdUtils again instead of keeping a copy.
     */
    val myUid: Long
        get() = UserIdUtils.getUserId()

    /**
     * Null until the SDK exists; reading it never builds one.
     */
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
            // Returns the existing instance, so every caller shares one SDK until
            // destroyLiveRoomData clears the field.
            mLiveSdkImpl?.let { return it }
            // The manager is bound to targetSid and the user when built; changing targetSid later
            // does not affect an SDK already built.
            val componentManager = ComponentRegistry.createFullManager(targetSid, myUid)
            componentManager.activateThunderHandle()
            val sdk = LiveSdkImpl(ComponentApiHolder(componentManager))
            // Stored before returning, so the next access takes the early return above.
            mLiveSdkImpl = sdk
            return sdk
        }

    /**
     * Subscribes to the room's seats and room info, then enters the channel. The result goes to
     * getJoinRoomErrorLiveData.
     */
    fun joinLiveRoom() {
        // Builds the SDK if needed; every listener below attaches to this same instance.
        val sdk = liveSdkSafe
        // Handlers are registered before entranceRoom is called, so updates sent once the channel
        // is entered already have receivers.
        sdk.watcherApi.setRoomInfoListener(RoomInfoListenerBlock(this))
        sdk.watcherApi.setMicInfoListener(MicInfoListenerBlock(this))
        // destroyLiveRoomData removes this listener again.
        sdk.registerAbsThunderEventListener(thunderEvents)
        sdk.getAdminApi()?.addUserKickOutCallback(AdminApi.IKickOutCallback { onUserKickOutEvent.clear() })
        // The user id goes both as a number and as text; a missing roomKey is sent as an empty
        // string.
        sdk.entranceRoom(myUid, myUid.toString(), targetSid, "", 0L, "", true, "", roomKey ?: "", "",
                object : IDataCallback<IChannelService.EnterChannelResult> {
                    override fun onDataLoaded(result: IChannelService.EnterChannelResult) {
                        LogHelper.logWarning(TAG, "joinLiveRoom sid = $targetSid code = ${result.code}")
                        // sid now prefers the entered channel's sid, when positive, over
                        // targetSid, so observeSid observers see the channel's value.
                        sidLiveData.value = sid
                        joinRoomErrorLiveData.value = 0
                    }

                    override fun onDataNotAvailable(errorCode: Int, desc: String) {
                        LogHelper.logWithoutThrowable(TAG, "joinLiveRoom failed sid = $targetSid code = $errorCode desc = $desc")
                        // 0 is reserved for success, so a failure reporting code 0 is turned into
                        // -1: errorCode 0 gives -1, while errorCode 5 stays 5.
                        joinRoomErrorLiveData.value = if (errorCode == 0) -1 else errorCode
                    }
                })
    }

    /**
     * A seat's occupant changed: the seat shows the user, or nobody when the seat has no user.
     */
    fun onMicInfoChange(seat: Int, micInfoV2: MicInfoV2) {
        val user = micInfoV2.info.user
        // A user whose uid is 0 or below counts as no user and clears the seat: uid 0 gives null,
        // uid 42 gives that user's info.
        guestUserInfoLiveDataList[seat]?.value =
                if (user != null && user.uid > 0L) LiveRoomUserInfo.fromMicInfoV2(micInfoV2) else null
    }

    /**
     * A seat's stream went live or ended; the seat's status and start time follow it.
     */
    fun onMicLiveStatusChange(position: Int, liveStatus: LiveStatus, mediaType: Int,
                              lineStreamInfo: LineStreamInfo, userInfo: LpfUser.UserInfo?) {
        val living = liveStatus == LiveStatus.LIVING
        // A position outside 1..6 finds no map entry, and each safe call in this method then does
        // nothing for it.
        memberOnMicStatusMap[position]?.value = MemberOnMicStatus.from(
                if (living) MyMicStatus.IS_ON else MyMicStatus.IS_DOWN,
                lineStreamInfo.mediaStreamId ?: "", position, lineStreamInfo.bzUid)
        if (living) {
            // Only a going-live event stamps the time; an ended stream keeps the last start time.
            seatStartTimeLiveDataMap[position]?.value = System.currentTimeMillis()
        }
        // An ended stream still names the user who left, and the seat shows nobody.
        if (!living) {
            guestUserInfoLiveDataList[position]?.value = null
        } else if (userInfo != null && userInfo.uid > 0L) {
            guestUserInfoLiveDataList[position]?.value = LiveRoomUserInfo.fromProtoUserInfo(userInfo)
        }
        // seatUsers follows the same rule: a live seat with user info is recorded, an ended seat
        // is removed, and a live seat without user info keeps its old entry.
        if (living && userInfo != null) seatUsers[position] = userInfo else if (!living) seatUsers.remove(position)
        // Worked case for seat 3 going live: mediaType 2 (audio closed) gives mic false and video
        // true; mediaType 4 gives mic true and video false. An ended seat gives false to both.
        micStateLiveDataMap[position]?.value = living && mediaType != MEDIA_AUDIO_CLOSE
        videoOpenLiveDataMap[position]?.value = living && mediaType != MEDIA_VIDEO_CLOSE
        // Every live-status event marks the seat's user as present in the media channel again.
        seatStateLiveDataMap[position]?.value = false
        // Seat 1 takes the owner's limit anchorLiveSecs, other seats take userLiveSecs; with no
        // room info yet the limit is 0, which stops the countdown.
        val limit = roomInfoLiveData.value?.let { if (position == 1) it.anchorLiveSecs else it.userLiveSecs } ?: 0
        speakingLiveDataMap[position]?.value = if (living) limit else 0
        // Recomputed from guestUserInfoLiveDataList, which was updated just above.
        onMicLiveData.value = isOnMicSeat()
        // Only the own stream changes the own apply state. The owner or a manager stays
        // APPLY_ADMIN; anyone else becomes APPLY_ON_MIC when live and APPLY_NONE when ended.
        if (lineStreamInfo.bzUid == myUid) {
            applyStatusLiveData.value = when {
                isChannelUser() -> ApplyStatus.APPLY_ADMIN
                living -> ApplyStatus.APPLY_ON_MIC
                else -> ApplyStatus.APPLY_NONE
            }
        }
        // Refreshes the counts after seatUsers changed above.
        updateRoomMembers()
    }

    /**
     * The room's extend info (names, notices, seat types); text that does not parse is dropped.
     */
    fun parseLiveRoomInfo(channelInfo: String) {
        // Only JsonSyntaxException is caught; a null result keeps the previous room info
        // unchanged.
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

    /**
     * Posts every unicast to unicastLiveData, then decodes only those from server svc_callme_cast.
     * pushContent unwraps the push bytes, and the JSON is mapped by function name; other names are
     * ignored.
     */
    fun registerUnicast(event: ServiceUnicastEvent) {
        unicastLiveData.value = event
        if (event.serverName != "svc_callme_cast") return
        // A push that does not parse ends here, after the raw event was already posted.
        val content = pushContent(event.data) ?: return
        when (event.funcName) {
            "unicastRequest" -> unicastRequestLiveData.value = Gson().fromJson(content, UnicastRequest::class.java)
            "privateInviteSuccessFromMultiLive" ->
                privateInviteLiveData.value = Gson().fromJson(content, PrivateInviteSuccessFromMultiLiveVO::class.java)
        }
    }

    /**
     * Same flow as registerUnicast, for broadcasts keyed by event name.
     */
    fun registBroadCast(event: ServiceBroadcastEvent) {
        broadcastLiveData.value = event
        if (event.serviceName != "svc_callme_cast") return
        val content = pushContent(event.data) ?: return
        // A game broadcast is kept only when its sid equals this room's sid; the gold broadcast
        // hands on just its data list.
        when (event.eventName) {
            "roomBroadcastForGame" -> Gson().fromJson(content, RoomBroadcastForGameVO::class.java)
                    ?.takeIf { it.sid == sid }?.let { gameBroadcastLiveData.value = it }
            "multiRoomGold" -> Gson().fromJson(content, MultiRoomGoldResult::class.java)?.data
                    ?.let { multiRoomGoldLiveData.value = it }
            "broadcastMultiLiveRoomInfo" -> Gson().fromJson(content, BroadcastMultiLiveRoomInfoVO::class.java)?.let {
                // Missing counts count as 0: 3 ordinary and no anchor applications give 3.
                applyNumLiveData.value = (it.ordinaryApplyInterNum ?: 0) + (it.anchorApplyInterNum ?: 0)
            }
        }
    }

    /** A push's JSON content, or null when the bytes are no push message. */
    private fun pushContent(data: ByteArray): String? = try {
        // Any exception from parsing is caught, so callers see only null.
        Broadcast.BroadcastMessage.parseFrom(data).content
    } catch (e: Exception) {
        LogHelper.logWithoutThrowable(TAG, "push not parsed: ${e.message}")
        null
    }

    fun giftBroadcastInfo(event: GiftBroadcastInfoEvent) {
        giftBroadcastLiveData.value = event
    }

    // region room state the room's screens read

    /** Kept from the room params: an invite taken with autoAccept opens the camera preview at once. */
    private var previewEnabled = true

    /**
     * startPreview reads this flag when it runs, so the flag must be set before that call.
     */
    fun setPreviewEnabled(enabled: Boolean) {
        previewEnabled = enabled
    }

    /** The room's managers, as the admin api reports them. */
    val channelManagerList = ArrayList<LpfChannel.ChannelManager>()
    /**
     * Written by refreshApplyStatus, applyConnect, cancelApplyMic and the own seat's stream
     * events; the owner and managers get APPLY_ADMIN ahead of other states.
     */
    val applyStatusLiveData = MutableLiveData<ApplyStatus>()
    /**
     * Sum of ordinary and anchor applications, from the room-info broadcast or from
     * refreshApplyStatus.
     */
    private val applyNumLiveData = MutableLiveData<Int>()
    private val applyResultLiveData = MutableLiveData<Int>()
    private val connectResultLiveData = MutableLiveData<Int>()
    private val startLiveResultLiveData = MutableLiveData<Int>()
    /**
     * The ordinary seat price from refreshApplyStatus, re-sent by onCoinsChanged.
     */
    private val interConnectAmountLiveData = MutableLiveData<Int>()
    private val unicastRequestLiveData = MutableLiveData<UnicastRequest>()
    private val privateInviteLiveData = MutableLiveData<PrivateInviteSuccessFromMultiLiveVO>()
    private val gameBroadcastLiveData = MutableLiveData<RoomBroadcastForGameVO>()
    private val multiRoomGoldLiveData = MutableLiveData<List<MultiRoomGoldInfo>>()
    private val multiRoomUserAddLiveData = MutableLiveData<MultiRoomUserAddVO>()
    /**
     * True when the own uplink quality is bad, as thunderEvents decides.
     */
    private val networkQualityLiveData = MutableLiveData<Boolean>()
    /**
     * True while the own captured volume is above 0.
     */
    private val audioVolumeLiveData = MutableLiveData<Boolean>()
    private val playVolumeLiveData = MutableLiveData<Array<ThunderEventHandler.AudioVolumeInfo>>()
    private val onMicLiveData = MutableLiveData<Boolean>()
    private val sidLiveData = MutableLiveData<Long>()
    /**
     * Number of seat users as text, from updateRoomMembers.
     */
    private val roomMemberCountLiveData = MutableLiveData<String>()
    private val userCountLiveData = MutableLiveData<Int>()
    private val roomMemberDialogListLiveData = MutableLiveData<List<RoomMemberBean>>()
    /**
     * UserKickOutEventFactory creates it on first read; the kick-out callback set in joinLiveRoom
     * uses it.
     */
    val onUserKickOutEvent: SingleLiveEvent<Void> by lazy(UserKickOutEventFactory)

    /** Seconds a seat may still speak, per seat; 0 stops the seat's countdown. */
    private val speakingLiveDataMap: Map<Int, MutableLiveData<Int>> = (1..6).associateWith { MutableLiveData<Int>() }
    /** Whether the seat's microphone is open. */
    private val micStateLiveDataMap: Map<Int, MutableLiveData<Boolean>> = (1..6).associateWith { MutableLiveData<Boolean>() }
    /** Whether the seat's user is gone from the media channel (no stream arrives). */
    private val seatStateLiveDataMap: Map<Int, MutableLiveData<Boolean>> = (1..6).associateWith { MutableLiveData<Boolean>() }
    /** Whether the seat's camera is open. */
    private val videoOpenLiveDataMap: Map<Int, MutableLiveData<Boolean>> = (1..6).associateWith { MutableLiveData<Boolean>() }

    /** When each remote stream was added, and whether its first frame came. */
    val addVideoTimeMap = HashMap<Long, Long>()
    /**
     * Keyed by uid; thunderEvents sets an entry to true when that uid's first remote frame plays.
     */
    val remoteVideoPlayedMap = HashMap<Long, Boolean>()
    /** How long a remote stream may take to show its first frame before it is reported, in ms. */
    val frameReportTime = 10_000

    /** The seat users, keyed by seat; the same maps as guestUserInfoLiveDataList. */
    @Suppress("UNCHECKED_CAST")
    val guestUserInfoLiveDataMap: HashMap<Int, MutableLiveData<LiveRoomUserInfo>>
        get() = HashMap(guestUserInfoLiveDataList) as HashMap<Int, MutableLiveData<LiveRoomUserInfo>>

    /**
     * These getters hand out the mutable LiveData objects themselves, not copies.
     */
    fun getSpeakingLiveDataMap() = speakingLiveDataMap
    fun getMicStateLiveDataMap() = micStateLiveDataMap
    fun getSeatStateLiveDataMap() = seatStateLiveDataMap
    fun getVideoOpenLiveDataMap() = videoOpenLiveDataMap
    fun getApplyNumLiveData() = applyNumLiveData
    fun getApplyResultLiveData() = applyResultLiveData
    fun getConnectResultLiveData() = connectResultLiveData
    fun getStartLiveResultLiveData() = startLiveResultLiveData
    fun getInterConnectAmountLiveData() = interConnectAmountLiveData
    fun getUnicastRequestLiveData() = unicastRequestLiveData
    fun getPrivateInviteLiveData() = privateInviteLiveData
    fun getGameBroadcastLiveData() = gameBroadcastLiveData
    fun getMultiRoomGoldLiveData() = multiRoomGoldLiveData
    fun getMultiRoomUserAddLiveData() = multiRoomUserAddLiveData
    fun getNetworkQualityLiveData() = networkQualityLiveData
    fun getAudioVolumeLiveData() = audioVolumeLiveData
    fun getPlayVolumeLiveData() = playVolumeLiveData
    fun getOnMicLiveData() = onMicLiveData
    fun getRoomMemberDialogListLiveData() = roomMemberDialogListLiveData

    fun observeSid(owner: LifecycleOwner, observer: Observer<in Long>) = sidLiveData.observe(owner, observer)
    fun observeRoomMemberCountChange(owner: LifecycleOwner, observer: Observer<String>) =
            roomMemberCountLiveData.observe(owner, observer)
    fun observeUserCount(owner: LifecycleOwner, observer: Observer<Int>) = userCountLiveData.observe(owner, observer)

    fun getChannelInfo(): ChannelInfo? = commonViewModel
    /**
     * getSelfUid and getCurrentUid both return the same user id as myUid.
     */
    fun getSelfUid(): Long = myUid
    fun getCurrentUid(): Long = myUid

    fun isRoomTypeFive() = roomType == 5
    fun isRoomTypeSix() = roomType == 6
    fun isRoomTypeSeven() = roomType == 7
    /**
     * True only when room type six also has uiType 1; an unset uiType gives false.
     */
    fun isSixWithUiTypeOne() = isRoomTypeSix() && uiTypeLiveData.value == 1

    /** A user of type 2 is an anchor (a host of the app). */
    fun isLiveBzType2(type: Int) = type == 2

    /** The signed-in user is an anchor: BasicConfig's user flag is off for anchors. */
    fun isAnchorUser() = !BasicConfig.isLoggingEnabled

    /** The room's owner or one of its managers. */
    fun isChannelUser(uid: Long = myUid): Boolean =
            uid > 0L && (uid == roomUid || channelManagerList.any { it.uid == uid })

    /** The seat (1..6) the user sits on, or -1. */
    fun findMicPositionByUid(uid: Long): Int =
            guestUserInfoLiveDataList.entries.firstOrNull { it.value.value?.uid == uid }?.key ?: -1

    /**
     * A positive seat number means seated; -1 means on no seat.
     */
    fun isUserOnMic(uid: Long = myUid) = findMicPositionByUid(uid) > 0

    fun isOnMicSeat() = isUserOnMic(myUid)

    /**
     * Counts seats holding a user, from 0 to 6.
     */
    fun countOnMicUsers() = guestUserInfoLiveDataList.values.count { it.value != null }

    // endregion

    // region media

    fun startPreview(container: ViewGroup) {
        val sdk = liveSdkSafe
        sdk.setVideoEncoderConfig(ThunderVideoEncoderConfiguration(0, -1))
        // The encoder config and the mic change listener are applied whether or not the preview is
        // shown.
        if (previewEnabled) {
            sdk.startPreview(container)
        }
        sdk.setMicChangeListener()
    }

    fun startPublishStreamAndLog() {
        // The SDK's result is only logged; callers get nothing back.
        val result = liveSdkSafe.startPublishStream()
        LogHelper.logWarning(TAG, "startPublishStream result = $result")
    }

    fun stopPreview() {
        liveSdkSafe.stopPreview()
    }

    /** Stops sending the own stream and unbinds the live from this room. */
    fun stopPublishAndUnbind() {
        // Builds the SDK if none exists, then stops publishing before unbinding.
        val sdk = liveSdkSafe
        sdk.stopPublishStream()
        sdk.unBindLiveInfo("", null, false)
    }

    fun setAudioSourceTypeLive() = liveSdkSafe.setAudioSourceType(AUDIO_SOURCE_MIC_AND_FILE)

    fun setAudioSourceTypeDefault() = liveSdkSafe.setAudioSourceType(AUDIO_SOURCE_MIC)

    /** A remote stream showed no frame within [waitMillis]: the stream's owner is sent to the feedback log. */
    fun reportRemoteVideoPlay(uid: Long, waitMillis: Int) {
        // Returns without reporting when the uid has no recorded add time; nothing is sent if the
        // feedback service is absent.
        val added = addVideoTimeMap[uid] ?: return
        ServiceAxis.getService(IFeedbackLogService::class.java)?.feedback(
                "multi live remote video not played: sid=$sid uid=$uid added=$added waited=$waitMillis")
    }

    /** Remote video first frames, volumes and network quality, as the media engine reports them. */
    private val thunderEvents = object : ThunderEventAdapter() {
        override fun onRemoteVideoPlay(uid: String, videoProfile: Int, width: Int, height: Int) {
            // A uid that is not a number is ignored.
            uid.toLongOrNull()?.let { remoteVideoPlayedMap[it] = true }
        }

        override fun onCaptureVolumeIndication(totalVolume: Int, aec: Int, vad: Int) {
            // postValue, unlike setValue, may be called from any thread; any captured sound gives
            // true.
            audioVolumeLiveData.postValue(totalVolume > 0)
        }

        override fun onPlayVolumeIndication(speakers: Array<out ThunderEventHandler.AudioVolumeInfo>?, totalVolume: Int) {
            // The spread copies the speakers into the exact array type the LiveData holds; a null
            // list posts nothing.
            speakers?.let { playVolumeLiveData.postValue(arrayOf(*it)) }
        }

        override fun onNetworkQuality(uid: String, txQuality: Int, rxQuality: Int) {
            // Only reports for the own uid or uid text 0 are used; txQuality 4 or more means bad,
            // so 3 posts false and 5 posts true.
            if (uid == myUid.toString() || uid == "0") {
                networkQualityLiveData.postValue(txQuality >= BAD_NETWORK_QUALITY)
            }
        }
    }

    // endregion

    // region seats

    /**
     * The room owner entering the room he started: the room's live type is set and the live starts;
     * its result goes to getStartLiveResultLiveData.
     */
    fun setRoomType() {
        // roomType is passed as the live type and is only read here, never changed.
        liveSdkSafe.startLive(null, roomType, object : IDataCallback<Int> {
            override fun onDataLoaded(result: Int) {
                startLiveResultLiveData.value = 0
            }

            override fun onDataNotAvailable(errorCode: Int, desc: String) {
                LogHelper.logWithoutThrowable(TAG, "startLive failed $errorCode $desc")
                // Same mapping as joinLiveRoom: success posts 0, and a failure code of 0 becomes
                // -1.
                startLiveResultLiveData.value = if (errorCode == 0) -1 else errorCode
            }
        })
    }

    /** Takes the seat that the received invite offers. */
    fun acceptInvite() {
        // Without a stored invite nothing happens.
        val message = receivedInviteMessage ?: return
        val unicast = try {
            LpfLiveinterconnect.InviteLiveInterconnectUnicast.parseFrom(message)
        } catch (e: Exception) {
            LogHelper.logWithoutThrowable(TAG, "acceptInvite: bad invite ${e.message}")
            return
        }
        val info = unicast.inviteUserInfo ?: return
        // Cleared only after the invite parsed and named an inviting user, so an accepted invite
        // cannot be sent twice; a message that failed to parse stays stored.
        receivedInviteMessage = null
        // A missing seat list is sent as an empty array; the reply's code, or the failure code,
        // goes to connectResultLiveData.
        liveSdkSafe.getLinkMicApi().acceptInviteLiveInterconnectReq(info, roomType, unicast.position ?: intArrayOf(),
                unicast.mediaType, "", object : IDataCallback<LpfLiveinterconnect.ReplyInviteLiveInterconnectResp> {
            override fun onDataLoaded(result: LpfLiveinterconnect.ReplyInviteLiveInterconnectResp) {
                connectResultLiveData.value = result.code
            }

            override fun onDataNotAvailable(errorCode: Int, desc: String) {
                LogHelper.logWithoutThrowable(TAG, "acceptInvite failed $errorCode $desc")
                connectResultLiveData.value = errorCode
            }
        })
    }

    /** Asks the room owner for a seat; the server's answer goes to getApplyResultLiveData. */
    fun applyForConnect() {
        applyConnect(applyResultLiveData)
    }

    /** Asks for the given empty seat (1..6); the answer goes to getConnectResultLiveData. */
    fun applyForSeat(position: Int) {
        LogHelper.logInfo(TAG, "applyForSeat $position")
        // Sends the same request as applyForConnect, with position appearing only in the log; only
        // the result's target LiveData differs.
        applyConnect(connectResultLiveData)
    }

    /**
     * Shared by both apply paths; the caller chooses which LiveData receives the code.
     */
    private fun applyConnect(result: MutableLiveData<Int>) {
        liveSdkSafe.getLinkMicApi().applyConnectReq(roomUid, roomType, sid, object : IDataCallback<LpfLiveinterconnect.ApplyConnectResp> {
            override fun onDataLoaded(resp: LpfLiveinterconnect.ApplyConnectResp) {
                result.value = resp.code
                // Only code 0 moves the user to waiting; any other code is reported but leaves the
                // state as it was.
                if (resp.code == 0) {
                    applyStatusLiveData.value = ApplyStatus.APPLY_WAITING
                }
            }

            override fun onDataNotAvailable(errorCode: Int, desc: String) {
                LogHelper.logWithoutThrowable(TAG, "applyConnectReq failed $errorCode $desc")
                result.value = errorCode
            }
        })
    }

    /** Withdraws the own application for a seat. */
    fun cancelApplyMic() {
        liveSdkSafe.getLinkMicApi().cancelApplyConnectReq(roomUid, roomType, sid, object : IDataCallback<LpfLiveinterconnect.ApplyConnectResp> {
            override fun onDataLoaded(result: LpfLiveinterconnect.ApplyConnectResp) {
                // Any reply sets APPLY_NONE whatever its code; a failure only logs and keeps the
                // current state.
                applyStatusLiveData.value = ApplyStatus.APPLY_NONE
            }

            override fun onDataNotAvailable(errorCode: Int, desc: String) {
                LogHelper.logWithoutThrowable(TAG, "cancelApplyConnectReq failed $errorCode $desc")
            }
        })
    }

    /** Reads the own application state, the queue length and the price of a seat from the server. */
    fun refreshApplyStatus() {
        // Owner and managers get APPLY_ADMIN before the request, and the answer below never
        // overwrites it.
        if (isChannelUser()) {
            applyStatusLiveData.value = ApplyStatus.APPLY_ADMIN
        }
        ChannelService.sendMessage("callme_multi_room", "getApplyInterSummaryInfo", ChannelService.toJson(mapOf("sid" to sid)),
                ApplyInterSummaryCallback(object : IMessageCallback3<ApplyInterSummaryInfoVO> {
                    override fun onMessageSuccess(resultData: ApplyInterSummaryInfoVO?, code: Int, msg: String) {
                        // ApplyInterSummaryCallback passes null when the JSON did not parse, and
                        // nothing changes then.
                        resultData ?: return
                        // For example, 4 ordinary and 1 anchor applications show 5; missing counts
                        // are 0.
                        applyNumLiveData.value = (resultData.ordinaryApplyInterNum ?: 0) + (resultData.anchorApplyInterNum ?: 0)
                        interConnectAmountLiveData.value = resultData.ordinaryInterConnectAmount ?: 0
                        if (!isChannelUser()) {
                            // Sitting on a seat outranks the server's status; myApplyStatus 1
                            // means waiting, any other value means none.
                            applyStatusLiveData.value = when {
                                isOnMicSeat() -> ApplyStatus.APPLY_ON_MIC
                                resultData.myApplyStatus == 1 -> ApplyStatus.APPLY_WAITING
                                else -> ApplyStatus.APPLY_NONE
                            }
                        }
                    }

                    override fun onMessageFail(errorCode: Int, error: DlThrowable?) {
                        LogHelper.logWithoutThrowable(TAG, "refreshApplyStatus failed $errorCode")
                        // A failure sets a fallback only when no status was shown yet, so an
                        // earlier state stays.
                        if (applyStatusLiveData.value == null) {
                            applyStatusLiveData.value = if (isOnMicSeat()) ApplyStatus.APPLY_ON_MIC else ApplyStatus.APPLY_NONE
                        }
                    }
                }, "callme_multi_room", "getApplyInterSummaryInfo"))
    }

    /** Ends a seat's connection: the own one (leaving the seat) or, for the room's managers, another user's. */
    fun closeLiveInterconnect(uid: Long, callback: ((Boolean) -> Unit)? = null) {
        // Used for leaving the own seat and, through adminWaitingListBusiness.forceOffMic, for
        // taking another user off a seat.
        liveSdkSafe.getLinkMicApi().closeLiveInterconnectReq(uid, roomType, CloseMicCallback(callback))
    }

    /** Opens or closes a seat's microphone (seat 1..6). */
    fun changeAudioMediaType(position: Int, uid: Long) {
        // Toggles from the seat's current value: null or false opens the microphone, true closes
        // it.
        val open = micStateLiveDataMap[position]?.value != true
        liveSdkSafe.changeLiveMediaType(if (open) MEDIA_AUDIO_OPEN else MEDIA_AUDIO_CLOSE, uid, MediaTypeChangeCallback(open))
        // The seat's value flips at once without waiting for the server; MediaTypeChangeCallback
        // only logs.
        micStateLiveDataMap[position]?.value = open
        // Only the own seat also changes the local audio engine.
        if (uid == myUid) {
            liveSdkSafe.enableAudio(!open)
        }
    }

    /** Opens or closes a seat's camera (seat 1..6). */
    fun changeVideoMediaType(position: Int, uid: Long) {
        // Same toggle for the camera; for the own seat the local video stream stops when the
        // camera closes and resumes when it opens.
        val open = videoOpenLiveDataMap[position]?.value != true
        liveSdkSafe.changeLiveMediaType(if (open) MEDIA_VIDEO_OPEN else MEDIA_VIDEO_CLOSE, uid, MediaTypeChangeRetryCallback(open))
        videoOpenLiveDataMap[position]?.value = open
        if (uid == myUid) {
            liveSdkSafe.stopLocalVideoStream(!open)
        }
    }

    /** Invites users onto the room's seats. */
    fun inviteToRoom(uids: List<Long>, tableId: String) {
        // One request per uid, each naming no seats and carrying tableId as extra text; results
        // are only logged.
        for (uid in uids) {
            liveSdkSafe.getLinkMicApi().sendInviteReq(uid, sid, intArrayOf(), roomType, tableId, InviteResultCallback())
        }
    }

    /** The room owner invites a user of the room to a private call (room sid from the invite screen). */
    fun sendInvite(sid: Long, inviteUid: Long, inviteFrom: Int) {
        // The sid parameter shadows the view model's sid; inviteFrom is sent as JSON under the key
        // from.
        liveSdkSafe.getLinkMicApi().sendInviteReq(inviteUid, sid, intArrayOf(), roomType,
                ChannelService.toJson(mapOf("from" to inviteFrom)), InviteResultCallback())
    }

    fun sendInviteCancel(sid: Long, uid: Long, cancelReason: String) {
        LogHelper.logWarning(TAG, "sendInviteCancel $uid: $cancelReason")
        // The cancel reason is only logged, never sent.
        liveSdkSafe.getLinkMicApi().cancelInviteReq(uid, sid, roomType, CancelConnectCallback())
    }

    /** Switches the owner's full-screen layout of room type six on or off. */
    fun toggleUiType() {
        // 1 becomes 0, while 0 or unset becomes 1.
        val next = if (uiTypeLiveData.value == 1) 0 else 1
        ChannelService.sendMessage("callme_multi_room", "upsertRoom", ChannelService.toJson(mapOf("sid" to sid, "uiType" to next)),
                ChangeUiTypeCallback(object : IMessageCallback3<ChangeUiTypeResult> {
                    override fun onMessageSuccess(resultData: ChangeUiTypeResult?, code: Int, msg: String) {
                        // The layout changes only after the server answers with code 0; failures
                        // are logged and leave it as is.
                        if (code == 0) {
                            uiTypeLiveData.value = next
                        }
                    }

                    override fun onMessageFail(errorCode: Int, error: DlThrowable?) {
                        LogHelper.logWithoutThrowable(TAG, "toggleUiType failed $errorCode")
                    }
                }, "callme_multi_room", "upsertRoom"))
    }

    /** Loads what this user may set for a room of his own (room types and their settings). */
    fun getMultiRoomUserAddInfo() {
        // Without the host client service nothing is requested; a null result keeps the previous
        // value.
        ServiceAxis.getService(IHostClientService::class.java)?.getMultiRoomUserAddInfo(object : IMessageCallback3<MultiRoomUserAddVO> {
            override fun onMessageSuccess(resultData: MultiRoomUserAddVO?, code: Int, msg: String) {
                resultData?.let { multiRoomUserAddLiveData.value = it }
            }

            override fun onMessageFail(errorCode: Int, error: DlThrowable?) {
                LogHelper.logWithoutThrowable(TAG, "getMultiRoomUserAddInfo failed $errorCode")
            }
        })
    }

    /** The balance changed: the seat price line is shown again against it. */
    fun onCoinsChanged() {
        // Setting the same value again makes LiveData notify its observers, so they redraw the
        // price against the new balance.
        interConnectAmountLiveData.value = interConnectAmountLiveData.value
    }

    /** The users the room knows of: those on its seats. */
    private fun updateRoomMembers() {
        // Only seat users count here, so the count ranges from 0 to 6.
        roomMemberCountLiveData.value = seatUsers.size.toString()
        userCountLiveData.value = seatUsers.size
    }

    /** The room's members, a page at a time. */
    val roomMemberListLiveData = MutableLiveData<List<RoomMemberBean>>()

    /**
     * Reads page [page] of the room's members into roomMemberListLiveData (the first page also into
     * the member strip's list); [onFail] hears when there is no such page.
     */
    fun getChannelUsersPage(page: Int, refresh: Boolean, onFail: (Int, String) -> Unit) {
        // Members come from seatUsers in seat order.
        val members = seatUsers.values.map { RoomMemberBean.fromProto(it) }
        // Pages accumulate: page p shows the first (p + 1) * 20 members. With 45 members, page 1
        // shows 40, page 2 shows all 45, and page 3 fails since 60 >= 45. Page 0 never fails, even
        // when empty.
        if (page > 0 && page * MEMBER_PAGE_SIZE >= members.size) {
            onFail(-1, "no page $page")
            return
        }
        val shown = members.take((page + 1) * MEMBER_PAGE_SIZE)
        roomMemberListLiveData.value = shown
        // The strip's list holds at most the first 20 members.
        if (refresh || page == 0) {
            roomMemberDialogListLiveData.value = shown.take(MEMBER_PAGE_SIZE)
        }
    }

    /**
     * Sorted by seat number, so the member list follows seat order; only onMicLiveStatusChange
     * writes it.
     */
    private val seatUsers = java.util.TreeMap<Int, LpfUser.UserInfo>()

    // endregion

    /** What a room manager does from the waiting list: take users off their seats, or out of the room. */
    val adminWaitingListBusiness = object : IAdminWaitingListFragmentBusiness {
        override fun forceOffMic(uid: Long, callback: (Boolean) -> Unit) = closeLiveInterconnect(uid, callback)

        // Null when the user sits on no seat.
        override fun getUserMicPosition(uid: Long): Int? = findMicPositionByUid(uid).takeIf { it > 0 }

        override fun kickOutUser(uid: Long, callback: (Boolean) -> Unit) {
            // The ban length comes from shared preferences, 1800 seconds when unset, and is
            // narrowed to Int for the admin api.
            val seconds = MultiProcessSharedPref.getInstance().getLong("multi_live_room_user_be_kickout_time", 1800L)
            val admin = liveSdkSafe.getAdminApi()
            // Without the admin api, the callback hears false at once.
            if (admin == null) callback(false) else admin.kickOutUser(uid, seconds.toInt(), AdminCallbackAdapter(callback))
        }
    }

    // region leaving

    /** Leaves the room: the own seat is given up, the stream stopped and the channel left. */
    fun destroyLiveRoomData() {
        // Does nothing if no SDK was ever built, so leaving never creates one.
        val sdk = mLiveSdkImpl ?: return
        // The own seat is released first, while the channel is still joined.
        if (isOnMicSeat()) {
            sdk.getLinkMicApi().closeLiveInterconnectReq(myUid, roomType, CloseMicCallback(null))
        }
        sdk.stopPreview()
        sdk.stopPublishStream()
        sdk.unRegisterAbsThunderEventListener(thunderEvents)
        // roomUid is read from seat 1 at this moment, and is 0 if that seat is empty.
        sdk.leaveRoom(myUid, roomUid, sid)
        // Dropping the SDK makes the next liveSdkSafe access build a new one.
        mLiveSdkImpl = null
    }

    fun onActivityFinish() {
        destroyLiveRoomData()
        // onCleared unregisters as well, so either path ends the registration made in init.
        tv.athena.core.sly.ComponentRegistry.unregister(this)
    }

    override fun onCleared() {
        tv.athena.core.sly.ComponentRegistry.unregister(this)
        super.onCleared()
    }

    // endregion

    /**
     * Registers the room-info handlers, each holding this block so it can reach the view model.
     */
    class RoomInfoListenerBlock(val viewModel: MultiLiveViewModel) : (RoomInfoV2Listener) -> Unit {

        /**
         * Handlers given this block reach the view model through it; the object handlers hold no
         * reference to it.
         */
        override fun invoke(lis: RoomInfoV2Listener) {
            lis.onChannelCloseChange(ChannelCloseHandler(this))
            lis.onRoomInfoV2Change(RoomTemplateHandler(this))
            lis.onLiveStatusChange(IntHandler)
            lis.onOwUserInfoChange(UserInfoHandler)
            lis.onRoomInfoV2ExtendChange(RoomInfoTextHandler(this))
            lis.onChannelInfoChange(ChannelInfoHandler)
        }
    }

    /**
     * Adapts a PbMessage reply to an IMessageCallback3 of EmptyDTO. The reply's data JSON is
     * converted with ChannelService.gsonConvert and passed on with the reply's code and msg. A
     * failure is wrapped in a DlThrowable that carries tag and extra. With a null callback, both
     * paths stop after logging.
     */
    class GsonBeanCallback(
        val callback: IMessageCallback3<EmptyDTO>?,
        val tag: String,
        val extra: String
    ) : IMessageCallback2<CommonPbConfig.PbMessage> {

        override fun get() = CommonPbConfig.PbMessage()

        override fun onMessageSuccess(response: ServiceMessage<CommonPbConfig.PbMessage>) {
            val source = response.message.data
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
            callback?.onMessageFail(errorCode.code, DlThrowable(
                errorCode.code,
                errorCode.message,
                tag,
                extra,
                exception
            )
            )
        }

    }

    /**
     * Same adapter as GsonBeanCallback, but the data goes on as h, Gson's JsonElement under its
     * import alias, so the receiver gets the parsed JSON tree instead of a bean.
     */
    class GsonJsonCallback(
        val callback: IMessageCallback3<h>?,
        val tag: String,
        val extra: String
    ) : IMessageCallback2<CommonPbConfig.PbMessage> {

        override fun get() = CommonPbConfig.PbMessage()

        override fun onMessageSuccess(response: ServiceMessage<CommonPbConfig.PbMessage>) {
            val source = response.message.data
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
                errorCode.message,
                tag,
                extra,
                exception
            )
            )
        }
    }

    /**
     * Only logs the reply, so callers of sendInviteReq see no result.
     */
    class InviteResultCallback : IDataCallback<LpfLiveinterconnect.InviteLiveInterconnectResp> {

        override fun onDataLoaded(result: LpfLiveinterconnect.InviteLiveInterconnectResp) {
            LogHelper.w(TAG, "sendInviteReq onDataLoaded")
        }

        override fun onDataNotAvailable(errorCode: Int, desc: String) {
            LogHelper.e(TAG, "sendInviteReq onDataNotAvailable $errorCode  desc = $desc")
        }
    }

    class ChannelCloseHandler(val parent: RoomInfoListenerBlock) : (Boolean) -> Unit {

        override fun invoke(channelClose: Boolean) {
            LogHelper.d(TAG, " onChannelCloseChange channelClose = $channelClose")
            // Only a close (true) clears roomFinishedEvent; false is only logged.
            if (channelClose) {
                parent.viewModel.roomFinishedEvent.clear()
            }
        }
    }

    /**
     * On the first room template only, stamps lastLiveTime and re-sends each seat's start time;
     * later templates change nothing, since lastLiveTime is then non-zero.
     */
    class RoomTemplateHandler(val parent: RoomInfoListenerBlock) : (LpfLiveroomtemplateV2.LiveRoomInfoV2, Long) -> Unit {

        override fun invoke(roomInfoV2: LpfLiveroomtemplateV2.LiveRoomInfoV2, channelId: Long) {
            if (parent.viewModel.lastLiveTime == 0L) {
                parent.viewModel.lastLiveTime = System.currentTimeMillis()
                // re-post the current values so observers refresh
                parent.viewModel.seatStartTimeLiveDataMap.forEach {
                    val liveTime = it.value.value
                    // Seats that never went live have no time and are skipped, so observers are
                    // not sent null.
                    if (liveTime != null) {
                        it.value.value = liveTime
                    }
                }
            }
        }
    }

    object IntHandler : (Int) -> Unit {

        override fun invoke(p1: Int) {

        }
    }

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
            val channelInfo = try {
                // Any failure, such as text that is not JSON or lacks channelInfoExtend, yields an
                // empty string, which is still handed to parseLiveRoomInfo.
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

    object ChannelInfoHandler : (LpfLiveinfo.ChannelLiveInfo) -> Unit {
        override fun invoke(it: LpfLiveinfo.ChannelLiveInfo) {
            LogHelper.e(
                TAG, " onChannelInfoChange it = $it"
            )
        }
    }


    class MicInfoHandler(val parent: MicInfoListenerBlock) : (Int, MicInfoV2) -> Unit {

        override fun invoke(seat: Int, micInfoV2: MicInfoV2) {
            // Seat occupant changes go straight to onMicInfoChange.
            parent.viewModel.onMicInfoChange(seat, micInfoV2)
        }
    }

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
            // The uid argument is not passed on; onMicLiveStatusChange takes the seat's user id
            // from lineStreamInfo.bzUid.
            parent.viewModel.onMicLiveStatusChange(
                position, liveStatus,
                mediaType, lineStreamInfo,
                partySpeakerUserInfo
            )
        }

    }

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

    class MicInfoListenerBlock(val viewModel: MultiLiveViewModel) : (MicInfoListener) -> Unit {

        /**
         * joinLiveRoom registers this block on the watcher api; the handlers that hold it reach
         * viewModel through it.
         */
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
     * Serves as the lazy initializer of onUserKickOutEvent, so the event exists only from its
     * first read.
     */
    object UserKickOutEventFactory : () -> SingleLiveEvent<Void> {

        override fun invoke(): SingleLiveEvent<Void> {
            return SingleLiveEvent()
        }
    }

    inner class UidLambda: ()->Long {
        override fun invoke(): Long {
            return UserIdUtils.getUserId()
        }

    }

    /**
     * Only logs; opOpen appears only in the success message.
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
     * Logs the same way as MediaTypeChangeCallback; changeVideoMediaType uses it for camera
     * changes.
     */
    class MediaTypeChangeRetryCallback(private val opOpen: Boolean): IDataCallback<LpfMedia.UpdateMediaTypeResp>{
        override fun onDataLoaded(result: LpfMedia.UpdateMediaTypeResp) {
            LogHelper.logInfo("MultiLiveViewModel", "changeLiveMediaType success,result:$result  ${"opOpen = $opOpen"}")
        }

        override fun onDataNotAvailable(errorCode: Int, desc: String) {
            LogHelper.logWithoutThrowable("MultiLiveViewModel", "changeLiveMediaType fail,errorCode:$errorCode,desc:$desc")
        }
    }

    private object ChannelInfoChangeHandler : (Any?) -> Unit {
        override fun invoke(channelInfo: Any?) {
            LogHelper.logWarning("MultiLiveViewModel", "onChannelInfoChange,channelInfo:$channelInfo")
        }
    }

    inner class RoomInfoV2ExtendChangeHandler : (Any?) -> Unit {
        override fun invoke(map: Any?) {
        }
    }

    /**
     * Turns the reply to getApplyInterSummaryInfo into an ApplyInterSummaryInfoVO for
     * refreshApplyStatus.
     */
    class ApplyInterSummaryCallback(
        private val callback: IMessageCallback3<ApplyInterSummaryInfoVO>?,
        private val service: String,
        private val method: String
    ) : IMessageCallback2<PbMessage> {
        /**
         * The subclass keeps the full target type at runtime for Gson.
         */
        private class ApplyInterSummaryTypeToken: TypeToken<ApplyInterSummaryInfoVO>()
        override fun get(): PbMessage {
            return PbMessage()
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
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
            try {
                // A JsonSyntaxException leaves data null, and success is still reported with null,
                // which refreshApplyStatus ignores.
                data = Gson().fromJson<ApplyInterSummaryInfoVO>(mse, ceshi)
            } catch (e: JsonSyntaxException) {
                LogHelper.logWithoutThrowable("ServiceWorker", " gsonConvert  error, source json --> $mse")
                e.printStackTrace()
            }
            LogHelper.logWarning(
                "ServiceWorker",
                "IMessageCallback2 resultJson to gson success,   resultData = " + data + " origin =" +
                        response.message.data
            )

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
            LogHelper.logWarning("MultiLiveViewModel","onChannelCloseChange   disconnected = $disconnected")
        }
    }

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
