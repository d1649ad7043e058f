// Stand-in for the maker's live SDK channel moderation api (tv.athena.live.component.business.channel.api; not served by any registry).
package tv.athena.live.component.business.channel.api

import tv.athena.live.component.business.channel.request.ChannelRequests
import tv.athena.live.utils.ServiceUtils

/** Ban (disable) or kick users of a channel; hands on to the lpfChannel requests. */
object ChannelApi {
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun <T> disableUser(sid: Long, uids: LongArray, op: Boolean, reason: String, callback: ServiceUtils.CallBack<T>) =
        ChannelRequests.disableUsers(sid, uids, op, reason, callback as ServiceUtils.CallBack<Any>)

    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun <T> kickUser(sid: Long, uids: LongArray, seconds: Int, reason: String, callback: ServiceUtils.CallBack<T>) =
        ChannelRequests.kickUsers(sid, uids, seconds, reason, callback as ServiceUtils.CallBack<Any>)
}
