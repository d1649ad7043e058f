/*
 * Delivers the anchor's apply-connect list reply to an IDataCallback. newResponse hands the base
 * ServiceCallback an empty GetApplyConnectListResp. On success, the reply code decides between
 * onDataLoaded and onDataNotAvailable. On transport failure, the ServiceFailResult code and
 * message are forwarded, and the logs use the view model's tag.
 */
package tv.athena.live.component.business.link_mic

import com.yy.liveplatform.proto.nano.LpfLiveinterconnect
import tv.athena.live.api.IDataCallback
import tv.athena.live.utils.LiveLogger
import tv.athena.live.utils.ServiceUtils
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage

private const val TAG = "LinkMicViewModel"

internal class ApplyConnectListCallback
(private val callback: IDataCallback<LpfLiveinterconnect.GetApplyConnectListResp>?) : ServiceUtils.ServiceCallback<LpfLiveinterconnect.GetApplyConnectListResp>() {
    override fun newResponse(): LpfLiveinterconnect.GetApplyConnectListResp {
        return LpfLiveinterconnect.GetApplyConnectListResp()
    }

    override fun onMessageSuccess(response: ServiceMessage<LpfLiveinterconnect.GetApplyConnectListResp>) {
        LiveLogger.log(TAG, "getApplyConnectListReq:${response.message.code}," +
                "${response.message}")

        // A nonzero code fails with the full message text as detail, so a caller never receives a
        // list whose code marks an error.
        if (response.message.code != 0) {
            callback?.onDataNotAvailable(response.message.code, response.message.toString())
        } else {
            callback?.onDataLoaded(response.message)
        }
    }

    override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
        LiveLogger.log(TAG, "getApplyConnectListReq onMessageFail $errorCode ")
        callback?.onDataNotAvailable(errorCode.getCode(), errorCode.getErrMsg())
    }
}
