/*
 * Reports the result of a cancel-invite request, which reuses the invite response type.
 * newResponse supplies the empty message the base ServiceCallback needs. A successful reply is
 * split on its code, and a failure forwards the ServiceFailResult code and message. The log line
 * and the error detail both carry the same errMsg.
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
 * 取消连麦邀请请求回调
 */
internal class CancelInviteCallback
(private val callback: IDataCallback<LpfLiveinterconnect.InviteLiveInterconnectResp>?) :
    ServiceUtils.ServiceCallback<LpfLiveinterconnect.InviteLiveInterconnectResp>() {
    override fun newResponse() = LpfLiveinterconnect.InviteLiveInterconnectResp()
    override fun onMessageSuccess(response: ServiceMessage<LpfLiveinterconnect.InviteLiveInterconnectResp>) {
        LiveLogger.log(TAG, "cancelSendInviteReq:${response.message.code}," +
                "${response.message}")
        // A nonzero code fails with the whole message as text; only 0 counts as success.
        if (response.message.code != 0) {
            callback?.onDataNotAvailable(response.message.code, response.message.toString())
        } else {
            callback?.onDataLoaded(response.message)
        }
    }

    override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
        LiveLogger.log(TAG, "cancelSendInviteReq onMessageFail ${errorCode.getCode()} - ${errorCode.getErrMsg()}")
        callback?.onDataNotAvailable(errorCode.getCode(), errorCode.getErrMsg())
    }
}
