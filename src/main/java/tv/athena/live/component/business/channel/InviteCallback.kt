// Stand-in for the maker's live SDK channel invite callback (tv.athena.live.component.business.channel; not served by any registry).
// Kept with the project's sources because it answers the project's ChannelApi.Callback.
package tv.athena.live.component.business.channel

import com.yy.liveplatform.proto.nano.LpfChannel
import tv.athena.live.api.channel.ChannelApi
import tv.athena.live.utils.LiveLogger
import tv.athena.live.utils.ServiceUtils
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage

/** Turns the invite reply into the channel api's success or failure; code 0 is success. */
class InviteCallback(private val callback: ChannelApi.Callback?) :
    ServiceUtils.ServiceCallback<LpfChannel.InviteUserToChannelResp>() {
    override fun get() = LpfChannel.InviteUserToChannelResp()

    override fun onMessageSuccess(response: ServiceMessage<LpfChannel.InviteUserToChannelResp>) {
        LiveLogger.info("InviteCallback", "inviteUserToChannel code=${response.message.code}")
        if (response.message.code == 0) callback?.onSuccess() else callback?.onFailed()
    }

    override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
        LiveLogger.info("InviteCallback", "inviteUserToChannel fail ${errorCode.code}")
        callback?.onFailed()
    }
}
