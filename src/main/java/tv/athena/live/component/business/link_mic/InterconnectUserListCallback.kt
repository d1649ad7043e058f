/*
 * Hands the reply listing users currently on mic to an IDataCallback. newResponse gives the base
 * ServiceCallback an empty GetInterconnectUserListResp to fill. Success is decided by the reply
 * code alone, not by whether the list is empty. Failures forward the ServiceFailResult code and
 * message, and the exception, if any, is only logged.
 */
package tv.athena.live.component.business.link_mic

import com.yy.liveplatform.proto.nano.LpfLiveinterconnect
import tv.athena.live.api.IDataCallback
import tv.athena.live.utils.LiveLogger
import tv.athena.live.utils.ServiceUtils
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage

private const val TAG = "LinkMicViewModel"

internal class InterconnectUserListCallback
(private val callback: IDataCallback<LpfLiveinterconnect.GetInterconnectUserListResp>?) : ServiceUtils.ServiceCallback<LpfLiveinterconnect.GetInterconnectUserListResp>() {
    override fun newResponse(): LpfLiveinterconnect.GetInterconnectUserListResp {
        return LpfLiveinterconnect.GetInterconnectUserListResp()
    }

    override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
        LiveLogger.log(TAG, "getInterConnectUserList onMessageFail ${errorCode.getCode()} -- ${ex?.message}")
        callback?.onDataNotAvailable(errorCode.getCode(), errorCode.getErrMsg())
    }

    override fun onMessageSuccess(response: ServiceMessage<LpfLiveinterconnect.GetInterconnectUserListResp>) {
        // The list size is logged before the code check, so it also appears for replies that are
        // then reported as failures.
        LiveLogger.log(TAG, "getInterConnectUserList: " +
                "${response.message.connectInfoUserList.size},${response.message.code}," +
                "${response.message}")
        if (response.message.code != 0) {
            callback?.onDataNotAvailable(response.message.code, response.message.toString())
        } else {
            callback?.onDataLoaded(response.message)
        }
    }
}
