// Stand-in for the maker's live SDK channel-manager api (tv.athena.live.component.business.channel.api; not served by any registry).
package tv.athena.live.component.business.channel.api

import tv.athena.live.component.business.channel.request.ChannelRequests
import tv.athena.live.utils.ServiceUtils

/** Lists a channel's managers and sets or removes one; hands on to the lpfChannel requests. */
object PayListenerHolder {
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun <T> getChannelManagers(sid: Long, callback: ServiceUtils.CallBack<T>) =
        ChannelRequests.getChannelManagers(sid, callback as ServiceUtils.CallBack<Any>)

    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun <T> editChannelManager(sid: Long, targetUid: Long, op: Boolean, channelRole: Int, callback: ServiceUtils.CallBack<T>) =
        ChannelRequests.editChannelManager(sid, targetUid, op, channelRole, callback as ServiceUtils.CallBack<Any>)
}
