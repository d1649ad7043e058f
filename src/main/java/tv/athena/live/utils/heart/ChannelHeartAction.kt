/*
 * Builds a heartbeat request from the uid, sid and heartbeat type fixed at construction, plus a
 * background flag given on each call, and sends it through ChannelRepository. The nested callback
 * gives the service layer an empty response message to fill. It only logs success or failure,
 * tagged with a label chosen from the heartbeat type.
 */
package tv.athena.live.utils.heart

import com.google.protobuf.nano.MessageNano
import com.yy.liveplatform.proto.nano.LpfHeartbeat
import tv.athena.klog.api.KLog
import tv.athena.live.channel.ChannelRepository
import tv.athena.live.utils.LiveLogger
import tv.athena.live.utils.ServiceUtils
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage

internal class ChannelHeartAction(private val uid: Long, private val sid: Long, private val heartbeatType: Int) : IHeartAction {


    companion object {
        private const val TAG: String = "ChannelHeartAction"
    }

    override fun doAction(backgroundFlag: Int) {
        // The label appears only in the callback's log lines. Type 2 gives liveHeartBeat, and any
        // other value, such as 1 or 0, gives channelHeartBeat.
        val heartType = if (heartbeatType == 2) "liveHeartBeat" else "channelHeartBeat"
        val req = LpfHeartbeat.LpfHeartbeatReq().apply {
            this.uid = this@ChannelHeartAction.uid
            this.sid = this@ChannelHeartAction.sid
            this.heartbeatType = this@ChannelHeartAction.heartbeatType
            this.backgroundFlag = backgroundFlag
        }
        LiveLogger.i(TAG, "pingHeartbeat $req")
        ChannelRepository.sendHeartbeat(req, HeartbeatCallback(heartType))
    }


    class HeartbeatCallback(private val heartType: String) : ServiceUtils.ServiceCallback<LpfHeartbeat.LpfHeartbeatResp>() {

        /**
         * Hands back a new empty response each time it is asked, built by createResponse.
         */
        override fun get(): MessageNano = createResponse()


        override fun onMessageSuccess(messageResponse: ServiceMessage<LpfHeartbeat.LpfHeartbeatResp>) {
            KLog.i(TAG, "onMessageSuccess:heartType:$heartType")
        }

        override fun onMessageFail(serviceFailResult: ServiceFailResult, e: Exception?) {
            KLog.i(TAG, "onMessageFail:heartType:$heartType")
        }

        fun createResponse(): LpfHeartbeat.LpfHeartbeatResp {
            return LpfHeartbeat.LpfHeartbeatResp()
        }

    }


}
