/*
 * Declares a room-info service with three lookups and one broadcast handler. Each lookup takes a
 * protobuf request and answers through an IMessageCallback typed to its matching response. The
 * handler takes the LiveData to update and a broadcast frame that may be null.
 */
package tv.athena.live.component.business.roominfo.repository.service

import androidx.lifecycle.MutableLiveData
import com.yy.liveplatform.proto.nano.LpfLiveinfo
import com.yy.liveplatform.proto.nano.LpfLiveroomtemplate
import tv.athena.service.api.IMessageCallback
import tv.athena.service.api.event.BroadcastMessage

/**
 * The first room-info service (lpfLiveRoomTemplate). The app reads room info through RoomInfoV2;
 * nothing builds this one.
 */
interface IRoomInfoService {
    /**
     * The sid and uid lookups return different response types, so a caller picks one by the id it
     * holds.
     */
    fun getLiveInfoBySidReq(request: LpfLiveinfo.GetLiveInfoBySidReq, callback: IMessageCallback<LpfLiveinfo.GetLiveInfoBySidResp>)

    fun getLiveInfoByUidReq(request: LpfLiveinfo.GetLiveInfoByUidReq, callback: IMessageCallback<LpfLiveinfo.GetLiveInfoByUidResp>)

    fun getLiveRoomInfo(request: LpfLiveroomtemplate.GetLiveRoomInfoReq, callback: IMessageCallback<LpfLiveroomtemplate.GetLiveRoomInfoResp>)

    fun handleUpdateLiveRoomInfoBroadcast(liveRoomInfoData: MutableLiveData<LpfLiveroomtemplate.LiveRoomInfo>, frame: BroadcastMessage?): Boolean
}
