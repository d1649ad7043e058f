/*
 * Handles the reply to a cancel-connect request by logging it only; a loaded response is logged
 * without its contents, and a failure logs just the error code, not desc.
 */
package com.dorvarex.live2

import com.dorvarex.callme.framework.log.LogHelper
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect
import tv.athena.live.api.IDataCallback

class CancelConnectCallback internal constructor() : IDataCallback<LpfLiveinterconnect.InviteLiveInterconnectResp> {
    override fun onDataLoaded(result: LpfLiveinterconnect.InviteLiveInterconnectResp) {
        LogHelper.logWarning("MultiLiveViewModel", "cancelConnectReq applyConnectReq onDataLoaded")
    }

    override fun onDataNotAvailable(errorCode: Int, desc: String) {
        LogHelper.logWithoutThrowable("MultiLiveViewModel", "cancelConnectReq applyConnectReq onDataNotAvailable $errorCode")
    }

}
