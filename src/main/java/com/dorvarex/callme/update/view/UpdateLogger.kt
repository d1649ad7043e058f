package com.dorvarex.callme.update.view

import com.duowan.appupdatelib.listener.IUpdateLogger
import tv.athena.klog.api.KLog

/**
 * Writes the update SDK's log lines to the app log.
 */
class UpdateLogger : IUpdateLogger {
    override fun i(tag: String, msg: String) {
        KLog.info(tag, msg)
    }

    override fun e(tag: String, msg: String, throwable: Throwable?) {
        KLog.error(tag, msg, throwable)
    }
}
