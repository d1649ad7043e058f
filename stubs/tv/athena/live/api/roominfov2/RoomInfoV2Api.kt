// Stand-in for the maker's live SDK room-info api (tv.athena.live.api.roominfov2; not served by any registry).
package tv.athena.live.api.roominfov2

import com.yy.liveplatform.proto.nano.LpfLiveroomtemplateV2
import tv.athena.live.api.IDataCallback
import tv.athena.live.base.arch.IComponentApi
import tv.athena.live.utils.ServiceUtils

/** The room info of the current stream room, kept fresh by polling and broadcasts. */
interface RoomInfoV2Api : IComponentApi {
    /** Told each time fresh room info arrives, with its timestamp. */
    interface RoomInfoV2Listener {
        fun onRoomInfoV2Change(roomInfoV2: LpfLiveroomtemplateV2.LiveRoomInfoV2?, timeStamp: Long)
    }

    fun updateLiveRoomInfoRespV2(bzSid: String)
    fun getLiveRoomInfoRespV2(): LpfLiveroomtemplateV2.LiveRoomInfoV2?
    fun updateLiveRoomInfoRespV2(streamRoomId: String, callback: IDataCallback<LpfLiveroomtemplateV2.LiveRoomInfoV2>)
    fun addRoomInfoV2Listener(roomInfoV2Listener: RoomInfoV2Listener)
    fun removeRoomInfoV2Listener(roomInfoV2Listener: RoomInfoV2Listener)
    fun batchGetLiveRoomInfoReqV2(bzSid: Array<String>, callback: ServiceUtils.ServiceCallback<LpfLiveroomtemplateV2.BatchGetLiveRoomInfoRespV2?>)
}
