/*
 * Sends live-room info requests to the lpfLiveRoomTemplateV2 service through ServiceUtils. The
 * batch call wraps the caller's callback and passes success and failure straight through. After a
 * successful reply that carries a newer timestamp, it logs each returned room's bzSid and advances
 * the shared timestamp. The single-room call hands the caller's request and callback to
 * ServiceUtils unchanged.
 */
package tv.athena.live.utils

import com.yy.liveplatform.proto.nano.LpfLiveroomtemplateV2.BatchGetLiveRoomInfoReqV2
import com.yy.liveplatform.proto.nano.LpfLiveroomtemplateV2.BatchGetLiveRoomInfoRespV2
import com.yy.liveplatform.proto.nano.LpfLiveroomtemplateV2.GetLiveRoomInfoReqV2
import com.yy.liveplatform.proto.nano.LpfLiveroomtemplateV2.GetLiveRoomInfoRespV2
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage

object LiveRoomInfoRepository {
    /**
     * Newest reply timestamp seen so far; it starts at 0, and this object only ever raises it.
     */
    var timestamp: Long = 0

    fun batchGetLiveRoomInfo(
        bzSid: Array<String>,
        callback: ServiceUtils.ServiceCallback<BatchGetLiveRoomInfoRespV2>
    ) {
        val batchGetLiveRoomInfoReqV2 = BatchGetLiveRoomInfoReqV2()
        batchGetLiveRoomInfoReqV2.bzSids = bzSid
        val req = ServiceUtils.ServiceRequest()
        req.message = batchGetLiveRoomInfoReqV2
        req.methodName = "batchGetLiveRoomInfoV2"
        req.serviceName = "lpfLiveRoomTemplateV2"
        ServiceUtils.sendRequest(req, object : ServiceUtils.ServiceCallback<BatchGetLiveRoomInfoRespV2>() {
            override fun onMessageSuccess(response: ServiceMessage<BatchGetLiveRoomInfoRespV2>) {
                // The caller is notified before the logging and the timestamp check run.
                callback.onMessageSuccess(response)
                LiveLogger.info(
                    "RoomInfoV2Repository",
                    "batchGetLiveRoomInfoReqV2 onMessageSuccess ${response.message.code}"
                )
                if (response.message.code == 0) {
                    LiveLogger.info(
                        "RoomInfoV2Repository",
                        "batchGetLiveRoomInfoReqV2 onMessageSuccess ${response.message.timestamp} - $timestamp"
                    )
                    // For example, with timestamp at 500, a reply stamped 600 is logged room by
                    // room and sets timestamp to 600, and a later reply stamped 550 is skipped. A
                    // reply with an empty liveRoomInfos leaves timestamp unchanged.
                    if (response.message.timestamp > timestamp) {
                        for (i in response.message.liveRoomInfos) {
                            LiveLogger.info(
                                "RoomInfoV2Repository",
                                "batchGetLiveRoomInfoReqV2 onMessageSuccess key ${i.channelInfo.bzSid}"
                            )
                            timestamp = response.message.timestamp
                        }
                    }
                }

            }

            // Supplies a new BatchGetLiveRoomInfoRespV2 whenever ServiceUtils asks this callback
            // for a response object.
            override fun get(): BatchGetLiveRoomInfoRespV2 {
                return BatchGetLiveRoomInfoRespV2()
            }

            override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
                LiveLogger.info(
                    "RoomInfoV2Repository",
                    "batchGetLiveRoomInfoReqV2 onMessageFail $errorCode, $ex"
                )
                callback.onMessageFail(errorCode, ex)
            }
        })
    }

    fun getLiveRoomInfo(req: GetLiveRoomInfoReqV2, callBack: ServiceUtils.ServiceCallback<GetLiveRoomInfoRespV2>) {
        val request = ServiceUtils.ServiceRequest ()
        request.methodName = "getLiveRoomInfoV2"
        request.serviceName = "lpfLiveRoomTemplateV2"
        request.message = req
        // The caller's callback goes to ServiceUtils directly, so unlike the batch call, nothing
        // is logged and timestamp is not touched.
        ServiceUtils.sendRequest(request, callBack)
    }
}
