/*
 * Routes the batch-invite reply back to the caller's IDataCallback. The base ServiceCallback
 * receives an empty response from newResponse. A code of 0 yields onDataLoaded, and any other code
 * yields onDataNotAvailable with the message text. Transport failures forward the
 * ServiceFailResult code and message, while the exception text is only written to the log.
 */
package tv.athena.live.component.business.link_mic

import com.yy.liveplatform.proto.nano.LpfLiveinterconnect
import tv.athena.live.api.IDataCallback
import tv.athena.live.utils.LiveLogger
import tv.athena.live.utils.ServiceUtils
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage

private const val TAG = "LinkMicViewModel"

/**
 * 批量邀请连麦请求回调
 */
internal class BatchInviteCallback
(private val callback: IDataCallback<LpfLiveinterconnect.BatchInviteLiveInterconnectResp>?) : ServiceUtils.ServiceCallback<LpfLiveinterconnect.BatchInviteLiveInterconnectResp>() {
    override fun newResponse(): LpfLiveinterconnect.BatchInviteLiveInterconnectResp {
        return LpfLiveinterconnect.BatchInviteLiveInterconnectResp()
    }

    override fun onMessageSuccess(response: ServiceMessage<LpfLiveinterconnect.BatchInviteLiveInterconnectResp>) {
        LiveLogger.log(TAG, "sendBatchInviteReq:${response.message.code}," +
                "${response.message}")

        if (response.message.code != 0) {
            callback?.onDataNotAvailable(response.message.code, response.message.toString())
        } else {
            callback?.onDataLoaded(response.message)
        }
    }

    // ex may be null, so its message is read through a safe call and only logged, never passed on.
    override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
        LiveLogger.log(TAG, "sendBatchInviteReq onMessageFail ${errorCode.getCode()} -- ${ex?.message}")
        callback?.onDataNotAvailable(errorCode.getCode(), errorCode.getErrMsg())
    }
}
