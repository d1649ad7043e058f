// Stand-in for the maker's live SDK channel interface (tv.athena.live.component.business.channel.core; not served by any registry).
package tv.athena.live.component.business.channel.core

import tv.athena.live.api.channel.ChannelApi
import tv.athena.live.basesdk.channel.Callback

/** The channel chat room of a room: joined on create, left on destroy, rejoined on login. */
interface IChannel {
    fun onCreate(myUid: Long, topId: Long, streamerUid: Long)
    fun onDestroy()
    fun onLoginSuccess(loginUid: Long, regin: String)
    fun onLogoutSuccess(uid: Long)
    fun joinChannel(myUid: Long, topSid: Long, streamerId: Long, password: String?, callback: Callback.IEnterPasswordCallback?)
    fun setChannelEntrancePassword(topSid: Long, password: String)
    fun leaveChannel(mUid: Long, topSid: Long)
    fun setJoinChatRoomListener(callback: ChannelApi.Callback?)
    fun setLeaveChatRoomListener(callback: ChannelApi.Callback?)
}
