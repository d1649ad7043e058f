/*
 * Carries the mic-position operation reply to an IDataCallback. newResponse supplies the empty
 * OpLivePositionResp the base ServiceCallback needs. On success, code 0 goes to onDataLoaded and
 * any other code to onDataNotAvailable with the message text. On transport failure, the
 * ServiceFailResult code and message are forwarded.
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
 * 操作用户位置请求回调
 */
internal class OpLivePositionCallback
(private val callback:
 IDataCallback<LpfLiveinterconnect.OpLivePositionResp>?) : ServiceUtils.ServiceCallback<LpfLiveinterconnect.OpLivePositionResp>() {
    override fun newResponse(): LpfLiveinterconnect.OpLivePositionResp {
        return LpfLiveinterconnect.OpLivePositionResp()
    }

    override fun onMessageSuccess(response: ServiceMessage<LpfLiveinterconnect.OpLivePositionResp>) {
        LiveLogger.log(TAG, "opLivePositionReq:${response.message.code}," +
                "${response.message}")
        // The success branch comes first here, but the result for each code matches the other
        // callbacks.
        if (response.message.code == 0) {
            callback?.onDataLoaded(response.message)
        } else {
            callback?.onDataNotAvailable(response.message.code, response.message.toString())
        }
    }
    override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
        LiveLogger.log(TAG, "opLivePositionReq onMessageFail $errorCode")
        callback?.onDataNotAvailable(errorCode.getCode(), errorCode.getErrMsg())
    }
}
