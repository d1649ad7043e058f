package tv.athena.live.api.link_mic

import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect
import tv.athena.live.api.IDataCallback
import tv.athena.live.base.arch.IComponentApi

/**
 * 主持人连麦interface
 */
interface ILinkMicApi : IComponentApi {

    /**
     * 接受连麦邀请
     * @param replyInviteUserInfo LpfLiveinterconnect.LiveInterconnectInfo
     * @param businessType Int
     * @param position IntArray
     * @param mediaType Int
     * @param extend String?
     * @param callBack IDataCallback<LpfLiveinterconnect.ReplyInviteLiveInterconnectResp>?
     */
    fun acceptInviteLiveInterconnectReq(
        replyInviteUserInfo: LpfLiveinterconnect.LiveInterconnectInfo,
        businessType: Int,
        position: IntArray,
        mediaType: Int,
        extend: String? = "",
        callBack: IDataCallback<LpfLiveinterconnect.ReplyInviteLiveInterconnectResp>? = null
    )

    /**
     * 接受连麦邀请
     *
     * @param replyInviteUserInfo 邀请者的连麦信息
     * @param businessType  业务类型
     * @param position      麦位列表
     * @param extend        延申信息
     * @param callBack      回调函数
     */
    fun acceptInviteLiveInterconnectReq(
        replyInviteUserInfo: LpfLiveinterconnect.LiveInterconnectInfo,
        businessType: Int,
        position: IntArray,
        extend: String? = "",
        callBack: IDataCallback<LpfLiveinterconnect.ReplyInviteLiveInterconnectResp>? = null
    )

    /**
     * 添加连麦视频流
     * @param sid
     * @param remoteUid
     * @param viewContainer
     */
    fun addVideo(sid: String, remoteUid: String, viewContainer: ViewGroup, businessType: Int)

    /**
     * 发送申请连麦请求
     * @param anchorUid
     * @param businessType
     * @param sid
     * @param callback
     */
    fun applyConnectReq(
        anchorUid: Long, businessType: Int, sid: Long,
        callback: IDataCallback<LpfLiveinterconnect.ApplyConnectResp>?
    )

    /**
     * 取消连麦申请
     * @param anchorUid
     * @param businessType
     * @param sid
     */
    fun cancelApplyConnectReq(
        anchorUid: Long, businessType: Int, sid: Long,
        callback: IDataCallback<LpfLiveinterconnect.ApplyConnectResp>?
    )

    /**
     * 取消邀请
     * @param inviteUid 被邀请者uid
     * @param inviteSid 被邀请则sid
     * @param businessType 业务类型
     * @param callBack 回调函数
     */
    fun cancelInviteReq(
        inviteUid: Long, inviteSid: Long, businessType: Int,
        callBack: IDataCallback<LpfLiveinterconnect.InviteLiveInterconnectResp>?
    )

    /**
     * 关闭连麦
     * @param closeUid
     * @param businessType
     * @param extend
     * @param callback
     */
    fun closeLiveInterconnectReq(
        closeUid: Long, businessType: Int, extend: String? = null,
        callback: IDataCallback<LpfLiveinterconnect.CloseLiveInterconnectResp>? = null
    )

    /**
     * 关闭连麦
     * @param closeUid
     * @param businessType
     * @param callback
     */
    fun closeLiveInterconnectReq(
        closeUid: Long, businessType: Int,
        callback: IDataCallback<LpfLiveinterconnect.CloseLiveInterconnectResp>?
    )

    /**
     * 直接发起连麦
     * @param businessType Int
     * @param mediaType Int
     * @param connectTuple Array<LpfLiveinterconnect.ConnectTuple>
     * @param callBack IDataCallback<LpfLiveinterconnect.DirectLiveInterconnectResp>
     */
    fun directLiveInterconnectReq(
        businessType: Int,
        mediaType: Int,
        connectTuple: Array<LpfLiveinterconnect.ConnectTuple>,
        callBack: IDataCallback<LpfLiveinterconnect.DirectLiveInterconnectResp>?
    )

    //拉取连麦申请列表
    fun getApplyConnectListReq(
        anchorUid: Long, businessType: Int, sid: Long,
        callBack: IDataCallback<LpfLiveinterconnect.GetApplyConnectListResp>?
    )

    /**
     * 拉取当前的连麦列表
     */
    fun getInterConnectUserList(callBack: IDataCallback<LpfLiveinterconnect.GetInterconnectUserListResp>?)

    /**
     * 监听申请列表变化
     */
    fun observeApplyListUpdateEvent(
        owner: LifecycleOwner,
        observer: Observer<LpfLiveinterconnect.ApplyConnectUpdateUnicast>
    )

    /**
     * 麦位操作
     * @param opUid       操作者uid
     * @param opPosition  操作的麦位
     * @param opObject    操作对象
     * @param opType      操作类别
     * @param callBack    回调函数
     */
    fun opLivePositionReq(
        opUid: Long,
        opPosition: Int,
        opObject: Int,
        opType: Int,
        callBack: IDataCallback<LpfLiveinterconnect.OpLivePositionResp>?
    )

    /**
     * 拒绝连麦
     * @param replyInviteUserInfo
     * @param businessType
     * @param position
     * @param isAutoReject
     * @param callBack
     */
    fun refuseInviteLiveInterconnectReq(
        replyInviteUserInfo: LpfLiveinterconnect.LiveInterconnectInfo, businessType: Int,
        position: IntArray, isAutoReject: Boolean = false,
        callBack: IDataCallback<LpfLiveinterconnect.ReplyInviteLiveInterconnectResp>?
    )

    /**
     * 删除连麦视频流
     * @param sid
     * @param remoteUid
     * @param businessType
     */
    fun removeVideo(sid: String, remoteUid: String, businessType: Int)

    /**
     * 批量邀请
     * @param inviteUidArray
     * @param inviteSid
     * @param startPosition
     * @param extend
     * @param businessType
     * @param callBack
     */
    fun sendBatchInviteReq(
        inviteUidArray: LongArray,
        inviteSid: Long,
        startPosition: IntArray = intArrayOf(),
        extend: String? = "",
        businessType: Int,
        callBack: IDataCallback<LpfLiveinterconnect.BatchInviteLiveInterconnectResp>?
    )

    fun sendInviteReq(
        inviteUid: Long, inviteSid: Long,
        position: IntArray, businessType: Int,
        extend: String?,
        callback: IDataCallback<LpfLiveinterconnect.InviteLiveInterconnectResp>?
    )

    /**
     * 邀请连麦
     * @param inviteUid 被邀请者uid
     * @param inviteSid 被邀请则sid
     * @param position 麦位列表
     * @param businessType 业务类型
     * @param mediaType 媒体类型
     * @param extend 延申信息
     * @param callback 回调函数
     */
    fun sendInviteReq(
        inviteUid: Long, inviteSid: Long, position: IntArray, businessType: Int,
        mediaType: Int, extend: String?,
        callback: IDataCallback<LpfLiveinterconnect.InviteLiveInterconnectResp>?
    )

    /**
     * 切换连麦视频流
     * @param sid
     * @param remoteUid
     * @param viewContainer
     * @param businessType
     */
    fun switchVideoContainer(
        sid: String,
        remoteUid: String,
        viewContainer: ViewGroup,
        businessType: Int
    )

    //上麦接口
    fun takeMic(uid: String, isEnable: Boolean, businessType: Int, callBack: IDataCallback<Int>?)
}
