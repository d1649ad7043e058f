/*
 * Sends call-flow feedback to ChannelService on channel callme_call with method
 * feedbackCallProcessInfo. Each public function fixes an action code (1 started, 2 accepted, 4
 * canceled) and forwards the call to sendFeedbackInfo.
 */
package com.dorvarex.live.report

import com.selnovel.service.channel.ChannelService

object CallFeedbackReporter {

    fun reportCallStarted(serialId: Long, clientStatus: Boolean) {
        // Only this variant adds topBarShown set to "1".
        sendFeedbackInfo(serialId, "1", clientStatus, true)
    }

    fun reportCallStartedDefault(serialId: Long, clientStatus: Boolean = true) {
        // clientStatus defaults to "1"; topBarShown is left out.
        sendFeedbackInfo(serialId, "1", clientStatus, false)
    }

    fun reportCallAccepted(serialId: Long, clientStatus: Boolean) {
        sendFeedbackInfo(serialId, "2", clientStatus, false)
    }

    fun reportCallCanceled(serialId: Long, clientStatus: Boolean) {
        sendFeedbackInfo(serialId, "4", clientStatus, false)
    }

    /**
     * 通话流程上报反馈
     * @param
     *        serialId 呼叫流水号
     *        action 通话动作
     *        clientStatus 客户端状态，true上报1，false上报2
     *        topBarShown 为true时上报topBarShown为1
     */
    private fun sendFeedbackInfo(serialId: Long, action: String, clientStatus: Boolean, topBarShown: Boolean) {
        val feedbackInfo = hashMapOf<String, Any>()
        feedbackInfo["serialId"] = serialId
        feedbackInfo["action"] = action
        val clientStatusVal = if (clientStatus) "1" else "2"
        feedbackInfo["clientStatus"] = clientStatusVal
        // The key is left out instead of being sent as "0". Example: serialId 7, action "2" and
        // clientStatus false give {serialId=7, action="2", clientStatus="2"}.
        if (topBarShown)
            feedbackInfo["topBarShown"] = "1"
        ChannelService.report("callme_call", "feedbackCallProcessInfo", feedbackInfo)
    }
}
