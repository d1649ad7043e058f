/*
 * Final callback for the room-release request that only logs the outcome: the parsed Boolean on
 * success and the exception message on failure; code and msg go unused.
 */
package com.dorvarex.live.video

import com.selnovel.service.callback.IMessageCallback3
import com.dorvarex.callme.framework.log.LogHelper

internal class ReleaseSidCallback : IMessageCallback3<Boolean> {
    override fun onMessageSuccess(data: Boolean?, code: Int, msg: String) {
        LogHelper.logError("ShameVideoFragment", "releaseSid :: onMessageSuccess response = $data")
    }

    override fun onMessageFail(errorCode: Int, ex: Exception?) {
        LogHelper.logError("ShameVideoFragment", "releaseSid onMessageFail :" + ex?.message)
    }
}
