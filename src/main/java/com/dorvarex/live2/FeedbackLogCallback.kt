/*
 * Receives the reply to a user-log feedback request and only logs it: the data on success, the
 * error code on failure, with nothing passed back to any caller.
 */
package com.dorvarex.live2

import com.selnovel.service.channel.DlThrowable
import com.selnovel.service.channel.IMessageCallback3
import com.dorvarex.callme.framework.log.LogHelper
import com.google.gson.JsonElement as h

class FeedbackLogCallback internal constructor() : IMessageCallback3<h> {
    override fun onMessageSuccess(resultData: h?, code: Int, msg: String) {
        LogHelper.logWarning("MultiLiveViewModel", "feedbackUserLog---$resultData")
    }

    override fun onMessageFail(errorCode: Int, error: DlThrowable?) {
        LogHelper.logWarning("MultiLiveViewModel", "feedbackUserLog errorCode---$errorCode")
    }
}
