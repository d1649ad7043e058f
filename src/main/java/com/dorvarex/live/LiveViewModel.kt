/*
 * Holds the state behind one live video room: LiveData fields and one-shot events that the screen
 * observes, plus plain fields for match, invite and stream data that decide the room's role and
 * how it is joined and left. Room work such as preview, binding, unbinding and leaving goes
 * through a live SDK built on first use of liveSdk, after selfUid is set. The inviter binds and
 * sends an invite, while the accepter binds and replies using acceptMicInfo. Their callbacks post
 * results and errors into the events and report elapsed times. Likes, reports and face reports go
 * to the server through ChannelService, and a light sensor feeds proximityLive for type 2 users.
 * release, called from onCleared, tears the room down once, and resetAndRebind clears that guard
 * and reinstalls the room listeners.
 */
package com.dorvarex.live

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.text.TextUtils
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selnovel.live.gift.bean.GiftMessage
import com.selnovel.live.gift.util.ChatEventConverter
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ChannelService
import com.dorvarex.callme.commonresource.api.BonusTipsApi
import com.dorvarex.callme.commonresource.entity.BonusTipsBean
import com.dorvarex.callme.commonresource.entity.MatchInfoBean
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.commonresource.event.LongIdEvent
import com.dorvarex.callme.commonresource.event.LongPayloadEvent
import com.dorvarex.callme.framework.basic.SingleLiveEvent
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.util.OnValueListener
import com.dorvarex.callme.framework.util.UserIdUtils
import com.dorvarex.callme.personal.api.IUserInfoService
import com.dorvarex.callme.videobeauty.IVideoBeautyService
import com.dorvarex.live.athena.ComponentApiHolder
import com.dorvarex.live.athena.ComponentRegistry
import com.dorvarex.live.bean.AcceptMicMessageInfo
import com.dorvarex.live.business.ILiveSdk
import com.dorvarex.live.business.LiveSdkImpl
import com.dorvarex.live.impl.LinkMicInviter
import com.dorvarex.live.report.MetricsLiveReporter
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonObject
import com.thunder.livesdk.ThunderVideoEncoderConfiguration
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect
import com.yy.liveplatform.proto.nano.LpfLiveroomtemplateV2
import com.yy.liveplatform.proto.nano.LpfMedia
import com.yy.liveplatform.proto.nano.LpfUser
import tv.athena.core.axis.ServiceAxis
import tv.athena.live.api.IDataCallback
import tv.athena.live.api.broadcast.bean.LinkMicParams
import tv.athena.live.api.broadcast.bean.LiveRoomTypeParams
import tv.athena.live.api.broadcast.bean.StartLiveParams
import tv.athena.live.api.wath.LiveStatus
import tv.athena.live.api.wath.bean.LineStreamInfo
import tv.athena.live.base.manager.ChannelInfo
import tv.athena.revenue.api.event.GiftBroadcastInfoEvent

/**
 * 说明: 直播间ViewModel
 */
class LiveViewModel : ViewModel(), SensorEventListener {

    companion object {
        private const val TAG = "LiveViewModel"
    }

    /**
     * One holder carries both values: isLiveEnded reads liveStatus from streamInfoLive, and
     * removeRemoteVideo uses lineStreamInfo as its last source of a stream pair.
     */
    class LiveStreamState {
        var liveStatus: LiveStatus? = null
        var lineStreamInfo: LineStreamInfo? = null
    }

    // region LiveData
    val matchingLive = MutableLiveData<Boolean>()           // 匹配状态
    val remoteLinkLive = MutableLiveData<Boolean>()         // 远端流连接状态
    val streamInfoLive = MutableLiveData<LiveStreamState>() // 流信息
    val liveStatusLive = MutableLiveData<LiveStreamState>() // 直播间状态
    val likeLive = MutableLiveData<Boolean>()
    val likedLive = MutableLiveData<Boolean>()              // 是否已点赞
    val likeResultLive = MutableLiveData<Boolean>()         // 点赞结果
    /**
     * startMatch resets this to (false, false), but only when the first value is currently true.
     */
    val matchStateLive = MutableLiveData<Pair<Boolean, Boolean>>()
    val proximityLive = MutableLiveData<Boolean>()          // 光线传感器状态
    val inviterUserInfoLive = MutableLiveData<LpfUser.UserInfo>() // 邀请的用户信息
    val unlikeResultLive = MutableLiveData<Boolean>()       // 取消点赞结果
    val guestUserInfoLive = MutableLiveData<LpfUser.UserInfo>() // 嘉宾信息
    val userInfoLive = MutableLiveData<UserInfo?>()         // 用户信息
    val stateLive = MutableLiveData<Boolean>()
    val bonusTipsLive = MutableLiveData<BonusTipsBean>()    // 奖励提示
    // endregion

    // region Event
    val liveEndEvent = SingleLiveEvent<Nothing>()               // 直播结束
    val sidEvent = SingleLiveEvent<Long>()                      // 变更房间类型失败时的对端uid
    /**
     * Keyed by the value later passed to reportMatchSucceedToVideo as liveStart, with a start time
     * in milliseconds as the value; a missing or non-positive entry means nothing is reported.
     */
    val matchTimes = HashMap<Long, Long>()                      // 匹配时间
    val pendingUidLive = MutableLiveData<Long?>()
    val startLiveEvent = SingleLiveEvent<Int>()                 // 开始直播回调
    val replyInviteEvent = SingleLiveEvent<LpfLiveinterconnect.ReplyInviteLiveInterconnectResp>() // 邀请回复
    val inviteEvent = SingleLiveEvent<LpfLiveinterconnect.InviteLiveInterconnectResp>()         // 邀请回调
    val mediaStreamEvent = SingleLiveEvent<Pair<String, String>>() // 媒体流id回调
    val errorEvent = SingleLiveEvent<Triple<Int, Int, String>>()   // 错误事件 (请求类型, 错误码, 错误信息)
    // endregion

    var matchId: Long = 0L                  // 匹配id
    /**
     * Read from UserIdUtils on every access rather than cached, so it follows whatever user id is
     * current at the call.
     */
    val myUid: Long get() = UserIdUtils.getUserId()
    /**
     * Fallback used by getEffectiveUid while the SDK's channel uid is still zero.
     */
    var selfUid: Long = 0L
    /**
     * Lazy, so the own user info is fetched once on first read and later changes are not seen; it
     * is null when the user info service is absent.
     */
    val myUserInfo: UserInfo? by lazy {
        ServiceAxis.instance.getService(IUserInfoService::class.java)?.getMyUserInfo()
    }
    /**
     * Filled only by initLiveSdk from the SDK; both bind methods write the target sid into its uid
     * when that uid is not yet positive.
     */
    var commonViewModel: ChannelInfo? = null    // 公共信息
        private set
    var liveRoomId: String? = null          // 直播间id
    /**
     * Null marks the inviter side (see isOwner); when set it supplies position, extend and
     * userInfo for the invite reply, and a fallback stream pair in removeRemoteVideo.
     */
    var acceptMicInfo: AcceptMicMessageInfo? = null

    /**
     * isMatchMode is true only for 2, so the default of -1 means not in match mode.
     */
    var matchType: Int = -1                 // 匹配类型
    var liveType: Int = 1                   // 直播类型
    /**
     * Used as the default invitedFrom when bindLiveInfoAndSendInvite is called without one.
     */
    var roomType: Int = 1
    /**
     * Put into the manual invite payload only when invitedFrom is 100.
     */
    var multiRoomSid: Long = 0L             // 多人直播间id
    var isMatchFlag: Boolean = false        // 匹配标志
    var matchInfo: MatchInfoBean? = null    // 匹配信息
    var liveTag: String? = null             // 直播标签

    // region sensor
    private var sensorManager: SensorManager? = null
    private var lightSensor: Sensor? = null
    // endregion

    var inviteId: Long = 0L
    /**
     * Start point of the inviter's elapsed time in reportInviteVideoTime.
     */
    var inviteStartTime: Long = 0L          // 邀请开始时间
    /**
     * Start point of the accepter's elapsed time, and canStartLive is true only once this is
     * positive.
     */
    var acceptStartTime: Long = 0L         // 接受邀请时间
    /**
     * Set to 0 when a bind starts and to the current time only when the invite or the reply
     * succeeds, so a non-zero value means the link call went through.
     */
    internal var bindStartTime: Long = 0L    // 绑定时间
    var matchingLooper: Boolean = false
    var isInMatch = false                   // 是否在匹配中
    /**
     * Set by startMatch; both eligibility checks require it and isInMatch to be false.
     */
    var isMatchStarted: Boolean = false
    /**
     * First choice in removeRemoteVideo, used only when remoteStreamUid is also non-empty.
     */
    var remoteStreamId: String? = null
    var remoteStreamUid: String? = null
    /**
     * Guard for release; only resetAndRebind sets it back to false.
     */
    private var released: Boolean = false           // 资源是否已释放

    /**
     * Prefers the channel uid from the SDK; e.g. with commonViewModel null or its uid 0 and
     * selfUid 42, the result is 42.
     */
    fun getEffectiveUid(): Long {
        val uid = commonViewModel?.uid ?: 0L
        return if (uid == 0L) selfUid else uid
    }

    /**
     * Checks the user's own info; initSensor sets up the light sensor only when this is true.
     */
    val isTypeTwoUser: Boolean
        get() = myUserInfo?.type?.toInt() == 2

    /**
     * Reads userInfoLive, which fetchUserInfo fills with the invited or guest user's info, not the
     * user's own; null info gives false.
     */
    val isGuestHost: Boolean
        get() {
            LogHelper.logError(TAG, "isGuestHost,uid:${userInfoLive.value?.uid},type:${userInfoLive.value?.type}")
            val info = userInfoLive.value
            return info?.type?.toInt() == 2
        }

    val isLiveTypeTwo: Boolean
        get() = liveType == 2

    val isLiveTypeThree: Boolean
        get() = liveType == 3

    // region video room state
    val localVideoEnabled = MutableLiveData<Boolean>()      // 本地视频开关
    val currentBigVideoUid = MutableLiveData<Long?>()       // 大窗口显示的uid

    /**
     * The side that started the live (the inviter) owns the room; the side that accepted an invite
     * carries acceptMicInfo.
     */
    val isOwner: Boolean
        get() = acceptMicInfo == null

    /**
     * In match mode the last frame stays as the big window's background while the next match is
     * looked for.
     */
    val isKeepBackground: Boolean
        get() = isMatchMode()

    /**
     * A null value counts as not shown.
     */
    val isRemoteVideoShown: Boolean
        get() = remoteLinkLive.value == true

    /**
     * Outside a match, live info is bound after publishing only once the invite was accepted.
     */
    val canStartLive: Boolean
        get() = acceptStartTime > 0L

    /**
     * The partner's stream has ended.
     */
    fun isLiveEnded(): Boolean {
        // Null stream state or null status gives false.
        return streamInfoLive.value?.liveStatus == LiveStatus.END
    }

    /**
     * A new match has started, so leaving this room is part of matching.
     */
    fun isExitLiveRoomByMatch(): Boolean {
        return isMatchStarted
    }

    /**
     * The accepter binds the live info of the inviter's room.
     */
    fun bindLiveInfo(sid: Long, liveBzType: Int) {
        // Same preconditions as bindLiveInfoAndAcceptInvite: nothing happens without
        // acceptMicInfo, a positive sid and a non-negative liveBzType.
        bindLiveInfoAndAcceptInvite(sid, liveBzType)
    }

    /**
     * The inviter starts the room and sends the invite.
     */
    fun startLiveRoom(sid: Long, liveBzType: Int) {
        bindLiveInfoAndSendInvite(sid, liveBzType)
    }
    // endregion

    fun resetAndRebind() {
        initLiveSdk()
        released = false
        setRoomListeners(customLiveListener = false)
        setRoomListeners(customLiveListener = true)
    }

    /**
     * Assigned only in initLiveSdk and never cleared in this class, so release followed by
     * resetAndRebind keeps the same SDK.
     */
    internal var mLiveSdkImpl: ILiveSdk? = null
    /**
     * Builds the SDK only once per instance. selfUid and myUid are read here, so selfUid must be
     * set before the first liveSdk call. commonViewModel stays null until this has run.
     */
    private fun initLiveSdk() {
        if (mLiveSdkImpl != null) {
            return
        }

        // selfUid and myUid are passed in once, when the manager is built; changing selfUid later
        // does not reach the manager.
        val componentManager = ComponentRegistry.createNormalManager(selfUid, myUid)
        componentManager.activateThunderHandle()
        val apiHolder = ComponentApiHolder(componentManager)
        // The beauty service is initialised before the SDK is created; the step is skipped when
        // that service is not registered.
        ServiceAxis.instance.getService(IVideoBeautyService::class.java)?.initVideoEffectService()
        val sdk = LiveSdkImpl(apiHolder)
        mLiveSdkImpl = sdk
        sdk.setArea(1)
        // commonViewModel comes from the SDK, so getEffectiveUid and the bind methods see the
        // SDK's channel info.
        commonViewModel = sdk.commonViewModel
    }

    /**
     * true installs the room-info and seat listeners; false removes them.
     */
    private fun setRoomListeners(customLiveListener: Boolean) {
        if (customLiveListener) {
            addRoomInfoListener()
        } else {
            removeRoomInfoListener()
        }
    }

    /**
     * The non-null assertion holds because initLiveSdk either returns early with the field already
     * set or assigns it before returning.
     */
    val liveSdk: ILiveSdk
        get() {
            initLiveSdk()
            return mLiveSdkImpl!!
        }

    /**
     * Sends likeUid as JSON to the likeUser call of the callme_user service; the anonymous wrapper
     * only forwards to the local callback.
     */
    fun likeUser(uid: Long) {
        /**
         * 点赞好友
         * 参数：likeUid  long  点赞对象Uid
         * result类型：Boolean
         */
        val params = JsonObject().apply {
            LogHelper.logInfo(TAG, "likeUser uid:$uid")
            addProperty("likeUid", uid)
        }
        // Any success posts the server's result, even false or null, but only true publishes
        // LongIdEvent for the uid; a failure leaves likeResultLive unchanged.
        val callback = object : IMessageCallback3<Boolean> {
            override fun onMessageSuccess(result: Boolean?, code: Int, msg: String) {
                LogHelper.logInfo(TAG, "likeUser success")
                likeResultLive.value = result
                if (result == true) {
                    RxBus.getDefault().publish(LongIdEvent(uid))
                }
            }

            override fun onMessageFail(errorCode: Int, ex: Exception?) {

            }
        }
        ChannelService.sendJson("callme_user", "likeUser", params.toString(), object : IMessageCallback3<Boolean> {
            override fun onMessageSuccess(result: Boolean?, code: Int, msg: String) {
                callback.onMessageSuccess(result, code, msg)
            }

            override fun onMessageFail(errorCode: Int, ex: Exception?) {
                callback.onMessageFail(errorCode, ex)
            }
        }, "", HashMap<String, String>(), true)
    }

    /**
     * matchType 2 is match mode; it turns off invite timing and selects the match payload when
     * sending an invite.
     */
    fun isMatchMode(): Boolean {
        return matchType == 2
    }

    /**
     * 是否符合匹配条件
     */
    fun isMatchEligible(): Boolean {
        // All five conditions must hold; e.g. a guest host in match mode with logging enabled
        // still fails while isInMatch or isMatchStarted is true.
        return isGuestHost && isMatchMode() && BasicConfig.instance.isLoggingEnabled
                && !isInMatch && !isMatchStarted
    }

    /**
     * 是否符合邀请条件
     */
    fun isInviteEligible(): Boolean {
        // Same as isMatchEligible except that the partner must not be a guest host, so for a given
        // state at most one of the two is true.
        return !isGuestHost && isMatchMode() && BasicConfig.instance.isLoggingEnabled && !isInMatch && !isMatchStarted
    }

    fun hasLiveRoomId(): Boolean {
        // Both a null and an empty room id count as no room id.
        return !TextUtils.isEmpty(liveRoomId)
    }

    /**
     * likedLive receives the server's result as is, which may be null; a failure leaves it
     * unchanged.
     */
    fun queryLikeUser(uid: Long) {
        /**
         * 查询是否点赞好友
         * 参数：likeUid  long  查询点赞对象Uid
         * result类型：Boolean
         */
        LogHelper.logInfo(TAG, "isLikeUser uid:$uid")
        val params = JsonObject().apply {
            addProperty("likeUid", uid)
        }
        val callback = object : IMessageCallback3<Boolean> {
            override fun onMessageSuccess(result: Boolean?, code: Int, msg: String) {
                likedLive.value = result
            }

            override fun onMessageFail(errorCode: Int, ex: Exception?) {
            }
        }
        ChannelService.sendJson("callme_user", "isLikeUser", params.toString(), object : IMessageCallback3<Boolean> {
            override fun onMessageSuccess(result: Boolean?, code: Int, msg: String) {
                callback.onMessageSuccess(result, code, msg)
            }

            override fun onMessageFail(errorCode: Int, ex: Exception?) {
                callback.onMessageFail(errorCode, ex)
            }
        }, "", HashMap<String, String>(), true)
    }

    /**
     * release returns at once if it already ran, so an earlier explicit release is not repeated
     * here.
     */
    override fun onCleared() {
        super.onCleared()
        release()
    }

    /**
     * Installs the room-info and seat listeners; removeRoomInfoListener clears them by passing null.
     */
    private fun addRoomInfoListener() {
        // Each call creates new registrar objects that hold this view model, replacing whatever
        // listeners were set before.
        liveSdk.watcherApi.setRoomInfoListener(RoomInfoListenerRegistrar(this)::invoke)
        liveSdk.watcherApi.setMicInfoListener(MicInfoListenerRegistrar(this)::invoke)
    }

    private fun removeRoomInfoListener() {
        liveSdk.watcherApi.setRoomInfoListener(null)
        liveSdk.watcherApi.setMicInfoListener(null)
    }

    /**
     * Changes to the user's own uid are ignored, so remoteLinkLive reflects only the other side's
     * link.
     */
    internal fun updateRemoteLink(uid: Long, linked: Boolean) {
        if (uid != myUid) {
            remoteLinkLive.value = linked
        }
    }

    /**
     * sid and beReportUid are added only when non-null, while reportUid, reportType 2 and
     * illegalType are always sent.
     */
    fun reportUser(sid: Long?, beReportUid: Long?, illegalType: Int) {
        val params = HashMap<String, Any>()
        sid?.let { params["sid"] = it }

        params["reportUid"] = myUid
        beReportUid?.let { params["beReportUid"] = it }
        params["reportType"] = 2
        params["illegalType"] = illegalType

        // Both results are ignored, so the caller gets no confirmation either way.
        ChannelService.sendParams("callme_report", "report", params, object : IMessageCallback3<Any> {
            override fun onMessageSuccess(result: Any?, code: Int, msg: String) {
            }

            override fun onMessageFail(errorCode: Int, ex: Exception?) {
            }
        })
    }

    /**
     * Fetches the user's info from the user info service; nothing is requested when that service
     * is absent.
     */
    fun fetchUserInfo(uid: Long) {
        ServiceAxis.instance.getService(IUserInfoService::class.java)?.let {
            it.getUserInfo(uid, 16, object : OnValueListener<UserInfo> {
                override fun onRemote(response: UserInfo?, code: Int, msg: String) {
                    super.onRemote(response, code, msg)
                    LogHelper.logError(TAG, "getRemoteUserInfo,inviteUid:$inviteId,guestUserInfoLiveData.value?.uid:${guestUserInfoLive.value?.uid},uid:$uid,onMessageSuccess,response:$response,code:$code,msg:$msg")
                    response?.let { info ->
                        if (isInviteUser(uid)) {
                            userInfoLive.value = info
                        }
                    }
                }

                override fun onError(code: Int, error: Throwable?) {
                    super.onError(code, error)
                    LogHelper.logError(TAG, "getRemoteUserInfo,inviteUid:$inviteId,guestUserInfoLiveData.value?.uid:${guestUserInfoLive.value?.uid},uid:$uid,onMessageFail,errorCode:$code,e:$error")
                    // For the current partner an error clears userInfoLive, which makes
                    // isGuestHost false.
                    if (isInviteUser(uid)) {
                        userInfoLive.value = null
                    }
                }
            })
        }
    }

    /**
     * A match on either inviteId or the guest's uid counts; with no guest info only inviteId is
     * compared.
     */
    private fun isInviteUser(uid: Long): Boolean {
        return uid == inviteId || uid == guestUserInfoLive.value?.uid
    }

    /**
     * Unlike likeUser, any success publishes LongPayloadEvent before posting the result, whatever
     * the result value is.
     */
    fun unlikeUser(uid: Long) {
        /**
         * 取消点赞
         * 参数：likeUid  long  点赞对象Uid
         * result类型：Boolean
         */
        val params = JsonObject().apply {
            LogHelper.logInfo(TAG, "unLikeUser uid:$uid")
            addProperty("likeUid", uid)
        }
        val callback = object : IMessageCallback3<Boolean> {
            override fun onMessageSuccess(result: Boolean?, code: Int, msg: String) {
                RxBus.getDefault().publish(LongPayloadEvent(uid))
                unlikeResultLive.value = result
            }

            override fun onMessageFail(errorCode: Int, ex: Exception?) {
            }
        }
        ChannelService.sendJson("callme_user", "delLikeUser", params.toString(), object : IMessageCallback3<Boolean> {
            override fun onMessageSuccess(result: Boolean?, code: Int, msg: String) {
                callback.onMessageSuccess(result, code, msg)
            }

            override fun onMessageFail(errorCode: Int, ex: Exception?) {
                callback.onMessageFail(errorCode, ex)
            }
        }, "", HashMap<String, String>(), true)
    }

    /**
     * The encoder configuration is set before the preview starts, so the preview uses it.
     */
    fun startPreview(container: ViewGroup) {
        liveSdk.setVideoEncoderConfig(ThunderVideoEncoderConfiguration(0, -1))
        liveSdk.startPreview(container)
    }

    fun stopPreview() {
        liveSdk.stopPreview()
    }

    /**
     * For users who are not type 2, sensorManager stays null, so registerSensor and
     * unregisterSensor do nothing.
     */
    fun initSensor() {
        if (isTypeTwoUser) {
            sensorManager = BasicConfig.instance.requireAppContext().getSystemService(Context.SENSOR_SERVICE) as SensorManager
            lightSensor = sensorManager?.getDefaultSensor(Sensor.TYPE_LIGHT)
        }
    }

    fun registerSensor() {
        // The safe call makes this a no-op when initSensor has not created a manager.
        sensorManager?.registerListener(this, lightSensor, SensorManager.SENSOR_DELAY_UI)
    }

    fun unregisterSensor() {
        sensorManager?.unregisterListener(this)
    }

    /**
     * Only readings above medium accuracy are used; e.g. a high accuracy reading of 5 posts true
     * and one of 12 posts false, while a medium accuracy reading is skipped.
     */
    override fun onSensorChanged(event: SensorEvent) {
        if (event.accuracy > SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM) {
            proximityLive.value = event.values[0] < 10
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
    }

    fun isReleased(): Boolean {
        return released
    }

    /**
     * Runs once per instance; later calls return at once until resetAndRebind clears the flag.
     * Each step goes through liveSdk, so calling this before the SDK was ever used builds the
     * SDK first. The remote video is removed before the live info is unbound, and listeners are
     * cleared before leaving the room.
     */
    fun release() {
        if (released) return
        stopPreview()
        released = true
        LogHelper.logError(TAG, " start to unBindLiveInfo and stop live")
        // The beauty service is told the live ended before the video and room are torn down.
        ServiceAxis.instance.getService(IVideoBeautyService::class.java)?.onLiveDestroy()
        removeRemoteVideo()
        stopLiveRoom()
        setRoomListeners(customLiveListener = false)
        // Leaves with the effective uid as a string, so selfUid is used when the channel uid is
        // zero.
        liveSdk.leaveRoom(myUid, getEffectiveUid().toString())
    }

    // 依次从远端流、连麦信息、线路流信息中取流id和流uid
    private fun removeRemoteVideo() {
        // Example: remoteStreamId "s1" with a null remoteStreamUid is not used; acceptMicInfo's
        // pair is taken only if both its values are non-empty, otherwise both become null and the
        // line stream info is tried.
        var mediaStreamId = remoteStreamId
        var mediaStreamUid = remoteStreamUid
        if (mediaStreamId.isNullOrEmpty() || mediaStreamUid.isNullOrEmpty()) {
            mediaStreamId = acceptMicInfo?.takeIf { !it.mediaStreamId.isNullOrEmpty() && !it.mediaStreamUid.isNullOrEmpty() }?.mediaStreamId
            mediaStreamUid = acceptMicInfo?.takeIf { !it.mediaStreamId.isNullOrEmpty() && !it.mediaStreamUid.isNullOrEmpty() }?.mediaStreamUid
        }
        if (mediaStreamId.isNullOrEmpty() || mediaStreamUid.isNullOrEmpty()) {
            mediaStreamId = streamInfoLive.value?.lineStreamInfo?.mediaStreamId
            mediaStreamUid = streamInfoLive.value?.lineStreamInfo?.mediaStreamUid
        }
        LogHelper.logWarning(TAG, "start removeRemoteVideo mediaStreamId = $mediaStreamId  mediaStreamUid = $mediaStreamUid")
        // When no source gives a complete pair, no video is removed.
        if (mediaStreamId.isNullOrEmpty() || mediaStreamUid.isNullOrEmpty()) return
        liveSdk.removeVideo(mediaStreamId, mediaStreamUid)
    }

    /**
     * The unbind result goes to UnBindLiveInfoCallback; this method does not change any state of
     * its own.
     */
    fun stopLiveRoom() {
        liveSdk.unBindLiveInfo(callBack = UnBindLiveInfoCallback())
    }

    /**
     * Marks the match as started and clears both partner infos, so late fetchUserInfo replies for
     * the old partner are dropped by isInviteUser.
     */
    fun startMatch(matchTask: () -> Unit) {
        isMatchStarted = true
        matchingLooper = false
        userInfoLive.value = null
        guestUserInfoLive.value = null
        // Only false becomes true; a null value is left null.
        if (matchingLive.value == false) {
            matchingLive.value = true
        }
        if (matchStateLive.value?.first == true) {
            matchStateLive.value = Pair(false, false)
        }
        // matchTask is handed to the unbind callback rather than run here.
        liveSdk.unBindLiveInfo(callBack = UnBindAndReMatchCallback(matchTask))
    }

    /**
     * A null result is ignored, and a failure leaves bonusTipsLive unchanged.
     */
    fun fetchBonusTips(uid: Long, sid: Long) {
        BonusTipsApi.getBonusTips(uid, object : IMessageCallback3<BonusTipsBean> {
            override fun onMessageSuccess(result: BonusTipsBean?, code: Int, msg: String) {
                result?.let {
                    bonusTipsLive.value = it
                }
            }

            override fun onMessageFail(errorCode: Int, ex: Exception?) {
            }
        })
    }

    /**
     * Each GiftMessage field is copied as a string under the key shown, e.g. subType goes to
     * "count" and count goes to "comboHits".
     */
    private fun sendGiftMessage(message: GiftMessage) {
        val map = HashMap<String, String>()
        map["senderNickName"] = message.message
        map["receiveNickName"] = message.extra
        map["giftUrl"] = message.text
        map["count"] = message.subType.toString()
        map["comboHits"] = message.count.toString()
        map["propsId"] = message.type.toString()
        map["usedChannel"] = message.status.toString()
        map["sendUid"] = message.timestamp.toString()
        map["recveruid"] = message.sequence.toString()
        LogHelper.logWarning(TAG, "sendGiftMsg")
        // The message is sent to the user's own client under the user id read from UserIdUtils at
        // this moment.
        liveSdk.sendMessageToSelf(-8708, UserIdUtils.getUserId().toString(), map)
    }

    /**
     * A broadcast with no broadcast info is logged and dropped; otherwise it is converted and sent
     * as a gift message.
     */
    fun onGiftBroadcast(event: GiftBroadcastInfoEvent) {
        if (event.getmBroInfo() == null) {
            LogHelper.logWarning("AboveVideoButtonsFragment", "")
            return
        }
        sendGiftMessage(ChatEventConverter.convertToInfo(event.getmBroInfo()))
    }

    /**
     * Requests live and interconnect type 1 for all three fields; success is only logged.
     */
    fun changeRoomType(needReJoin: Boolean) {
        liveSdk.changeLiveRoomType(LiveRoomTypeParams(targetLiveBzType = 1, originInterconnectBzType = 1, targetInterconnectBzType = 1), object : IDataCallback<LpfMedia.ChangeLiveRoomTypeResp> {
            override fun onDataLoaded(result: LpfMedia.ChangeLiveRoomTypeResp) {
                LogHelper.logWarning(TAG, " changeLiveRoomType succeed , result = ${result.code}")
            }

            override fun onDataNotAvailable(errorCode: Int, desc: String) {
                LogHelper.logWithoutThrowable(TAG, " changeLiveRoomType failed , errorCode = $errorCode desc = $desc")
                // The guest's uid is preferred, and inviteId is used when no guest info is held.
                val uid = guestUserInfoLive.value?.uid ?: inviteId
                // 101 always emits sidEvent, but -4 emits it only when needReJoin is true; e.g. -4
                // with needReJoin false emits nothing.
                if (errorCode == 101) {
                    sidEvent.value = uid
                } else if (needReJoin && errorCode == -4) {
                    sidEvent.value = uid
                }
            }
        })
    }

    // --------------------------匹配相关 start------------------------------

    /**
     * 上报匹配成功耗时
     */
    fun reportMatchSucceedToVideo(liveStart: Long, liveEnd: Long = System.currentTimeMillis()) {
        // Example: matchTimes[7] = 1000 and liveEnd = 4000 report 3000; a liveEnd of 0 or less, or
        // a time that gives no positive result, is only logged.
        val lastTime = matchTimes[liveStart]
        if (lastTime != null && lastTime > 0L) {
            val timeConsume = if (liveEnd > 0L) {
                liveEnd - lastTime
            } else {
                0L
            }
            if (timeConsume > 0L) {
                LogHelper.logError(TAG, " reportMatchSucceedToVideoTotalTime  timeConsume = $timeConsume")
                MetricsLiveReporter.reportCost(timeConsume, 50464)
            } else {
                LogHelper.logWithoutThrowable(TAG, " reportMatchSucceedToVideoTotalTime  failed， timeConsume is $timeConsume")
            }
        } else {
            LogHelper.logWithoutThrowable(TAG, " reportMatchSucceedToVideoTotalTime  failed， lastTime is $lastTime")
        }
    }

    /**
     * Skipped in match mode; outside it, the role chooses which start time and which metric are
     * used.
     */
    fun reportInviteVideoTime() {
        if (isMatchMode()) {
            return
        }
        // Example: inviteStartTime 10000 and current time 13500 give 3500, which is reported
        // because it is positive.
        if (acceptMicInfo == null) { // 邀请者上报
            val timeConsume = System.currentTimeMillis() - inviteStartTime
            if (timeConsume > 0L) {
                LogHelper.logError(TAG, " reportInviteModeVideoTime，is Inviter, timeConsume is $timeConsume")
                MetricsLiveReporter.reportCost(timeConsume, 50465)
            } else {
                LogHelper.logWithoutThrowable(TAG, "Inviter reportInviteModeVideoTime  failed， timeConsume is $timeConsume not valid")
            }
        } else {
            val timeConsume = System.currentTimeMillis() - acceptStartTime
            if (timeConsume > 0L) {
                LogHelper.logError(TAG, " reportInviteModeVideoTime，is accepter, timeConsume is $timeConsume")
                MetricsLiveReporter.reportCost(timeConsume, 50466)
            } else {
                LogHelper.logWithoutThrowable(TAG, "accepter reportInviteModeVideoTime failed，timeConsume is $timeConsume not valid")
            }
        }
    }

    /**
     * The accepter and the inviter report to different metric ids.
     */
    internal fun reportVideoDuration(sid: Long) {
        if (acceptMicInfo != null) {
            MetricsLiveReporter.reportCost(sid, 50469)
        } else {
            MetricsLiveReporter.reportCost(sid, 50470)
        }
    }

    /**
     * 主播收到邀请端近房间调用startLive 连麦调用replyInvite
     */
    fun bindLiveInfoAndAcceptInvite(sid: Long, liveBzType: Int) {
        // Read once into a local value so the whole call uses one snapshot of acceptMicInfo and
        // its fields.
        val acceptMicMessageInfo = acceptMicInfo
        if (acceptMicMessageInfo == null) {
            LogHelper.logWithoutThrowable(TAG, "try to bindLiveInfoAndAcceptInvite, but acceptMicMessageInfo is null !!")
            return
        }

        // Invalid input is logged and returns before any callback, so no event is posted.
        if (sid <= 0 || liveBzType < 0) {
            LogHelper.logError(TAG, "try to bindLiveInfoAndAcceptInvite, but sid = $sid  liveBzType = $liveBzType  ")
            return
        }

        LogHelper.logError(TAG, " bindLiveInfoAndAcceptInvite sid = $sid   liveBzType = $liveBzType  myUid = $myUid  inviteId = $inviteId")
        // The sid is written only while the channel uid is unset; nothing is written when
        // commonViewModel is null.
        if ((commonViewModel?.uid ?: 0L) <= 0L) {
            commonViewModel?.uid = sid
        }
        // Reset so bindStartTime stays 0 until the reply below succeeds; bindLiveInfoTime is the
        // start point for the reply's elapsed time.
        bindStartTime = 0L
        val bindLiveInfoTime = System.currentTimeMillis()  // 耗时上报

        // The start-live callback and the reply callback are separate, so either can succeed while
        // the other fails.
        liveSdk.bindLiveInfoAndAcceptInvite(StartLiveParams(
                targetSid = sid.toString(),
                liveBzType = liveBzType,
                callback = object : IDataCallback<Int> {
                    override fun onDataLoaded(result: Int) {
                        LogHelper.logError(TAG, " bindLiveInfoAndAcceptInvite StartLive succeed, result = $result sid = $sid  inviteId = $inviteId")
                        startLiveEvent.value = result
                    }

                    override fun onDataNotAvailable(errorCode: Int, desc: String) {
                        LogHelper.logWithoutThrowable(TAG, " bindLiveInfoAndAcceptInvite StartLive failed, errorCode = $errorCode desc = $desc")
                        // Request type 0 marks a start-live failure, and the failure reports 0 to
                        // the same metric the reply's success uses.
                        errorEvent.value = Triple(0, errorCode, desc)  // 错误通知
                        MetricsLiveReporter.reportCost(0, 50467)
                    }
                }
        ),
                LinkMicParams(
                        businessType = 1,
                        position = intArrayOf(acceptMicMessageInfo.position),
                        extend = acceptMicMessageInfo.extend,
                        replyInviteUserInfo = acceptMicMessageInfo.userInfo,
                        replyInviteCallBack = object : IDataCallback<LpfLiveinterconnect.ReplyInviteLiveInterconnectResp> {
                            override fun onDataLoaded(result: LpfLiveinterconnect.ReplyInviteLiveInterconnectResp) {
                                // Elapsed time runs from just before the SDK call to this reply;
                                // e.g. started at 2000 and answered at 2600 reports 600.
                                bindStartTime = System.currentTimeMillis()
                                val timeConsume = System.currentTimeMillis() - bindLiveInfoTime
                                LogHelper.logError(TAG, " bindLiveInfoAndAcceptInvite LinkMic succeed, result = $result sid = $sid  inviteId = $inviteId  timeConsume = $timeConsume")
                                replyInviteEvent.value = result // 连麦结果
                                MetricsLiveReporter.reportCost(timeConsume, 50467)
                            }

                            override fun onDataNotAvailable(errorCode: Int, desc: String) {
                                LogHelper.logWithoutThrowable(TAG, " bindLiveInfoAndAcceptInvite LinkMic failed, errorCode = $errorCode desc = $desc")
                                // Request type 1 marks a failed invite reply.
                                errorEvent.value = Triple(1, errorCode, desc)  // 错误通知
                                MetricsLiveReporter.reportCost(0, 50467)
                            }
                        }
                )
        )
    }

    /**
     * @param invitedFrom 邀请来源 100 时附带multiRoomSid
     */
    fun bindLiveInfoAndSendInvite(sid: Long, liveBzType: Int, inviteId1: Long = inviteId, invitedFrom: Int = roomType) {
        // Same guard as the accept path: no bind and no callbacks for a sid of 0 or less or a
        // negative liveBzType.
        if (sid <= 0 || liveBzType < 0) {
            LogHelper.logError(TAG, "try to bindLiveInfoAndSendInvite, but sid = $sid  liveBzType = $liveBzType  ")
            return
        }

        LogHelper.logError(TAG, " bindLiveInfoAndSendInvite sid = $sid   liveBzType = $liveBzType  myUid = $myUid" +
                " inviteId = $inviteId1,multiRoomSid = $multiRoomSid,invitedFrom = $invitedFrom")
        if ((commonViewModel?.uid ?: 0L) <= 0L) {
            commonViewModel?.uid = sid
        }

        val sendInviteMsgData: JsonObject
        // In match mode the payload is {"inviteMethod":"match","matchId":…,"inviteUserUid":…};
        // otherwise it is manual and carries the package name and invitedFrom.
        if (isMatchMode()) {
            sendInviteMsgData = JsonObject().apply {
                addProperty("inviteMethod", "match")
                addProperty("matchId", matchId)
                addProperty("inviteUserUid", myUid)
            }
        } else {
            sendInviteMsgData = JsonObject().apply {
                addProperty("inviteMethod", "manual")
                addProperty("channelPkg", BasicConfig.instance.requireAppContext().packageName)
                addProperty("inviteFrom", invitedFrom)
                // Example: invitedFrom 100 with multiRoomSid 55 adds "multiRoomSid":55, while
                // invitedFrom 1 leaves the key out.
                if (invitedFrom == 100) addProperty("multiRoomSid", multiRoomSid)
            }
        }

        // Reset so bindStartTime becomes non-zero only when the invite below succeeds.
        bindStartTime = 0L
        val bindLiveInfoTime = System.currentTimeMillis()  // 耗时上报

        liveSdk.bindLiveInfoAndSendInvite(
                StartLiveParams(
                        targetSid = sid.toString(),
                        liveBzType = liveBzType,
                        callback = object : IDataCallback<Int> {
                            override fun onDataLoaded(result: Int) {
                                LogHelper.logError(TAG, " bindLiveInfoAndSendInvite StartLive succeed, result = $result sid = $sid  inviteId = $inviteId1")
                                startLiveEvent.value = result
                            }

                            override fun onDataNotAvailable(errorCode: Int, desc: String) {
                                LogHelper.logWithoutThrowable(TAG, " bindLiveInfoAndSendInvite StartLive failed, errorCode = $errorCode desc = $desc")
                                errorEvent.value = Triple(0, errorCode, desc)  // 错误通知
                                MetricsLiveReporter.reportCost(0, 50468)
                            }
                        }
                ),
                LinkMicParams(
                        inviteUid = inviteId1,
                        inviteSid = sid,
                        businessType = 1,
                        extend = sendInviteMsgData.toString(),
                        inviteCallback = object : IDataCallback<LpfLiveinterconnect.InviteLiveInterconnectResp> {
                            // The invite result is always posted, while mediaStreamEvent follows
                            // only when both stream id and uid are non-empty.
                            override fun onDataLoaded(result: LpfLiveinterconnect.InviteLiveInterconnectResp) {
                                bindStartTime = System.currentTimeMillis()
                                val timeConsume = System.currentTimeMillis() - bindLiveInfoTime
                                val logInfo = " bindLiveInfoAndSendInvite LinkMic succeed, result = $result sid = $sid  inviteId = $inviteId1 timeConsume = $timeConsume"
                                LogHelper.logError(TAG, logInfo)
                                inviteEvent.value = result // 邀请结果
                                MetricsLiveReporter.reportCost(timeConsume, 50468)
                                if (result.mediaStreamId.isNullOrEmpty() || result.mediaStreamUid.isNullOrEmpty()) return
                                mediaStreamEvent.value = Pair(result.mediaStreamId, result.mediaStreamUid)
                            }

                            override fun onDataNotAvailable(errorCode: Int, desc: String) {
                                LogHelper.logWithoutThrowable(TAG, " bindLiveInfoAndSendInvite LinkMic failed, errorCode = $errorCode desc = $desc")
                                // Request type 2 marks a failed invite; type 0 above is the
                                // start-live failure.
                                errorEvent.value = Triple(2, errorCode, desc)  // 错误通知
                                MetricsLiveReporter.reportCost(0, 50468)
                            }
                        }
                )

        )

    }

    /**
     * 取消邀请
     *
     * @param cancelReason 取消原因
     * @param inviteMethod 邀请方式
     */
    fun cancelInvite(inviteId: Long, languageChoice: Long, cancelReason: String, inviteMethod: String = "manual") {
        // The inviteId parameter here hides the property of the same name, so the caller's value
        // is used; the payload carries the method, package name and reason.
        val data = JsonObject().apply {
            addProperty("inviteMethod", inviteMethod)
            addProperty("channelPkg", BasicConfig.instance.requireAppContext().packageName)
            addProperty("cancelReason", cancelReason)
        }
        // Sent as a cancel through the invite request with isCancelInvite true; both results are
        // ignored.
        LinkMicInviter.sendInviteReq(inviteId, languageChoice, inviteId, object : IDataCallback<LpfLiveinterconnect.InviteLiveInterconnectResp> {
            override fun onDataLoaded(result: LpfLiveinterconnect.InviteLiveInterconnectResp) {
            }

            override fun onDataNotAvailable(errorCode: Int, desc: String) {
            }
        }, extend = data.toString(), isCancelInvite = true)
    }

    fun tempBindLiveInfo(liveRoomInfoV2: Any) {
        // Takes Any so callers need not know the proto type; anything other than a LiveRoomInfoV2
        // is logged and dropped.
        val temp = liveRoomInfoV2 as? LpfLiveroomtemplateV2.LiveRoomInfoV2 ?: run {
            LogHelper.logWithoutThrowable(TAG, " tempBindLiveInfo failed, param liveRoomInfoV2 is not  LiveRoomInfoV2 Obj !!")
            return
        }
        liveSdk.tempBindLiveInfo(temp, object : IDataCallback<Int> {
            override fun onDataLoaded(result: Int) {
            }

            override fun onDataNotAvailable(errorCode: Int, desc: String) {
            }
        })
    }

    /**
     * 人巡上报
     */
    fun matchFaceReport(uid: Long, peerUid: Long, expand: String) {
        // The map always holds uid, peerUid and expand, and Gson turns it into the JSON body.
        val messageMap = hashMapOf("uid" to uid, "peerUid" to peerUid, "expand" to expand)
        val callback = object : IMessageCallback3<Any> {
            override fun onMessageSuccess(result: Any?, code: Int, msg: String) {
            }

            override fun onMessageFail(errorCode: Int, ex: Exception?) {

            }
        }
        // A JsonIOException from Gson is logged and replaced with "{}" so the report is still
        // sent.
        val json = if (messageMap.isNotEmpty()) {
            try {
                Gson().toJson(messageMap)
            } catch (e: JsonIOException) {
                LogHelper.logWithoutThrowable("ServiceWorker", " parse map --> $messageMap  to json string failed !!  msg --> ${e.message}")
                e.printStackTrace()
                "{}"
            }
        } else {
            "{}"
        }
        // Both results reach a callback that does nothing, so the outcome of the face report is
        // not seen here.
        ChannelService.sendJson("callme_user", "matchFaceReport", json, object : IMessageCallback3<Any> {
            override fun onMessageSuccess(result: Any?, code: Int, msg: String) {
                callback.onMessageSuccess(result, code, msg)
            }

            override fun onMessageFail(errorCode: Int, ex: Exception?) {
                callback.onMessageFail(errorCode, ex)
            }
        }, "", HashMap<String, String>(), true)
    }
    // --------------------------匹配相关 end------------------------------
}
