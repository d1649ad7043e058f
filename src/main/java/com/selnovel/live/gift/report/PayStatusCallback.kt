/*
 * Logs the Boolean result or the failure message of a channel request; nothing else is done with
 * either.
 */
package com.selnovel.live.gift.report

import com.selnovel.service.callback.IMessageCallback3
import com.dorvarex.callme.framework.log.LogHelper

class PayStatusCallback : IMessageCallback3<Boolean> {
    override fun onMessageSuccess(response: Boolean?, code: Int, msg: String) {
        logPayResult(response, code, msg)
    }

    /**
     * Only response goes into the log; code and msg are ignored.
     */
    fun logPayResult(response: Boolean?, code: Int, msg: String) {
        LogHelper.logError("RevenueReportUtil", "getUserIsPayRes :: onMessageSuccess response = $response")
    }

    override fun onMessageFail(errorCode: Int, ex: java.lang.Exception?) {
        LogHelper.logError("RevenueReportUtil", "getUserIsPayRes onMessageFail :${ex?.message}")
    }
}
