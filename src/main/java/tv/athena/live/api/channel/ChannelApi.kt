/*
 * Declares channel-invite and chat-room join/leave operations, each reporting back through a
 * Callback that only signals success or failure, with no payload.
 */
package tv.athena.live.api.channel

import tv.athena.live.base.arch.IComponentApi

interface ChannelApi : IComponentApi {
    fun inviteUserToChannelReq(anchorUid: Long, sid: Long, toUids: LongArray, extend: String, callback: Callback?)
    fun addJoinChatRoomListener(callback: Callback?)
    fun removeJoinChatRoomListener()
    fun addLeaveChatRoomListener(callback: Callback?)
    fun removeLeaveChatRoomListener()

    interface Callback {
        fun onSuccess()
        fun onFailed()
    }
}
