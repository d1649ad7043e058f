// Stand-in for the maker's live SDK room-info snapshot (tv.athena.live.api.wath.bean; not served by any registry).
package tv.athena.live.api.wath.bean

import com.yy.liveplatform.proto.nano.LpfLiveinfo
import com.yy.liveplatform.proto.nano.LpfUser

/** The parts of the room info a viewer follows, kept to tell what changed. */
data class RoomInfoV2Wrapper(
    val liveBzType: Int,
    val owUser: LpfUser.UserInfo?,
    val channelInfo: LpfLiveinfo.ChannelLiveInfo?,
    val extend: String?,
    val channelClose: Boolean?,
    val liveStatus: Int?
)
