/*
 * Exposes room-info operations by forwarding each call to the component's view model, cast to
 * RoomInfoV2ViewModel. Requests, cached reads and listener registration therefore all share that
 * one view model's state. Batch lookups skip the view model and go straight to
 * LiveRoomInfoRepository. The casts are non-null, so a call made while the view model is missing
 * or of another type throws.
 */
package tv.athena.live.component.business.roomInfov2

import com.yy.liveplatform.proto.nano.LpfLiveroomtemplateV2
import tv.athena.live.api.IDataCallback
import tv.athena.live.api.roominfov2.RoomInfoV2Api
import tv.athena.live.base.arch.IComponentApi
import tv.athena.live.utils.LiveRoomInfoRepository
import tv.athena.live.utils.ServiceUtils

/**
 * @Description 房间信息模块的功能实现
 *
 */
class RoomInfoV2ApiImpl constructor(private val mComponent: RoomInfoV2Component) : RoomInfoV2Api {

    override fun getApiKey(): Class<out IComponentApi> {
        return RoomInfoV2Api::class.java
    }

    /**
     * Only starts a request keyed by bzSid and returns nothing. The result is handled inside the
     * view model.
     */
    override fun updateLiveRoomInfoRespV2(bzSid: String) {
        (mComponent.getViewModel() as RoomInfoV2ViewModel).requestRoomInfo(bzSid)
    }

    /**
     * Returns whatever room info the view model currently holds. The value may be null.
     */
    override fun getLiveRoomInfoRespV2(): LpfLiveroomtemplateV2.LiveRoomInfoV2? {
        return (mComponent.getViewModel() as RoomInfoV2ViewModel).getRoomInfo()
    }

    /**
     * Same refresh, but keyed by streamRoomId, with the result reported through the supplied
     * callback.
     */
    override fun updateLiveRoomInfoRespV2(streamRoomId: String, callback: IDataCallback<LpfLiveroomtemplateV2.LiveRoomInfoV2>) {
        (mComponent.getViewModel() as RoomInfoV2ViewModel).requestRoomInfoWithCallback(streamRoomId, callback)
    }

    override fun addRoomInfoV2Listener(roomInfoV2Listener: RoomInfoV2Api.RoomInfoV2Listener) {
        (mComponent.getViewModel() as RoomInfoV2ViewModel).addRoomInfoV2Listener(roomInfoV2Listener)
    }

    override fun removeRoomInfoV2Listener(roomInfoV2Listener: RoomInfoV2Api.RoomInfoV2Listener) {
        (mComponent.getViewModel() as RoomInfoV2ViewModel).removeRoomInfoV2Listener(roomInfoV2Listener)
    }

    override fun batchGetLiveRoomInfoReqV2(bzSid: Array<String>, callback: ServiceUtils.ServiceCallback<LpfLiveroomtemplateV2.BatchGetLiveRoomInfoRespV2?>) {
        // The nullable-response callback is cast to the non-null form. Because of generic type
        // erasure this cast is unchecked and changes only the compile-time type.
        LiveRoomInfoRepository.batchGetLiveRoomInfo(bzSid, callback as ServiceUtils.ServiceCallback<LpfLiveroomtemplateV2.BatchGetLiveRoomInfoRespV2>)
    }
}
