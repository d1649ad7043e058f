// Stand-in for the maker's live SDK watch api (tv.athena.live.api.wath; not served by any registry).
package tv.athena.live.api.wath

import android.view.ViewGroup
import com.yy.liveplatform.proto.nano.LpfLiveroomtemplateV2
import tv.athena.live.api.IDataCallback
import tv.athena.live.api.wath.bean.LineStreamInfo
import tv.athena.live.base.arch.IComponentApi
import tv.athena.live.basesdk.thunderblotwrapper.ThunderEventAdapter

/** What a viewer does in a room: show streams and follow seats and room info. */
interface WatchComponentApi : IComponentApi {
    fun setThunderPlayerView(viewGroup: ViewGroup, lineStreamInfo: LineStreamInfo)
    fun setThunderPlayerView(viewGroup: ViewGroup, lineStreamInfo: LineStreamInfo, thunderEventAdapter: ThunderEventAdapter?)
    fun setRoomInfoListener(listenerBuilder: ((RoomInfoV2Listener) -> Unit)?)
    fun setMicInfoListener(micInfoListener: ((MicInfoListener) -> Unit)?)
    fun setLineStreamInfoListener(listener: ((AudienceLineStreamInfoListener) -> Unit)?)
    fun getCdnLineStreamInfo(): List<LineStreamInfo>?
    fun getMicInfos(): HashMap<Int, LpfLiveroomtemplateV2.LiveInterconnectStreamInfo>?
    fun getMicInfo(position: Int): LpfLiveroomtemplateV2.LiveInterconnectStreamInfo?
    fun getLiveStatusByUid(uid: Long): Boolean
    fun getLiveRoomInfoByUid(uid: Long, callback: IDataCallback<LpfLiveroomtemplateV2.LiveRoomInfoV2>)
    fun getLiveRoomInfo(): LpfLiveroomtemplateV2.LiveRoomInfoV2?
    fun updateLiveRoomInfo()
}
