/*
 * Reports the outcome of a close-mic request to an optional Boolean function, true when the
 * response loads and false when data is not available, logging each case first; if function is
 * null only the log is written.
 */
package com.dorvarex.live2

import com.dorvarex.callme.framework.log.LogHelper
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect
import tv.athena.live.api.IDataCallback

class CloseMicCallback internal constructor(val function: ((Boolean) -> Unit)?) : IDataCallback<LpfLiveinterconnect.CloseLiveInterconnectResp> {

    override fun onDataLoaded(result: LpfLiveinterconnect.CloseLiveInterconnectResp) {
        LogHelper.logError("MultiLiveViewModel", "closeMic success,result:$result")
        function?.invoke(true)
    }

    override fun onDataNotAvailable(errorCode: Int, desc: String) {
        LogHelper.logError("MultiLiveViewModel", "closeMic fail,errorCode:$errorCode,desc:$desc")
        function?.invoke(false)
    }
}
