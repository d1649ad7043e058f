// Stand-in for the maker's live SDK watch api (tv.athena.live.api.wath; not served by any registry).
package tv.athena.live.api.wath

import com.yy.liveplatform.proto.nano.LpfUser
import tv.athena.live.api.wath.bean.LineStreamInfo

/** Seat events a room subscribes to, by handing in one action per event. */
interface MicInfoListener {
    fun onMicInfoChange(action: (Int, MicInfoV2) -> Unit)
    fun onStreamChange(action: (Int, LiveStatus, Int, LineStreamInfo, LpfUser.UserInfo) -> Unit)
    fun onMicLiveStatusChange(action: (Int, Long, LiveStatus, Int, LineStreamInfo, LpfUser.UserInfo) -> Unit)
}
