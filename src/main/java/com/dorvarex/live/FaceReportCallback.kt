/*
 * Receives the reply to a face report and only logs it. Success hands the JsonElement to
 * onReportSuccess, which writes it to the warning log. Failure logs only the numeric error code.
 */
package com.dorvarex.live

import com.selnovel.service.callback.IMessageCallback3
import com.dorvarex.callme.framework.log.LogHelper
import com.google.gson.JsonElement as h

class FaceReportCallback : IMessageCallback3<h> {

    override fun onMessageSuccess(data: h?, resultCode: Int, resultMsg: String) {
        // Passes the data on even when it is null; onReportSuccess ignores resultCode and
        // resultMsg.
        data.also {
            onReportSuccess(it, resultCode, resultMsg)
        }
    }

    fun onReportSuccess(data: h?, resultCode: Int, resultMsg: String) {
        LogHelper.logWarning("LiveViewModel", "match_host_face_report----" + data + "---success")
    }

    override fun onMessageFail(errorCode: Int, e: java.lang.Exception?) {
        LogHelper.logWarning("LiveViewModel", "match_host_face_report----" + errorCode + "---fail")
    }

}
