/*
 * Handles an interconnect invite response by logging alone. A loaded response goes through
 * onInviteResult, which does not read its fields. An unavailable result logs its error code.
 */
package com.dorvarex.live

import com.dorvarex.callme.framework.log.LogHelper
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect
import tv.athena.live.api.IDataCallback

internal class InviteCallback : IDataCallback<LpfLiveinterconnect.InviteLiveInterconnectResp> {

    override fun onDataLoaded(result: LpfLiveinterconnect.InviteLiveInterconnectResp) {
        onInviteResult(result)
    }

    fun onInviteResult(result: LpfLiveinterconnect.InviteLiveInterconnectResp) {
        LogHelper.logWarning("LiveViewModel", "cancelConnectReq applyConnectReq onDataLoaded")
    }

    override fun onDataNotAvailable(errorCode: Int, desc: String) {
        // Only errorCode is logged; desc is ignored.
        LogHelper.logWithoutThrowable("LiveViewModel", "cancelConnectReq applyConnectReq onDataNotAvailable $errorCode")
    }

}
