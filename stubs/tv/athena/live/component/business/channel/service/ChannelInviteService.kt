// Stand-in for the maker's live SDK channel invite service (tv.athena.live.component.business.channel.service; not served by any registry).
package tv.athena.live.component.business.channel.service

import com.yy.liveplatform.proto.nano.LpfChannel
import tv.athena.live.utils.ServiceUtils

/** Invites users into a channel through the lpfChannel server. */
object ChannelInviteService {
    fun inviteUserToChannelReq(anchorUid: Long, sid: Long, toUids: LongArray, extend: String, callback: ServiceUtils.CallBack<LpfChannel.InviteUserToChannelResp>) {
        val request = ServiceUtils.ServiceRequest()
        request.serviceName = "lpfChannel"
        request.functionName = "inviteUserToChannel"
        request.param = LpfChannel.InviteUserToChannelReq().apply {
            this.anchorUid = anchorUid
            this.sid = sid
            this.toUids = toUids
            this.extend = extend
        }
        ServiceUtils.sendRequest(request, callback)
    }
}
