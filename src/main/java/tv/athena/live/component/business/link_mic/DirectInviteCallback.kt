/*
 * Passes the ordered (direct) invite reply to an IDataCallback. newResponse gives the base
 * ServiceCallback an empty DirectLiveInterconnectResp. When the reply arrives, code 0 goes to
 * onDataLoaded and any other code goes to onDataNotAvailable with the message text. A transport
 * failure forwards the ServiceFailResult code and message and logs the result object.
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
 * 有序邀请连麦接口
 */
internal class DirectInviteCallback
(private val callback: IDataCallback<LpfLiveinterconnect.DirectLiveInterconnectResp>?) : ServiceUtils.ServiceCallback<LpfLiveinterconnect.DirectLiveInterconnectResp>() {
    override fun newResponse(): LpfLiveinterconnect.DirectLiveInterconnectResp {
        return LpfLiveinterconnect.DirectLiveInterconnectResp()
    }

    override fun onMessageSuccess(response: ServiceMessage<LpfLiveinterconnect.DirectLiveInterconnectResp>) {
        LiveLogger.log(TAG, "directLiveInterconnectReq:${response.message.code}," +
                "${response.message}")
        // This is the same split as the sibling callbacks, written with the success branch first,
        // so the outcome for each code is identical.
        if (response.message.code == 0) {
            callback?.onDataLoaded(response.message)
        } else {
            callback?.onDataNotAvailable(response.message.code, response.message.toString())
        }
    }

    override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
        LiveLogger.log(TAG, "directLiveInterconnectReq onMessageFail $errorCode ")
        callback?.onDataNotAvailable(errorCode.getCode(), errorCode.getErrMsg())
    }
}
