package com.im.hide.helper

import com.dorvarex.callme.framework.log.LogHelper
import com.hummer.im._internals.log.Log

/**
 * Sends the IM SDK's log lines to the app log.
 */
object ImLogger : Log.Logger {
    override fun log(tag: String, msg: String) {
        LogHelper.logInfo(tag, msg)
    }
}
