/*
 * Builds and sends link-mic signaling requests: each public method wraps a protobuf request in a
 * ServiceUtils.ServiceRequest, stamps the remote method name and service name on it, and passes it
 * to ServiceUtils.sendRequest with the caller's typed callback. Results come back only through
 * that callback, because every method returns Unit. The class keeps no state besides constant
 * strings and does no checking of the request it is given. Every call but one targets the service
 * named in serviceName; getUserLivingRoomInfo goes to a different service.
 */
package tv.athena.live.component.business.link_mic.signaling

import com.yy.liveplatform.proto.nano.LpfLiveinterconnect
import com.yy.liveplatform.proto.nano.LpfLiveroomtemplateV2
import com.yy.liveplatform.proto.nano.LpfMedia

import tv.athena.live.utils.ServiceUtils
import tv.athena.service.api.IMessageCallback

internal class LinkMicRequestSender {

    /**
     * Every method targets this service except getUserLivingRoomInfo. getLiveToken repeats the
     * same text as a literal instead of reading this field, so a rename has to touch both.
     */
    private val serviceName = "lpfMedia"
    /**
     * Each method-name constant is copied into request.method, so its text must match the remote
     * method's name exactly, including case.
     */
    private val getInterconnectUserListMethod = "getInterconnectUserList"

    private val updateInviteSwitchMethod = "updateInviteSwitch"
    private val getInviteSwitchMethod = "getInviteSwitch"


    private val inviteLiveInterconnectMethod = "inviteLiveInterconnect"
    private val batchInviteLiveInterconnectMethod = "batchInviteLiveInterconnect"

    private val inviteLiveInterconnectUnicastMethod = "inviteLiveInterconnectUnicast"
    private val replyInviteLiveInterconnectMethod = "replyInviteLiveInterconnect"
    private val inviteLiveInterconnectResultUnicastMethod = "inviteLiveInterconnectResultUnicast"
    private val closeLiveInterconnectMethod = "closeLiveInterconnect"
    private val liveInterconnectEndUnicastMethod = "liveInterconnectEndUnicast"
    private val liveInterconnectHeartbeatMethod = "liveInterconnectHeartbeat"
    private val applyConnectMethod = "applyConnect"
    private val getApplyConnectListMethod = "getApplyConnectList"
    private val opLivePositionMethod = "opLivePosition" // 上麦/下麦请求
    private val directLiveInterconnectMethod = "directLiveInterconnect" // 直连请求
    private val reportReceiveInviteUnicastMethod = "reportReceiveInviteLiveInterconnectUnicast" // 告诉邀请者被邀请者收到邀请请求

    /**
     * Its V2 suffix pairs with the lpfLiveRoomTemplateV2 service used in getUserLivingRoomInfo,
     * although the Kotlin function is named without it.
     */
    private val getUserLivingRoomInfoMethod = "getUserLivingRoomInfoV2"

    /**
     * Every sender below follows the same pattern: a fresh ServiceRequest per call, with message,
     * method and service filled in, then sendRequest with the caller's callback, which is the only
     * way a result or failure reaches the caller.
     */
    fun getInterconnectUserList(req: LpfLiveinterconnect.GetInterconnectUserListReq,
                                callback: ServiceUtils.ServiceCallback<LpfLiveinterconnect.GetInterconnectUserListResp>) {
        val request = ServiceUtils.ServiceRequest()
        request.message = req
        request.method = getInterconnectUserListMethod
        request.serviceName = serviceName
        ServiceUtils.sendRequest(request, callback)
    }

    fun inviteLiveInterconnect(req: LpfLiveinterconnect.InviteLiveInterconnectReq,
                               callback: ServiceUtils.ServiceCallback<LpfLiveinterconnect.InviteLiveInterconnectResp>) {
        // A new request object per call keeps concurrent calls from sharing mutable fields.
        val request = ServiceUtils.ServiceRequest()
        request.message = req
        request.method = inviteLiveInterconnectMethod
        request.serviceName = serviceName
        ServiceUtils.sendRequest(request, callback)
    }

    /**
     * Sends one request for several invitees; the results come back together in a single
     * BatchInviteLiveInterconnectResp.
     */
    fun batchInviteLiveInterconnect(req: LpfLiveinterconnect.BatchInviteLiveInterconnectReq,
                                    callback: ServiceUtils.ServiceCallback<LpfLiveinterconnect.BatchInviteLiveInterconnectResp>) {
        val request = ServiceUtils.ServiceRequest()
        request.message = req
        request.method = batchInviteLiveInterconnectMethod
        request.serviceName = serviceName
        ServiceUtils.sendRequest(request, callback)
    }

    /**
     * One remote method carries replies to an invitation, and it takes the same request type
     * whatever the answer.
     */
    fun replyInviteLiveInterconnect(req: LpfLiveinterconnect.ReplyInviteLiveInterconnectReq,
                                    callback: ServiceUtils.ServiceCallback<LpfLiveinterconnect.ReplyInviteLiveInterconnectResp>) {
        val request = ServiceUtils.ServiceRequest()
        request.message = req
        request.method = replyInviteLiveInterconnectMethod
        request.serviceName = serviceName
        ServiceUtils.sendRequest(request, callback)
    }

    fun closeLiveInterconnect(req: LpfLiveinterconnect.CloseLiveInterconnectReq,
                              callback: ServiceUtils.ServiceCallback<LpfLiveinterconnect.CloseLiveInterconnectResp>) {
        val request = ServiceUtils.ServiceRequest()
        request.message = req
        request.method = closeLiveInterconnectMethod
        request.serviceName = serviceName
        ServiceUtils.sendRequest(request, callback)
    }

    /**
     * Sends exactly one heartbeat per call; repeating it at an interval is left to whoever calls
     * this.
     */
    fun sendHeartbeat(req: LpfLiveinterconnect.LiveInterconnectHeartbeatReq,
                      callback: ServiceUtils.ServiceCallback<LpfLiveinterconnect.LiveInterconnectHeartbeatResp>) {
        val request = ServiceUtils.ServiceRequest()
        request.message = req
        request.method = liveInterconnectHeartbeatMethod
        request.serviceName = serviceName
        ServiceUtils.sendRequest(request, callback)
    }

    fun applyConnect(req: LpfLiveinterconnect.ApplyConnectReq,
                     callback: ServiceUtils.ServiceCallback<LpfLiveinterconnect.ApplyConnectResp>) {
        val request = ServiceUtils.ServiceRequest()
        request.message = req
        request.method = applyConnectMethod
        request.serviceName = serviceName
        ServiceUtils.sendRequest(request, callback)
    }

    fun getApplyConnectList(req: LpfLiveinterconnect.GetApplyConnectListReq,
                            callback: ServiceUtils.ServiceCallback<LpfLiveinterconnect.GetApplyConnectListResp>) {
        val request = ServiceUtils.ServiceRequest()
        request.message = req
        request.method = getApplyConnectListMethod
        request.serviceName = serviceName
        ServiceUtils.sendRequest(request, callback)
    }

    /**
     * Uses LpfMedia request and response types rather than LpfLiveinterconnect, though it goes to
     * the same service text.
     */
    fun getLiveToken(req: LpfMedia.GetLiveTokenReq,
                    callback: ServiceUtils.ServiceCallback<LpfMedia.GetLiveTokenResp>) {
        val request = ServiceUtils.ServiceRequest()
        request.message = req
        // The method name is written inline here rather than held in a field like the others.
        request.method = "getLiveToken"
        request.serviceName = "lpfMedia"
        ServiceUtils.sendRequest(request, callback)
    }

    fun opLivePosition(req: LpfLiveinterconnect.OpLivePositionReq,
                       callback: ServiceUtils.ServiceCallback<LpfLiveinterconnect.OpLivePositionResp>) {
        val request = ServiceUtils.ServiceRequest()
        request.message = req
        request.method = opLivePositionMethod
        request.serviceName = serviceName
        ServiceUtils.sendRequest(request, callback)
    }

    fun directLiveInterconnect(req: LpfLiveinterconnect.DirectLiveInterconnectReq,
                               callback: ServiceUtils.ServiceCallback<LpfLiveinterconnect.DirectLiveInterconnectResp>) {
        val request = ServiceUtils.ServiceRequest()
        request.message = req
        request.method = directLiveInterconnectMethod
        request.serviceName = serviceName
        ServiceUtils.sendRequest(request, callback)
    }

    /**
     * Acknowledgement sent to the server; its own reply still comes back through callback like any
     * other request.
     */
    fun reportReceiveInviteLiveInterconnectUnicast(req: LpfLiveinterconnect.ReportReceiveInviteLiveInterconnectUnicastReq,
                                                   callback: ServiceUtils.ServiceCallback<LpfLiveinterconnect.ReportReceiveInviteLiveInterconnectUnicastResp>) {
        val request = ServiceUtils.ServiceRequest()
        request.message = req
        request.method = reportReceiveInviteUnicastMethod
        request.serviceName = serviceName
        ServiceUtils.sendRequest(request, callback)
    }

    /**
     * The only method aimed at a different service and proto package, LpfLiveroomtemplateV2.
     */
    fun getUserLivingRoomInfo(req: LpfLiveroomtemplateV2.GetUserLivingRoomInfoReq,
                              callback: ServiceUtils.ServiceCallback<LpfLiveroomtemplateV2.GetUserLivingRoomInfoResp>
    ) {
        val request = ServiceUtils.ServiceRequest()
        request.message = req
        request.method = getUserLivingRoomInfoMethod
        // The service name is a literal, not serviceName, so changing that field does not affect
        // this call.
        request.serviceName = "lpfLiveRoomTemplateV2"
        ServiceUtils.sendRequest(request, callback)
    }
}
