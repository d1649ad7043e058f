/*
 * Logs the outcome of one heartbeat report under one tag: a failure logs a fixed warning and
 * ignores its error code and throwable, while a success logs the cs value given at construction
 * and ignores the returned data, code and message.
 */
package com.dorvarex.hostclient

import com.selnovel.service.channel.DlThrowable
import com.selnovel.service.channel.IMessageCallback3
import com.dorvarex.callme.framework.log.FrameworkLog
import com.google.gson.JsonElement

class HeartBeatCallback(private val cs: Int) :
    IMessageCallback3<JsonElement?> {
    override fun onMessageFail(errorCode: Int, ex: DlThrowable?) {
        FrameworkLog.logWarning("IHostClientHeartServiceImpl", "HostClient send heartbeat----false")
    }

    override fun onMessageSuccess(data: JsonElement?, code: Int, msg: String) {
        logResult(data, code, msg)
    }

    fun logResult(data: JsonElement?, code: Int, msg: String) {
        FrameworkLog.logWarning(
            "IHostClientHeartServiceImpl",
            "HostClient send heartbeat----true----$cs"
        )
    }
}
