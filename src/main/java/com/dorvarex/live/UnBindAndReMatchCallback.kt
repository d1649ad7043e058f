package com.dorvarex.live

import com.dorvarex.callme.framework.log.logError
import com.dorvarex.callme.framework.log.logWarning
import tv.athena.live.api.IDataCallback

/**
 * function runs on both success and failure, so the caller continues the same way whatever the
 * unbind result.
 */
class UnBindAndReMatchCallback(private val function: () -> Unit) : IDataCallback {
    override fun onDataLoaded(resultData: Any) {
        handelLoaed((resultData as Number).toInt())
    }

    fun handelLoaed(resultData: Int) {
        function()
        "LiveViewModel".logWarning(" unBindAndReMatch. success: $resultData")
    }

    override fun onDataNotAvailable(errorCode: Int, desc: String) {
        function()
        "LiveViewModel".logError(" unBindAndReMatch, failed: $errorCode desc = $desc")
    }
}
