// Stand-in for the maker's live SDK channel requests (tv.athena.live.component.business.channel.request; not served by any registry).
package tv.athena.live.component.business.channel.request

import com.google.protobuf.nano.MessageNano
import com.yy.liveplatform.proto.nano.LpfChannel
import tv.athena.live.utils.ServiceUtils

/** Channel moderation requests to the lpfChannel server. */
object ChannelRequests {
    private const val SERVICE = "lpfChannel"

    private fun send(function: String, req: MessageNano, callback: ServiceUtils.CallBack<Any>) {
        val request = ServiceUtils.ServiceRequest()
        request.serviceName = SERVICE
        request.functionName = function
        request.param = req
        ServiceUtils.sendRequest(request, callback)
    }

    fun getChannelManagers(topSid: Long, callback: ServiceUtils.CallBack<Any>) =
        send("getChannelManagers", LpfChannel.GetChannelManagersReq().apply { sid = topSid }, callback)

    fun editChannelManager(sid: Long, targetUid: Long, op: Boolean, channelRole: Int, callback: ServiceUtils.CallBack<Any>) =
        send("editChannelManager", LpfChannel.EditChannelManagerReq().apply {
            this.sid = sid
            this.targetUid = targetUid
            this.op = op
            this.channelRole = channelRole
        }, callback)

    fun disableUsers(topSid: Long, uids: LongArray, op: Boolean, reason: String, callback: ServiceUtils.CallBack<Any>) =
        send("disableUsers", LpfChannel.DisableUserReq().apply {
            sid = topSid
            this.uids = uids
            this.op = op
            this.reason = reason
        }, callback)

    fun kickUsers(topSid: Long, uids: LongArray, seconds: Int, reason: String, callback: ServiceUtils.CallBack<Any>) =
        send("kickUsers", LpfChannel.KickUserReq().apply {
            sid = topSid
            this.uids = uids
            this.seconds = seconds
            this.reason = reason
        }, callback)

    fun getDisableTextUsers(topSid: Long, callback: ServiceUtils.CallBack<Any>) =
        send("getDisableTextUsers", LpfChannel.GetDisableTextUsersReq().apply { sid = topSid }, callback)

    fun queryChatDisableUser(targetUid: Long, topSid: Long, callback: ServiceUtils.CallBack<Any>) =
        send("isDisableTextUser", LpfChannel.IsDisableTextUserReq().apply {
            sid = topSid
            uid = targetUid
        }, callback)
}
