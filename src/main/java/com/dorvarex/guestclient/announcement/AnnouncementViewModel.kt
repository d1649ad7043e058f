/*
 * Sends a page-view timing report for the "match" page through ChannelService, using the
 * "callme_api" channel and the "incriViewPageTime" call. ReportCallback supplies an empty
 * PbMessage as the request body through get and only logs the outcome, so neither success nor
 * failure changes any state.
 */
package com.dorvarex.guestclient.announcement

import androidx.lifecycle.ViewModel
import com.selnovel.service.channel.ChannelService
import com.dorvarex.callme.common.proto.nano.CommonPbConfig.PbMessage
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.google.protobuf.nano.MessageNano
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage

class AnnouncementViewModel : ViewModel(){

    companion object

    fun reportViewPageTime() {
        val param: MutableMap<String, String> = HashMap()
        param["page"] = "match"
        // Each call creates a new ReportCallback, so nothing is shared between reports.
        ChannelService.send("callme_api", "incriViewPageTime", param, ReportCallback())
    }

    class ReportCallback : IMessageCallback2<MessageNano> {
        override fun get(): MessageNano {
            return createRequest()
        }

        private fun createRequest(): PbMessage {
            return PbMessage()
        }

        override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
            LogHelper.logInfo("MatchUserViewModel", "reportEnterMatch errorcode:${errorCode}")
        }

        override fun onMessageSuccess(response: ServiceMessage<MessageNano>) {
            // The cast expects the response to carry a PbMessage, and any other message type
            // throws a ClassCastException here.
            val message: PbMessage = response.message as PbMessage
            LogHelper.logError("MatchUserViewModel", "reportEnterMatch onMessageSuccess response = $message")
        }
    }
}
