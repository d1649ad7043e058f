// Stand-in for the maker's live SDK link-mic heartbeat timer (tv.athena.live.component.business.link_mic; not served by any registry).
// Kept with the project's sources because it sends through the project's LinkMicRequestSender.
package tv.athena.live.component.business.link_mic

import android.os.CountDownTimer
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect
import tv.athena.live.component.business.link_mic.signaling.LinkMicRequestSender
import tv.athena.live.utils.LiveLogger
import tv.athena.live.utils.ServiceUtils
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage

/** Sends a link-mic heartbeat every [interval] ms while it runs. */
internal class LinkHeartCountDownUtil(
    millisInFuture: Long,
    interval: Long,
    private val sender: LinkMicRequestSender
) : CountDownTimer(millisInFuture, interval) {
    override fun onTick(millisUntilFinished: Long) {
        sender.sendHeartbeat(LpfLiveinterconnect.LiveInterconnectHeartbeatReq(),
            object : ServiceUtils.ServiceCallback<LpfLiveinterconnect.LiveInterconnectHeartbeatResp>() {
                override fun get() = LpfLiveinterconnect.LiveInterconnectHeartbeatResp()

                override fun onMessageSuccess(response: ServiceMessage<LpfLiveinterconnect.LiveInterconnectHeartbeatResp>) {
                    LiveLogger.info(TAG, "heartbeat code=${response.message.code}")
                }

                override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
                    LiveLogger.info(TAG, "heartbeat fail ${errorCode.code}")
                }
            })
    }

    override fun onFinish() {}

    companion object {
        private const val TAG = "LinkHeartCountDownUtil"
    }
}
