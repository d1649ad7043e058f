/*
 * Handles the reply to a refuse-invite request by logging it only. A loaded response is logged
 * without its contents; a failure logs the error code but not desc. No caller is notified either
 * way.
 */
package com.dorvarex.live2

import com.dorvarex.callme.framework.log.LogHelper
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect
import tv.athena.live.api.IDataCallback

class RefuseInviteCallback internal constructor() : IDataCallback<LpfLiveinterconnect.ReplyInviteLiveInterconnectResp> {
    override fun onDataLoaded(result: LpfLiveinterconnect.ReplyInviteLiveInterconnectResp) {
        LogHelper.logWarning("MultiLiveViewModel", "refuseInviteLiveInterconnectReq applyConnectReq onDataLoaded")
    }

    override fun onDataNotAvailable(errorCode: Int, desc: String) {
        LogHelper.logWithoutThrowable("MultiLiveViewModel", "refuseInviteLiveInterconnectReq applyConnectReq onDataNotAvailable $errorCode")
    }
}
