package com.dorvarex.live

import com.dorvarex.callme.framework.log.logDebug
import com.dorvarex.callme.framework.log.logWarning
import tv.athena.live.api.IDataCallback

class UnBindLiveInfoCallback : IDataCallback {
    /**
     * Throws ClassCastException if resultData is not a Number; toInt drops any fractional part.
     */
    override fun onDataLoaded(resultData: Any) {
        handelLoaed((resultData as Number).toInt())
    }

    fun handelLoaed(resultData: Int) { "LiveViewModel".logWarning(" unBindLiveInfo.onDataLoaded: $resultData") }

    override fun onDataNotAvailable(errorCode: Int, desc: String) {
        "LiveViewModel".logDebug(" unBindLiveInfo.onDataNotAvailable: $errorCode")
    }
}
