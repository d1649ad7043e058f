// Stand-in for the maker's live SDK watch api (tv.athena.live.api.wath; not served by any registry).
package tv.athena.live.api.wath

import com.yy.liveplatform.proto.nano.LpfLiveinfo
import com.yy.liveplatform.proto.nano.LpfLiveroomtemplateV2
import com.yy.liveplatform.proto.nano.LpfUser

/** Room-info events a room subscribes to, by handing in one action per event. */
interface RoomInfoV2Listener {
    fun onLiveBzTypeChange(action: (Int) -> Unit)
    fun onOwUserInfoChange(action: (LpfUser.UserInfo) -> Unit)
    fun onChannelInfoChange(action: (LpfLiveinfo.ChannelLiveInfo) -> Unit)
    fun onRoomInfoV2ExtendChange(action: (String) -> Unit)
    fun onChannelCloseChange(action: (Boolean) -> Unit)
    fun onLiveStatusChange(action: (Int) -> Unit)
    fun onRoomInfoV2Change(action: (LpfLiveroomtemplateV2.LiveRoomInfoV2, Long) -> Unit)
}
