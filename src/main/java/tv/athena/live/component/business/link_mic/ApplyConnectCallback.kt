/*
 * Turns the server reply to an apply-connect or cancel-apply request into an IDataCallback result.
 * The base ServiceCallback gets a fresh, empty response object from newResponse. onMessageSuccess
 * then routes the reply by its code, and onMessageFail forwards transport failures. When the
 * callback is null, every path only writes a log line.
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
 * 申请连麦或取消申请请求回调
 */
internal class ApplyConnectCallback
(private val callback: IDataCallback<LpfLiveinterconnect.ApplyConnectResp>?) : ServiceUtils.ServiceCallback<LpfLiveinterconnect.ApplyConnectResp>() {
    override fun newResponse(): LpfLiveinterconnect.ApplyConnectResp {
        return LpfLiveinterconnect.ApplyConnectResp()
    }

    override fun onMessageSuccess(response: ServiceMessage<LpfLiveinterconnect.ApplyConnectResp>) {
        LiveLogger.log(TAG, "sendApplyConnectReq:${response.message.code}," +
                "${response.message}")

        // Any nonzero code counts as a failure, and the whole message text becomes the error
        // string. Only code 0 reaches onDataLoaded.
        if (response.message.code != 0) {
            callback?.onDataNotAvailable(response.message.code, response.message.toString())
        } else {
            callback?.onDataLoaded(response.message)
        }
    }

    override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
        LiveLogger.log(TAG, "sendApplyConnectReq onMessageFail $errorCode ")
        callback?.onDataNotAvailable(errorCode.getCode(), errorCode.getErrMsg())
    }
}
