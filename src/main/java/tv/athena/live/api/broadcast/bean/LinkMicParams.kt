/*
 * Bundles the inputs for a mic-link request: the invited user and room, business and media types,
 * seat positions, extra text, and callbacks for sending or replying to an invite.
 */
package tv.athena.live.api.broadcast.bean

import com.yy.liveplatform.proto.nano.LpfLiveinterconnect
import tv.athena.live.api.IDataCallback

/**
 * Because position is an IntArray, the generated equals and hashCode compare it by identity, so
 * two instances with equal seat contents are unequal.
 */
data class LinkMicParams(
    val inviteUid : Long? = 0, //我发起连麦邀请的对象
    val inviteSid : Long? = 0, //我发起连麦邀请的对象的sid
    val businessType: Int = 0, // 连麦业务类型
    val position: IntArray = intArrayOf(), // 连麦麦位
    val mediaType: Int = 0, // 连麦媒体类型
    val extend: String? = "",  // 连麦邀请附加信息
    val replyInviteUserInfo: LpfLiveinterconnect.LiveInterconnectInfo? = null, //邀请我连麦的用户
    val inviteCallback: IDataCallback<LpfLiveinterconnect.InviteLiveInterconnectResp>? = null, //我邀请 对端 和我自己的回调
    val replyInviteCallBack: IDataCallback<LpfLiveinterconnect.ReplyInviteLiveInterconnectResp>? = null //回复 对端 的回调
)
