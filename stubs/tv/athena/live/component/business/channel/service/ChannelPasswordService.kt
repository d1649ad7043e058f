// Stand-in for the maker's live SDK channel password service (tv.athena.live.component.business.channel.service; not served by any registry).
package tv.athena.live.component.business.channel.service

import com.yy.liveplatform.proto.nano.LpfChannel
import tv.athena.live.utils.ServiceUtils

/** Sets a channel's entrance password on the lpfChannel server. */
object ChannelPasswordService {
    fun setEntrancePassword(topSid: Long, password: String, callback: ServiceUtils.CallBack<LpfChannel.EditChannelPasswordResp>) {
        val request = ServiceUtils.ServiceRequest()
        request.serviceName = "lpfChannel"
        request.functionName = "editChannelPassword"
        request.param = LpfChannel.EditChannelPasswordReq().apply {
            sid = topSid
            this.password = password
        }
        ServiceUtils.sendRequest(request, callback)
    }
}
