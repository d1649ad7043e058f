/*
 * Implements the feed-log notice service. It receives feed-log unicasts, parses them and forwards
 * them to one registered listener. It also sends feed-log report requests and maps each reply onto
 * an IDataCallback. The init block subscribes the instance to Sly, whose binder calls
 * registerUnicast for each ServiceUnicastEvent. Reports go through ServiceUtils.sendRequest, and
 * every outcome except a zero response code ends in onDataNotAvailable.
 */
package tv.athena.live.serviceimpl

import com.yy.liveplatform.proto.nano.LpfNotice.FeedLogReportReq
import com.yy.liveplatform.proto.nano.LpfNotice.FeedLogReportResp
import com.yy.liveplatform.proto.nano.LpfNotice.FeedLogUnicastInfo
import tv.athena.annotation.MessageBinding
import tv.athena.annotation.ServiceRegister
import tv.athena.core.sly.Sly
import tv.athena.live.api.IDataCallback
import tv.athena.live.api.ILpfNoticeService
import tv.athena.live.api.ILpfNoticeService.FeedLogUnicastInfoListener
import tv.athena.live.utils.LiveLogger
import tv.athena.live.utils.ServiceUtils
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage
import tv.athena.service.api.event.ServiceUnicastEvent

@ServiceRegister(serviceInterface = ILpfNoticeService::class)
class LpfNoticeServiceImpl : ILpfNoticeService {

    companion object {
        private const val TAG = "LpfNoticeServiceImpl"
    }

    /**
     * Subscribing in init makes each instance reachable from Sly as soon as it is constructed;
     * without it registerUnicast is never called.
     */
    init {
        Sly.subscribe(this)
        LiveLogger.info(TAG, "init")
    }

    /**
     * Handles feed log unicasts pushed by the lpfNotice service.
     */
    @MessageBinding
    fun registerUnicast(event: ServiceUnicastEvent) {
        // Unicasts for other services and functions arrive as the same event type, so both names
        // must match before the payload is parsed as FeedLogUnicastInfo.
        if ("lpfNotice" == event.serviceName && "feedLogUnicast" == event.functionName) {
            val pb = FeedLogUnicastInfo.parseFrom(event.data)
            LiveLogger.info(TAG, "onFeedLogUnicastInfo type = ${pb.type}")
            // With no listener registered, the parsed message is only logged and then dropped.
            unicastListener?.onFeedLogUnicastInfo(pb)
        }
    }

    /**
     * Holds a single listener; each call to addFeedLogUnicastInfoListener replaces the previous
     * one rather than adding to it.
     */
    private var unicastListener: FeedLogUnicastInfoListener? = null
    override fun addFeedLogUnicastInfoListener(listener: FeedLogUnicastInfoListener) {
        unicastListener = listener
    }

    override fun feedLogReportReq(
        id: Long,
        type: Int,
        reportMessage: String?,
        contacts: String?,
        logUrl: String?,
        callback: IDataCallback<FeedLogReportResp>
    ) {
        val req = FeedLogReportReq()
        req.id = id
        req.type = type
        req.reportMessage = reportMessage
        req.contacts = contacts
        req.logUrl = logUrl

        val serviceRequest = ServiceUtils.ServiceRequest().apply {
            serviceName = "lpfNotice"
            methodName = "feedLogReport"
            message = req
        }
        ServiceUtils.sendRequest(serviceRequest, object :
            ServiceUtils.ServiceCallback<FeedLogReportResp>() {
            // Supplies a new FeedLogReportResp whenever ServiceUtils asks this callback for a
            // response object.
            override fun get() = FeedLogReportResp()
            override fun onMessageSuccess(response: ServiceMessage<FeedLogReportResp>) {
                LiveLogger.info(
                    TAG,
                    "feedLogReportReq:${response.message.code},${response.message}"
                )
                // A delivered reply can still carry an error. Code 0 counts as success, and any
                // other code, for example 5, becomes onDataNotAvailable(5, "get not report").
                if (response.message.code == 0) {
                    callback.onDataLoaded(response.message)
                } else {
                    callback.onDataNotAvailable(
                        response.message.code,
                        "get not report"
                    )
                }
            }

            override fun onMessageFail(
                errorCode: ServiceFailResult,
                ex: Exception?
            ) {
                LiveLogger.info(
                    TAG,
                    "feedLogReportReq onMessageFail $errorCode , ${ex?.message}"
                )
                // Transport failures take the same error path, passing the ServiceFailResult code
                // and description instead of a response code.
                callback.onDataNotAvailable(
                    errorCode.resultCode,
                    errorCode.description
                )
            }
        })
    }
}
