/*
 * Validates and sends the mic-link (连麦) requests of one room component, and reacts to mic-link
 * unicasts from the server. attach must run first: it caches the room's ManagerState, its
 * ThunderHandle and the broadcast API, and registers this object as a unicast listener. Most
 * request methods read the current sid from that ManagerState and report failed local checks
 * through IDataCallback with code -1000 before anything is sent. Valid requests are built as
 * protobuf messages and mostly go through the shared LinkMicRequestSender, paired with one of the
 * small callback classes or an inline ServiceCallback. remoteUidSidMap records which uid plays in
 * which sid.
 */
package tv.athena.live.component.business.link_mic

import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect
import com.yy.liveplatform.proto.nano.LpfLiveroomtemplateV2
import com.yy.liveplatform.proto.nano.LpfMedia
import tv.athena.core.axis.ServiceAxis
import tv.athena.live.api.IDataCallback
import tv.athena.live.api.broadcast.IBroadcastComponentApi
import tv.athena.live.api.link_mic.ILinkMicService
import tv.athena.live.api.roominfo.RoomInfoApi
import tv.athena.live.api.videoarea.VideoAreaComponentApi
import tv.athena.live.base.arch.IComponentViewModel
import tv.athena.live.base.manager.ManagerState
import tv.athena.live.basesdk.thunderblotwrapper.ThunderHandle
import tv.athena.live.component.business.link_mic.signaling.LinkMicRequestSender
import tv.athena.live.utils.LiveLogger
import tv.athena.live.utils.ServiceUtils
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage

private const val TAG = "LinkMicViewModel"

/**
 * Passed as the second constructor argument of the heartbeat helper LinkHeartCountDownUtil,
 * together with Long.MAX_VALUE and requestSender; in this class only detach touches that helper,
 * by cancelling it.
 */
private const val HEART_BEAT_TIME = 3000L

/**
 * 连麦LinkMicViewModel
 */
internal class LinkMicViewModel(val component: LinkMicComponent) : ILinkMicService.LinkMicUnicastListener, IComponentViewModel {

    companion object

    /**
     * Set by attach. Its viewModel.sid is the room id that most requests are checked against, so
     * before attach those requests fail with the not-initialised message.
     */
    private var roomManager: ManagerState? = null

    /**
     * Taken from roomManager in attach, so it stays null when managerState is null; takeMic hands
     * it the new live token.
     */
    private var thunderBlotWrapper: ThunderHandle? = null

    private var videoAreaApi: VideoAreaComponentApi? = null

    /**
     * Looked up in attach; takeMic uses it to switch the broadcast on or off mic.
     */
    private var broadcastApi: IBroadcastComponentApi? = null

    /**
     * One sender is shared by every request method here that does not delegate to ILinkMicService,
     * and it is also given to the heartbeat helper.
     */
    private val requestSender = LinkMicRequestSender()

    /**
     * 远端用户id 和 房间id的映射关系
     */
    private val remoteUidSidMap = HashMap<String, String>()

    /**
     * 收到申请连麦单播列表
     */
    private val applyConnectUpdates = MutableLiveData<LpfLiveinterconnect.ApplyConnectUpdateUnicast>()

    /**
     * Observers are tied to the owner's lifecycle. Each ApplyConnectUpdateUnicast received in
     * onApplyConnectListUpdated is pushed to them, and a late observer receives only the latest
     * stored update.
     */
    fun observeApplyConnectUpdates(owner: LifecycleOwner, observer: Observer<LpfLiveinterconnect.ApplyConnectUpdateUnicast>) {
        applyConnectUpdates.observe(owner, observer)
    }

    /**
     * 连麦连接心跳定时任务
     */
    private val heartCountDown = LinkHeartCountDownUtil(Long.MAX_VALUE, HEART_BEAT_TIME, requestSender)

    /**
     * 绑定组件，注册连麦单播监听
     */
    fun attach(component: LinkMicComponent) {
        // Order matters: thunderBlotWrapper is read from roomManager, so roomManager must be
        // assigned first. A null managerState leaves both fields null.
        roomManager = component.managerState
        thunderBlotWrapper = roomManager?.thunderHandle
        videoAreaApi = component.componentContext.getApi(VideoAreaComponentApi::class.java)
        broadcastApi = component.componentContext.getApi(IBroadcastComponentApi::class.java)
        // From here on, the unicast callbacks below reach this object. If ILinkMicService is not
        // available, the listener is not registered and no unicasts arrive.
        ServiceAxis.getService(ILinkMicService::class.java)?.addLinkMicUnicastListener(this)
    }

    /**
     * 停止心跳并移除连麦单播监听
     */
    fun detach() {
        // The heartbeat helper shares requestSender, so it is cancelled here together with the
        // unicast unregistering.
        heartCountDown.cancel()
        ServiceAxis.getService(ILinkMicService::class.java)?.removeLinkMicUnicastListener(this)
        ServiceAxis.getService(ILinkMicService::class.java)?.removeLinkMicUnicastListener(this)
    }

    /**
     * 重置数据（当前仅打印日志）
     */
    private fun resetData() {
        LiveLogger.log(TAG, "resetData()")
    }

    //<editor-fold defaultstate="collapsed" desc="Unicast listener">
    override fun onInviteLiveInterconnect(info: LpfLiveinterconnect.InviteLiveInterconnectUnicast) {
        LiveLogger.log(TAG, "handleInviteLiveInterconnectUnicast[isCancelInvite : ${info.isCancelInvite}]")
    }

    override fun onInviteLiveInterconnectResult(info: LpfLiveinterconnect.InviteLiveInterconnectResultUnicast) {
        // Only accepted results matter; a rejection is logged and dropped.
        val isAccept = info.isAccept
        LiveLogger.log(TAG, "handInviteLiveInterconnectResultUnicast [isAccept : $isAccept]")
        if (!isAccept) {
            return
        }
        // sid comes from the invite's user info and is null when that info is absent.
        val sid = info.inviteUserInfo?.sid
        val currentId = roomManager?.viewModel?.sid

        // A result for another room is ignored. When currentId is null (before attach, or with no
        // view model), the check is skipped and the unicast's sid is used. Example: currentId 100
        // and sid 200 is dropped; currentId 100 and sid 100 goes on to the room info request.
        if (currentId != null && currentId != sid) {
            LiveLogger.log(TAG, "handInviteLiveInterconnectResultUnicast [sid : $sid ] != [currentId : $currentId]")
            return
        }
        if (sid != null) {
            // Asks RoomInfoApi, if the component provides one, for the live room info of the
            // accepted sid.
            component.componentContext.getApi(RoomInfoApi::class.java)?.getLiveRoomInfo(sid)
        }
    }

    override fun onUpdateLiveInterconnect(info: LpfLiveroomtemplateV2.LiveRoomInfoV2) {
    }

    override fun onLiveInterconnectEnd(info: LpfLiveinterconnect.LiveInterconnectEndUnicast) {

        // This handler only logs. The logged map size is whatever addVideo, switchVideoContainer
        // and takeMic have left in remoteUidSidMap, because nothing is removed here.
        LiveLogger.log(TAG, "handleLiveInterconnectEndUnicast 处理连麦断开单播 " +
                "businessType = ${info.businessType} 连麦个数：${remoteUidSidMap.size}")
    }

    override fun onApplyConnectListUpdated(info: LpfLiveinterconnect.ApplyConnectUpdateUnicast) {
        // LiveData.setValue must run on the main thread. Each new unicast replaces the stored one,
        // so observers see only the latest list update.
        applyConnectUpdates.value = info
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="用户连麦相关 包括邀请和接受邀请">
    /**
     * 根据频道号拉取当前麦上用户列表
     * @param callback 请求回调
     */
    fun getInterConnectUserList(callback: IDataCallback<LpfLiveinterconnect.GetInterconnectUserListResp>?) {
        // The first guard covers a missing room manager or view model; the second treats a sid of
        // 0 or less as invalid. Both answer -1000 and send nothing.
        val sid = roomManager?.viewModel?.sid
        if (sid == null) {
            LiveLogger.log(TAG, "getInterConnectUserList sid == null")
            callback?.onDataNotAvailable(-1000, "当前频道号未初始化")
            return
        }

        if (sid <= 0) {
            LiveLogger.log(TAG, "getInterConnectUserList [sid: $sid]")
            callback?.onDataNotAvailable(-1000, "当前频道号值异常")
            return
        }

        // businessType is fixed at 1 here, while the other requests take it from the caller.
        val req = LpfLiveinterconnect.GetInterconnectUserListReq().apply {
            this.sid = sid
            businessType = 1
        }
        LiveLogger.log(TAG, "getInterConnectUserList [req: $req]")

        // The callback may be null; InterconnectUserListCallback then only logs the reply.
        requestSender.getInterconnectUserList(req, InterconnectUserListCallback(callback))
    }

    /**
     *
     * 用于发送
     * @param inviteUid  邀请人UID
     * @param inviteSid 邀请人SID
     * @param position 坐麦位置
     * @param extend 透传业务层字段
     * @param businessType 业务类型
     * @param mediaType 媒体类型
     * @param callback 数据请求回调
     */
    fun inviteLiveInterconnect(inviteUid: Long,
                               inviteSid: Long,
                               position: IntArray,
                               businessType: Int,
                               mediaType: Int,
                               extend: String?,
                               callback: IDataCallback<LpfLiveinterconnect.InviteLiveInterconnectResp>?) {
        // inviteType is fixed at 1. Note the argument order: extend moves ahead of businessType,
        // matching sendInviteReq's signature.
        sendInviteReq(inviteUid, inviteSid, position, extend, businessType,
            1, mediaType, callback)
    }

    /**
     * 用于取消邀请操作
     * @param inviteUid  邀请人UID
     * @param inviteSid 邀请人SID
     * @param businessType 业务类型
     * @param callback 数据请求回调
     */
    fun inviteLiveInterconnectDefault(inviteUid: Long,
                                      inviteSid: Long,
                                      businessType: Int,
                                      callback: IDataCallback<LpfLiveinterconnect.InviteLiveInterconnectResp>?) {
        // This sends a cancel, not an invite: it goes through cancelSendInviteReq with inviteType
        // fixed at 1.
        cancelSendInviteReq(inviteUid, inviteSid, businessType, 1, callback)
    }

    /**
     * 发送邀请连麦请求
     *
     * @param inviteUid  邀请人UID
     * @param inviteSid 邀请人SID
     * @param position 坐麦位置
     * @param extend 透传业务层字段
     * @param businessType 业务类型
     * @param inviteType 邀请类型
     * @param mediaType 媒体类型
     * @param callback 数据请求回调
     */
    private fun sendInviteReq(inviteUid: Long,
                              inviteSid: Long,
                              position: IntArray,
                              extend: String?,
                              businessType: Int,
                              inviteType: Int,
                              mediaType: Int,
                              callback: IDataCallback<LpfLiveinterconnect.InviteLiveInterconnectResp>?) {
        // The checks run in order: sid null, sid ≤ 0, inviteUid ≤ 0, inviteSid ≤ 0. The first that
        // fails reports -1000 with its own message and nothing is sent. Example: sid 100 with
        // inviteUid 0 fails on the third check.
        val sid = roomManager?.viewModel?.sid
        if (sid == null) {
            LiveLogger.log(TAG, "sendInviteReq sid == null")
            callback?.onDataNotAvailable(-1000, "当前频道号没有初始化")
            return
        }
        if (sid <= 0) {
            LiveLogger.log(TAG, "sendInviteReq [sid : $sid]")
            callback?.onDataNotAvailable(-1000, "当前频道号值异常")
            return
        }
        if (inviteUid <= 0) {
            LiveLogger.log(TAG, "sendInviteReq [inviteUid : $inviteUid]")
            callback?.onDataNotAvailable(-1000, "inviteUid 值异常")
            return
        }
        if (inviteSid <= 0) {
            LiveLogger.log(TAG, "sendInviteReq [inviteSid : $inviteSid]")
            callback?.onDataNotAvailable(-1000, "inviteSid 值异常")
            return
        }

        // isCancelInvite false marks a new invite. cancelSendInviteReq builds the same message
        // type with it set to true.
        val req = LpfLiveinterconnect.InviteLiveInterconnectReq().apply {
            this.sid = sid
            this.inviteUid = inviteUid
            this.inviteSid = inviteSid
            this.inviteType = inviteType
            this.position = position
            this.isCancelInvite = false
            this.extend = extend
            this.businessType = businessType
            this.mediaType = mediaType
        }

        LiveLogger.log(TAG, "sendInviteReq [req : $req]")

        // InviteCallback reports a server error using the reply's extend field as the text.
        requestSender.inviteLiveInterconnect(req, InviteCallback(callback))
    }

    /**
     * 批量邀请人坐麦
     *
     * @param inviteUidArray  邀请人UID
     * @param inviteSid 邀请人SID
     * @param startPosition 坐麦位置数组
     * @param extend 透传业务层字段
     * @param businessType 业务类型
     * @param callback 数据请求回调
     */
    fun sendBatchInviteReq(
        inviteUidArray: LongArray,
        inviteSid: Long,
        startPosition: IntArray,
        extend: String?,
        businessType: Int,
        callback: IDataCallback<LpfLiveinterconnect.BatchInviteLiveInterconnectResp>?) {
        // This method uses the same sid guards as sendInviteReq.
        val sid = roomManager?.viewModel?.sid
        if (sid == null) {
            LiveLogger.log(TAG, "sendBatchInviteReq sid == null")
            callback?.onDataNotAvailable(-1000, "当前频道号没有初始化")
            return
        }
        if (sid <= 0) {
            LiveLogger.log(TAG, "sendBatchInviteReq [sid : $sid]")
            callback?.onDataNotAvailable(-1000, "当前频道号值异常")
            return
        }
        // Only an empty array is rejected; the uids inside it are sent as given, with no per-uid
        // check.
        if (inviteUidArray.isEmpty()) {
            LiveLogger.log(TAG, "sendBatchInviteReq [inviteUidArray : $inviteUidArray]")
            callback?.onDataNotAvailable(-1000, "inviteUid 值异常")
            return
        }
        if (inviteSid <= 0) {
            LiveLogger.log(TAG, "sendBatchInviteReq [inviteSid : $inviteSid]")
            callback?.onDataNotAvailable(-1000, "inviteSid 值异常")
            return
        }


        // The uid array and startPosition are passed through unchanged, and no inviteType or
        // mediaType is set on the batch message.
        val req = LpfLiveinterconnect.BatchInviteLiveInterconnectReq().apply {
            this.sid = sid
            this.inviteUids = inviteUidArray
            this.position = startPosition
            this.extend = extend
            this.businessType = businessType
        }

        LiveLogger.log(TAG, "sendBatchInviteReq [req : $req]")

        requestSender.batchInviteLiveInterconnect(req, BatchInviteCallback(callback))
    }

    /**
     * 取消邀请请求
     * @param inviteUid  邀请人UID
     * @param inviteSid 邀请人SID
     * @param businessType 业务类型
     * @param inviteType 邀请类型
     * @param callback 数据请求回调
     */
    private fun cancelSendInviteReq(inviteUid: Long,
                                    inviteSid: Long,
                                    businessType: Int,
                                    inviteType: Int,
                                    callback: IDataCallback<LpfLiveinterconnect.InviteLiveInterconnectResp>?) {
        // This method applies the same four guards as sendInviteReq in the same order; only the
        // message texts differ.
        val sid = roomManager?.viewModel?.sid
        if (sid == null) {
            LiveLogger.log(TAG, "cancelSendInviteReq sid == null")
            callback?.onDataNotAvailable(-1000, "当前频道号没有初始化")
            return
        }
        if (sid <= 0) {
            LiveLogger.log(TAG, "cancelSendInviteReq [sid : $sid]")
            callback?.onDataNotAvailable(-1000, "当前频道号 值异常")
            return
        }
        if (inviteUid <= 0) {
            LiveLogger.log(TAG, "cancelSendInviteReq [inviteUid : $inviteUid]")
            callback?.onDataNotAvailable(-1000, "inviteUid 值异常")
            return
        }
        if (inviteSid <= 0) {
            LiveLogger.log(TAG, "cancelSendInviteReq [inviteSid : $inviteSid]")
            callback?.onDataNotAvailable(-1000, "inviteSid 值异常")
            return
        }

        // A cancel sets no position, extend or mediaType; isCancelInvite true is what marks it as
        // a cancel.
        val req = LpfLiveinterconnect.InviteLiveInterconnectReq().apply {
            this.sid = sid
            this.inviteUid = inviteUid
            this.inviteSid = inviteSid
            this.inviteType = inviteType
            this.isCancelInvite = true
            this.businessType = businessType
        }

        LiveLogger.log(TAG, "cancelInviteReq [req : $req]")

        // Reuses the invite endpoint, but with CancelInviteCallback, which reports errors with the
        // full message text instead of extend.
        requestSender.inviteLiveInterconnect(req, CancelInviteCallback(callback))
    }

    /**
     * 同意用户连麦请求
     *
     * @param replyInviteUserInfo 同意的邀请信息
     * @param businessType 业务类型
     * @param position 需要接受的邀请人的麦位信息 (0，1，2，.....)
     * @param extend 透传业务层字段
     * @param mediaType 媒体类型
     * @param callback 数据请求回调
     */
     fun acceptInviteLiveInterconnect(replyInviteUserInfo: LpfLiveinterconnect.LiveInterconnectInfo,
                                             businessType: Int,
                                             position: IntArray,
                                             mediaType: Int,
                                             extend: String?,
                                             callback: IDataCallback<LpfLiveinterconnect.ReplyInviteLiveInterconnectResp>?) {
        // Only the current sid is checked. replyInviteUserInfo, position and mediaType are passed
        // through unchecked.
        val sid = roomManager?.viewModel?.sid
        if (sid == null) {
            LiveLogger.log(TAG, "acceptInviteLiveInterconnectReq sid == null")
            callback?.onDataNotAvailable(-1000, "当前频道号没有初始化")
            return
        }
        if (sid <= 0) {
            LiveLogger.log(TAG, "acceptInviteLiveInterconnectReq [sid: $sid]")
            callback?.onDataNotAvailable(-1000, "当前频道号值异常")
            return
        }

        // isAccept true and isAutoReject false make this an accept. The rejection path is built by
        // ILinkMicService, not here.
        val req = LpfLiveinterconnect.ReplyInviteLiveInterconnectReq().apply {
            this.sid = sid
            isAccept = true
            this.replyInviteUserInfo = replyInviteUserInfo
            this.businessType = businessType
            this.isAutoReject = false
            this.position = position
            this.mediaType = mediaType
            this.extend = extend
        }
        LiveLogger.log(TAG, "acceptInviteLiveInterconnectReq [req : $req]")
        requestSender.replyInviteLiveInterconnect(req, object : ServiceUtils.ServiceCallback<LpfLiveinterconnect.ReplyInviteLiveInterconnectResp>() {
            override fun newResponse(): LpfLiveinterconnect.ReplyInviteLiveInterconnectResp {
                return LpfLiveinterconnect.ReplyInviteLiveInterconnectResp()
            }

            override fun onMessageSuccess(response: ServiceMessage<LpfLiveinterconnect.ReplyInviteLiveInterconnectResp>) {
                LiveLogger.log(TAG, "acceptInviteLiveInterconnectReq:" +
                        "${response.message.code},${response.message}")
                if (response.message.code != 0) {
                    callback?.onDataNotAvailable(response.message.code, response.message.toString())
                } else {
                    callback?.onDataLoaded(response.message)
                    // Room info is fetched again only after a successful accept. It uses the sid
                    // captured when the call was made, not the sid current when the reply arrives.
                    component.componentContext.getApi(RoomInfoApi::class.java)?.getLiveRoomInfo(sid)
                }
            }

            override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
                LiveLogger.log(TAG, "acceptInviteLiveInterconnectReq onMessageFail [code : ${errorCode.getCode()}]")
                callback?.onDataNotAvailable(errorCode.getCode(), errorCode.getErrMsg())
            }
        })
    }

    /**
     * 拒绝用户连麦请求
     *
     * @param replyInviteUserInfo 拒绝的邀请信息, 通知邀请者
     * @param businessType 业务类型
     * @param position 需要接受的邀请人的麦位信息 (0，1，2，.....)
     * @param isAutoReject 自动拒绝请求
     * @param callback 数据请求回调
     */
    fun refuseInviteLiveInterconnect(replyInviteUserInfo: LpfLiveinterconnect.LiveInterconnectInfo,
                                     businessType: Int,
                                     position: IntArray,
                                     isAutoReject: Boolean,
                                     callback: IDataCallback<LpfLiveinterconnect.ReplyInviteLiveInterconnectResp>?) {
        // Only a null sid is checked here, not a sid of 0 or less.
        val sid = roomManager?.viewModel?.sid
        if (sid == null) {
            LiveLogger.log(TAG, "refuseInviteLiveInterconnectReq sid == null")
            callback?.onDataNotAvailable(-1000, "当前频道号为初始化")
            return
        }
        // The whole refusal, including the caller's callback, is handed to ILinkMicService rather
        // than requestSender.
        ServiceAxis.getService(ILinkMicService::class.java)?.refuseInviteLiveInterconnectReq(sid,
            replyInviteUserInfo, businessType, position, isAutoReject, callback)
    }

    /**
     * 关闭连麦SDK接口
     * @param closeUid 被关闭的用户UID
     * @param businessType 业务类型
     * @param extend 透传业务层字段
     * @param callback 数据请求回调
     */
    fun closeLiveInterconnect(closeUid: Long,
                              businessType: Int,
                              extend: String? = "",
                              callback: IDataCallback<LpfLiveinterconnect.CloseLiveInterconnectResp>? = null) {
        // The guards are sid null, sid ≤ 0 and closeUid ≤ 0, each answering -1000 without sending.
        // extend defaults to an empty string and callback to null.
        val sid = roomManager?.viewModel?.sid
        if (sid == null) {
            LiveLogger.log(TAG, "closeLiveInterconnectReq sid == null")
            callback?.onDataNotAvailable(-1000, "当前频道号未初始化")
            return
        }
        if (sid <= 0) {
            LiveLogger.log(TAG, "closeLiveInterconnectReq [sid : $sid]")
            callback?.onDataNotAvailable(-1000, "当前频道号值异常")
            return
        }
        if (closeUid <= 0) {
            LiveLogger.log(TAG, "closeLiveInterconnectReq [closeUid : $closeUid]")
            callback?.onDataNotAvailable(-1000, "closeUid 值异常")
            return
        }

        val req = LpfLiveinterconnect.CloseLiveInterconnectReq().apply {
            this.sid = sid
            this.businessType = businessType
            this.closeUid = closeUid
            this.extend = extend
        }


        LiveLogger.log(TAG, "closeLiveInterconnectReq [req : $req]")

        requestSender.closeLiveInterconnect(req, object : ServiceUtils.ServiceCallback<LpfLiveinterconnect.CloseLiveInterconnectResp>() {
            override fun newResponse(): LpfLiveinterconnect.CloseLiveInterconnectResp {
                return LpfLiveinterconnect.CloseLiveInterconnectResp()
            }

            override fun onMessageSuccess(response: ServiceMessage<LpfLiveinterconnect.CloseLiveInterconnectResp>) {
                LiveLogger.log(TAG, "closeLiveInterconnectReq:${response.message.code}," +
                        "${response.message}")

                if (response.message.code != 0) {
                    callback?.onDataNotAvailable(response.message.code, response.message.toString())
                } else {
                    callback?.onDataLoaded(response.message)
                }
                // This runs after every successful transport reply, whatever its code, so room
                // info is refreshed even when the server rejects the close. It does not run on
                // transport failure.
                component.componentContext.getApi(RoomInfoApi::class.java)?.getLiveRoomInfo(sid)
            }

            override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
                LiveLogger.log(TAG, "closeLiveInterconnectReq onMessageFail [code : ${errorCode.getCode()}]")
                callback?.onDataNotAvailable(errorCode.getCode(), errorCode.getErrMsg())
            }
        })

        // resetData runs as soon as the request is handed to the sender, not when the reply comes
        // back; it only logs.
        resetData()
    }

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="非上述连麦请求端（观众观看时的拉流添加和移除）">
    /**
     * 用于添加视频源播放
     */
    @Deprecated(message = "连麦服务不在添加设置播放区域接口")
    fun addVideo(sid: String, remoteUid: String, viewContainer: ViewGroup, businessType: Int) {
        LiveLogger.log(TAG, "addVideo 调用播放模块， 进行播放 [sid: $sid] - [remoteUid: $remoteUid] " +
                "- [viewContainer: $viewContainer] - [businessType : $businessType]")
        // Forwards the container to the video area API.
        component.componentContext.getApi(VideoAreaComponentApi::class.java)?.addVideo(sid, remoteUid, viewContainer)
        // Records remoteUid → sid, replacing any earlier sid stored for that uid.
        remoteUidSidMap[remoteUid] = sid
    }


    fun switchVideoContainer(sid: String, remoteUid: String, viewContainer: ViewGroup, businessType: Int) {
        // Moves the stream to another container. The same mapping is updated so that later map
        // reads see the latest sid.
        component.componentContext.getApi(VideoAreaComponentApi::class.java)?.switchVideoContainer(sid, remoteUid, viewContainer)
        remoteUidSidMap[remoteUid] = sid
    }

    /***
     * 连麦停止调用播放区域
     *
     * 连麦结束
     * @param remoteUid 远端uid
     */
    @Deprecated(message = "连麦服务不在添加设置播放区域接口")
    fun removeVideo(sid: String, remoteUid: String, businessType: Int) {
        LiveLogger.log(TAG, "removeVideo 停止调用播放模块,[sid: $sid] - [remoteUid: $remoteUid] - [businessType: $businessType]")
        // The entry is removed before the video area call, so the map loses it even when that API
        // is missing.
        remoteUidSidMap.remove(remoteUid)
        component.componentContext.getApi(VideoAreaComponentApi::class.java)?.removeVideo(sid, remoteUid)
    }

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="用户申请排麦相关请求">

    /**
     * 申请连麦或取消连麦SDK
     * @param anchorUid 主播用户UID
     * @param businessType 业务类型
     * @param sid  用户所在子频道SID
     * @param opType 请求类型，0代表申请开麦，1代表取消开麦申请
     * @param callback 数据请求回调
     */
    private fun sendApplyConnectReq(anchorUid: Long,
                                    businessType: Int,
                                    sid: Long,
                                    opType: Int,
                                    callback: IDataCallback<LpfLiveinterconnect.ApplyConnectResp>?) {
        // sid here is the caller's argument, not roomManager's; anchorUid and sid must both be
        // positive.
        if (anchorUid <= 0) {
            LiveLogger.log(TAG, "sendApplyConnectReq [anchorUid : $anchorUid]")
            callback?.onDataNotAvailable(-1000, "anchorUid 值异常")
            return
        }
        if (sid <= 0) {
            LiveLogger.log(TAG, "sendApplyConnectReq [sid : $sid]")
            callback?.onDataNotAvailable(-1000, "sid 值异常")
            return
        }

        // One message type serves both apply and cancel, and opType is the only field that differs
        // between them.
        val req = LpfLiveinterconnect.ApplyConnectReq().apply {
            this.sid = sid
            this.anchorUid = anchorUid
            this.businessType = businessType
            this.opType = opType
        }
        LiveLogger.log(TAG, "sendApplyConnectReq [req : $req]")

        // ApplyConnectCallback receives the reply for both apply and cancel.
        requestSender.applyConnect(req, ApplyConnectCallback(callback))
    }

    /***
     * 申请连麦
     * @param anchorUid 主播用户UID
     * @param businessType 业务类型
     * @param sid  用户所在子频道SID
     * @param callback 数据请求回调
     */
    fun applyConnect(anchorUid: Long,
                     businessType: Int,
                     sid: Long,
                     callback: IDataCallback<LpfLiveinterconnect.ApplyConnectResp>?) {
        sendApplyConnectReq(anchorUid, businessType, sid, 0, callback)
    }

    /***
     * 取消申请连麦
     * @param anchorUid 主播用户UID
     * @param businessType 业务类型
     * @param sid  用户所在子频道SID
     *
     * @param callback 数据请求回调
     */
    fun cancelApplyConnect(anchorUid: Long,
                           businessType: Int,
                           sid: Long,
                           callback: IDataCallback<LpfLiveinterconnect.ApplyConnectResp>?) {
        sendApplyConnectReq(anchorUid, businessType, sid, 1, callback)
    }

    /**
     * 主播请求申请列表
     * @param anchorUid 主播用户UID
     * @param businessType 业务类型
     * @param sid  用户所在子频道SID
     * @param callback 数据请求回调
     */
     fun getApplyConnectList(anchorUid: Long,
                                    businessType: Int,
                                    sid: Long,
                                    callback: IDataCallback<LpfLiveinterconnect.GetApplyConnectListResp>?) {
        // The request object is created before validation and is simply dropped when a check
        // fails.
        val req = LpfLiveinterconnect.GetApplyConnectListReq()
        if (anchorUid <= 0) {
            LiveLogger.log(TAG, "getApplyConnectListReq [anchorUid : $anchorUid]")
            callback?.onDataNotAvailable(-1000, "anchorUid 值异常")
            return
        }
        if (sid <= 0) {
            LiveLogger.log(TAG, "getApplyConnectListReq [sid : $sid]")
            callback?.onDataNotAvailable(-1000, "sid 值异常")
            return
        }

        // Like the apply request, this uses the caller's sid rather than roomManager's.
        req.sid = sid
        req.anchorUid = anchorUid
        req.businessType = businessType
        LiveLogger.log(TAG, "getApplyConnectListReq [req : $req]")

        requestSender.getApplyConnectList(req, ApplyConnectListCallback(callback))
    }

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="开播功能">

    /**
     * 拿麦或下麦；拿麦时先获取直播token并更新
     * @param uid 音视频本地流uid
     * @param isTake    true：代表拿麦，false ： 代表下麦
     * @param type 主播类型
     */
    fun takeMic(uid: String, isTake: Boolean, type: Int, callback: IDataCallback<Int>?) {
        LiveLogger.log(TAG, "takeMic($uid, $isTake, $type)")
        // Taking the mic first needs a fresh live token from the server. Dropping the mic is done
        // locally and at once, with no request.
        if (isTake) {
            val sid = roomManager?.viewModel?.sid
            if (sid == null) {
                LiveLogger.log(TAG, "takeMic sid == null")
                return
            }
            if (sid <= 0) {
                LiveLogger.log(TAG, "takeMic [sid : $sid] invalied")
                return
            }

            LiveLogger.log(TAG, "takeMic [sid: $sid)")

            // The token request carries only the current room sid.
            val req = LpfMedia.GetLiveTokenReq()
            req.sid = sid
            requestSender.getLiveToken(req, object : ServiceUtils.ServiceCallback<LpfMedia.GetLiveTokenResp>() {
                override fun newResponse() = LpfMedia.GetLiveTokenResp()
                override fun onMessageSuccess(response: ServiceMessage<LpfMedia.GetLiveTokenResp>) {
                    LiveLogger.log(TAG, "takeMic:$isTake,${response.message.code}")

                    val code = response.message.code
                    // A nonzero code leaves the mic state, the token and the map untouched.
                    if (code != 0) {
                        LiveLogger.log(TAG, "getLiveToken() code = $code")
                        callback?.onDataNotAvailable(code, response.message.toString())
                    } else {
                        // On success the steps run in this order: record uid → sid, switch the
                        // broadcast on mic, hand the token bytes to ThunderHandle, then report 0.
                        // Example: uid "123" in sid 100 stores "123" → "100".
                        remoteUidSidMap[uid] = sid.toString()
                        broadcastApi?.takeMic(isTake)
                        // Kotlin's toByteArray encodes the token string as UTF-8 by default.
                        thunderBlotWrapper?.updateToken(response.message.token.toByteArray())
                        callback?.onDataLoaded(0)
                    }
                }

                override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
                    LiveLogger.log(TAG, "getLiveToken() onMessageFail() $errorCode")
                    callback?.onDataNotAvailable(errorCode.getCode(), errorCode.getErrMsg())
                }
            })
        } else {
            // Going off mic removes the uid entry, tells the broadcast API, and reports 0 at once.
            // The logged size shows the entries that remain.
            remoteUidSidMap.remove(uid)
            broadcastApi?.takeMic(isTake)
            callback?.onDataLoaded(0)
            LiveLogger.log(TAG, "takeMic size = ${remoteUidSidMap.size}")
        }
    }

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="移除用户">

    /**
     * 操作用户麦位置的请求
     *
     * @param opUid  操作人
     * @param opPosition 操作用户所在麦位
     * @param opObject 被操作的麦
     * @param opType 需要执行的操作类型
     * @param callback 数据请求回调
     */
     fun opLivePosition(opUid: Long, opPosition: Int, opObject: Int, opType: Int,
                               callback: IDataCallback<LpfLiveinterconnect.OpLivePositionResp>?) {
        val req = LpfLiveinterconnect.OpLivePositionReq()
        // sid is read before any check but validated only after opUid, so an opUid of 0 or less is
        // reported first even when sid is also missing.
        val sid = roomManager?.viewModel?.sid
        if (opUid <= 0) {
            LiveLogger.log(TAG, "opLivePositionReq [opUid : $opUid]")
            callback?.onDataNotAvailable(-1000, "opUid 值异常")
            return
        }
        if (sid == null) {
            LiveLogger.log(TAG, "opLivePositionReq sid == null")
            callback?.onDataNotAvailable(-1000, "sid 当前值未初始化")
            return
        }
        if (sid <= 0) {
            LiveLogger.log(TAG, "opLivePositionReq [sid: $sid]")
            callback?.onDataNotAvailable(-1000, "sid 值异常")
            return
        }

        // opPosition, opObject and opType are copied without range checks.
        req.apply {
            this.sid = sid
            this.opUid = opUid
            this.opPosition = opPosition
            this.opObject = opObject
            this.opType = opType
        }

        LiveLogger.log(TAG, "opLivePositionReq [req: $req]")

        // OpLivePositionCallback turns the reply code into onDataLoaded or onDataNotAvailable.
        requestSender.opLivePosition(req, OpLivePositionCallback(callback))
    }

    /**
     * 有序邀请连麦接口
     *
     * @param businessType 业务类型
     * @param mediaType 媒体类型
     * @param connectTuple 连麦列表
     * @param callback 数据回调
     */
     fun directLiveInterconnect(businessType: Int, mediaType: Int,
                                       connectTuple: Array<LpfLiveinterconnect.ConnectTuple>,
                                      callback: IDataCallback<LpfLiveinterconnect.DirectLiveInterconnectResp>?) {
        // Unlike the other requests, this one has no local validation and sets no sid. The message
        // carries only businessType, mediaType and the tuples, and an empty tuple array is sent as
        // is.
        val req = LpfLiveinterconnect.DirectLiveInterconnectReq()
        req.businessType = businessType
        req.mediaType = mediaType
        req.connectTuples = connectTuple
        requestSender.directLiveInterconnect(req, DirectInviteCallback(callback))
    }
    //</editor-fold>
}
