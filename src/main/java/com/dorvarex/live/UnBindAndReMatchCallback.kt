/*
 * Runs the supplied function whether the request succeeds or fails, and only then logs the
 * outcome: the result on success, or the error code and description on failure.
 */
package com.dorvarex.live

import com.dorvarex.callme.framework.log.LogHelper
import tv.athena.live.api.IDataCallback

class UnBindAndReMatchCallback(private val function: () -> Unit) : IDataCallback<Int> {
    override fun onDataLoaded(resultData: Int) {
        handelLoaed(resultData)
    }

    fun handelLoaed(resultData: Int) {
        function()
        LogHelper.logWarning("LiveViewModel", " unBindAndReMatch. success: $resultData")
    }

    override fun onDataNotAvailable(errorCode: Int, desc: String) {
        function()
        LogHelper.logError("LiveViewModel", " unBindAndReMatch, failed: $errorCode desc = $desc")
    }
}
