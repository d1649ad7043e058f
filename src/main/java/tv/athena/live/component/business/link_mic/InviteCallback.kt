/*
 * Returns the send-invite reply to an IDataCallback. The base ServiceCallback gets an empty
 * InviteLiveInterconnectResp from newResponse. A reply code of 0 calls onDataLoaded. Transport
 * failures forward the ServiceFailResult code and message and log the exception text.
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
 * 发送连麦邀请请求回调
 */
internal class InviteCallback
(private val callback: IDataCallback<LpfLiveinterconnect.InviteLiveInterconnectResp>?) : ServiceUtils.ServiceCallback<LpfLiveinterconnect.InviteLiveInterconnectResp>() {
    override fun newResponse(): LpfLiveinterconnect.InviteLiveInterconnectResp {
        return LpfLiveinterconnect.InviteLiveInterconnectResp()
    }

    override fun onMessageSuccess(response: ServiceMessage<LpfLiveinterconnect.InviteLiveInterconnectResp>) {
        LiveLogger.log(TAG, "sendInviteReq:${response.message.code}," +
                "${response.message}")

        // Unlike the sibling callbacks, a nonzero code reports the reply's extend field as the
        // error text rather than the whole message, so the caller sees only what the server put in
        // extend.
        if (response.message.code != 0) {
            callback?.onDataNotAvailable(response.message.code, response.message.extend)
        } else {
            callback?.onDataLoaded(response.message)
        }
    }

    override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
        LiveLogger.log(TAG, "sendInviteReq onMessageFail ${errorCode.getCode()} -- ${ex?.message}")
        callback?.onDataNotAvailable(errorCode.getCode(), errorCode.getErrMsg())
    }
}
