/*
 * Only logs the outcome of an IDataCallback<Int>. Success is logged at warning level with the
 * result; failure at debug level with the code but not the description.
 */
package com.dorvarex.live

import com.dorvarex.callme.framework.log.LogHelper
import tv.athena.live.api.IDataCallback

class UnBindLiveInfoCallback : IDataCallback<Int> {
    override fun onDataLoaded(resultData: Int) {
        handelLoaed(resultData)
    }

    fun handelLoaed(resultData: Int) { LogHelper.logWarning("LiveViewModel", " unBindLiveInfo.onDataLoaded: $resultData") }

    override fun onDataNotAvailable(errorCode: Int, desc: String) {
        LogHelper.logDebug("LiveViewModel", " unBindLiveInfo.onDataNotAvailable: $errorCode")
    }
}
