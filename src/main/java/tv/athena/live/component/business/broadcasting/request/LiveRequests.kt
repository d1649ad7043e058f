/*
 * Builds requests for the live platform service and hands each to ServiceUtils.sendRequest with
 * the caller's callback. Each single call sets the request message as param, plus a fixed service
 * name ("lpfMedia", or "lpfHeartbeat" for reporting) and a function name equal to the method name.
 * The combined calls pack two sub-requests into a gateway BatchRequest. Each sub-request is
 * wrapped in a protobuf Any holding a type URL and the serialized bytes. All of them go out as one
 * "lpfGateway"/"batchRequest" call through sendBatchRequest, so the callback gets one BatchResp
 * covering both.
 */
package tv.athena.live.component.business.broadcasting.request

import com.google.protobuf.nano.Any
import com.yy.liveplatform.proto.nano.LpfGateway
import com.yy.liveplatform.proto.nano.LpfHeartbeat
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect
import com.yy.liveplatform.proto.nano.LpfMedia
import tv.athena.live.utils.ServiceUtils
import tv.athena.live.utils.ServiceUtils.ServiceCallback

/**
 * liveplatform 相关请求
 */
object LiveRequests {
    //开播
    fun startLive(req: LpfMedia.StartLiveReq, callback: ServiceCallback<LpfMedia.StartLiveResp>) {
        // Single-call pattern: request message as param, service and function names as plain
        // strings, and the response type fixed by the callback's type argument.
        val request = ServiceUtils.ServiceRequest()
        request.param = req
        request.functionName = "startLive"
        request.serviceName = "lpfMedia"
        ServiceUtils.sendRequest(request, callback)
    }

    //下播
    fun endLive(req: LpfMedia.EndLiveReq, callback: ServiceCallback<LpfMedia.EndLiveResp>) {
        val request = ServiceUtils.ServiceRequest()
        request.param = req
        request.functionName = "endLive"
        request.serviceName = "lpfMedia"
        ServiceUtils.sendRequest(request, callback)
    }

    //开播
    fun startLiveV2(req: LpfMedia.StartLiveV2Req, callback: ServiceCallback<LpfMedia.StartLiveV2Resp>) {
        val request = ServiceUtils.ServiceRequest()
        request.param = req
        request.functionName = "startLiveV2"
        request.serviceName = "lpfMedia"
        ServiceUtils.sendRequest(request, callback)
    }

    //下播
    fun endLiveV2(req: LpfMedia.EndLiveV2Req, callback: ServiceCallback<LpfMedia.EndLiveV2Resp>) {
        val request = ServiceUtils.ServiceRequest()
        request.param = req
        request.functionName = "endLiveV2"
        request.serviceName = "lpfMedia"
        ServiceUtils.sendRequest(request, callback)
    }

    //检查直播权限
    fun checkLivePermission(req: LpfMedia.CheckLivePermissionReq, callback: ServiceCallback<LpfMedia.CheckLivePermissionResp>) {
        val request = ServiceUtils.ServiceRequest()
        request.param = req
        request.functionName = "checkLivePermission"
        request.serviceName = "lpfMedia"
        ServiceUtils.sendRequest(request, callback)
    }

    //修改直播模式
    fun changeLiveRoomType(req: LpfMedia.ChangeLiveRoomTypeReq, callback: ServiceCallback<LpfMedia.ChangeLiveRoomTypeResp>) {
        val request = ServiceUtils.ServiceRequest()
        request.param = req
        request.functionName = "changeLiveRoomType"
        request.serviceName = "lpfMedia"
        ServiceUtils.sendRequest(request, callback)
    }

    //更新MediaType
    fun updateMediaType(req: LpfMedia.UpdateMediaTypeReq, callback: ServiceCallback<LpfMedia.UpdateMediaTypeResp>) {
        val request = ServiceUtils.ServiceRequest()
        request.param = req
        request.functionName = "updateMediaType"
        request.serviceName = "lpfMedia"
        ServiceUtils.sendRequest(request, callback)
    }

    //打点
    fun reportLivePublishMediaParam(req: LpfHeartbeat.ReportLivePublishMediaParamReq, callback: ServiceCallback<LpfHeartbeat.ReportLivePublishMediaParamResp>) {
        // The only single call sent to "lpfHeartbeat"; all others go to "lpfMedia".
        val request = ServiceUtils.ServiceRequest()
        request.param = req
        request.functionName = "reportLivePublishMediaParam"
        request.serviceName = "lpfHeartbeat"
        ServiceUtils.sendRequest(request, callback)
    }

    // cdn 推流
    fun streamPushCDN(req: LpfMedia.StreamPushCDNReq, callback: ServiceCallback<LpfMedia.StreamPushCDNResp>) {
        val request = ServiceUtils.ServiceRequest()
        request.param = req
        request.functionName = "streamPushCDN"
        request.serviceName = "lpfMedia"
        ServiceUtils.sendRequest(request, callback)
    }

    //cdn停止推流
    fun streamStopCDN(req: LpfMedia.StreamStopCDNReq, callback: ServiceCallback<LpfMedia.StreamStopCDNResp>) {
        val request = ServiceUtils.ServiceRequest()
        request.param = req
        request.functionName = "streamStopCDN"
        request.serviceName = "lpfMedia"
        ServiceUtils.sendRequest(request, callback)
    }
    /**
     * 同时发送开播和发送连麦邀请，自定义回调
     */
    fun startLiveAndInvite(startLiveV2Req: LpfMedia.StartLiveV2Req, inviteReq: LpfLiveinterconnect.InviteLiveInterconnectReq, callback: ServiceCallback<LpfGateway.BatchResp>) {
        // Sub-requests are placed start-live first, invite second; that order is kept in the
        // requests array.
        val req = LpfGateway.BatchRequest()
        val reqRspWrapper1 = LpfGateway.ReqRspWrapper()
        reqRspWrapper1.serviceName = "lpfMedia"
        reqRspWrapper1.functionName = "startLiveV2"
        reqRspWrapper1.payload = Any()
        // An Any carries no other type information, so this type URL must name the same message
        // type whose bytes are packed into value.
        reqRspWrapper1.payload.typeUrl = "type.googleapis.com/com.yy.liveplatform.proto.StartLiveV2Req"
        reqRspWrapper1.payload.value = Any.toByteArray(startLiveV2Req)

        val reqRspWrapper2 = LpfGateway.ReqRspWrapper()
        reqRspWrapper2.serviceName = "lpfMedia"
        // Function name, type URL and packed message must all match the invite request.
        reqRspWrapper2.functionName = "inviteLiveInterconnect"
        reqRspWrapper2.payload = Any()
        reqRspWrapper2.payload.typeUrl = "type.googleapis.com/com.yy.liveplatform.proto.InviteLiveInterconnectReq"
        reqRspWrapper2.payload.value = Any.toByteArray(inviteReq)
        req.requests = arrayOf(reqRspWrapper1, reqRspWrapper2)
        sendBatchRequest(req, callback)
    }

    /**
     * 同时发送开播和回复连麦邀请，自定义回调
     */
    fun startLiveAndReplyInvite(startLiveV2Req: LpfMedia.StartLiveV2Req, acceptReq: LpfLiveinterconnect.ReplyInviteLiveInterconnectReq, callback: ServiceCallback<LpfGateway.BatchResp>) {
        val req = LpfGateway.BatchRequest()
        val reqRspWrapper1 = LpfGateway.ReqRspWrapper()
        reqRspWrapper1.serviceName = "lpfMedia"
        reqRspWrapper1.functionName = "startLiveV2"
        reqRspWrapper1.payload = Any()
        reqRspWrapper1.payload.typeUrl = "type.googleapis.com/com.yy.liveplatform.proto.StartLiveV2Req"
        reqRspWrapper1.payload.value = Any.toByteArray(startLiveV2Req)

        val reqRspWrapper2 = LpfGateway.ReqRspWrapper()
        reqRspWrapper2.serviceName = "lpfMedia"
        // Same start-live wrapper as in startLiveAndInvite; only the second sub-request differs,
        // carrying the reply.
        reqRspWrapper2.functionName = "replyInviteLiveInterconnect"
        reqRspWrapper2.payload = Any()
        reqRspWrapper2.payload.typeUrl = "type.googleapis.com/com.yy.liveplatform.proto.ReplyInviteLiveInterconnectReq"
        reqRspWrapper2.payload.value = Any.toByteArray(acceptReq)
        req.requests = arrayOf(reqRspWrapper1, reqRspWrapper2)
        sendBatchRequest(req, callback)
    }

    /**
     * 同时发送下播和取消邀请，自定义回调
     */
    fun endLiveAndCancelInvite(
        endLiveV2Req: LpfMedia.EndLiveV2Req,
        cancelInviteReq: LpfLiveinterconnect.InviteLiveInterconnectReq,
        callback: ServiceCallback<LpfGateway.BatchResp>
    ) {
        val req = LpfGateway.BatchRequest()
        val reqRspWrapper1 = LpfGateway.ReqRspWrapper()
        reqRspWrapper1.serviceName = "lpfMedia"
        // End-live goes first here, mirroring the start order of the other batch calls.
        reqRspWrapper1.functionName = "endLiveV2"
        reqRspWrapper1.payload = Any()
        reqRspWrapper1.payload.typeUrl = "type.googleapis.com/com.yy.liveplatform.proto.EndLiveV2Req"
        reqRspWrapper1.payload.value = Any.toByteArray(endLiveV2Req)

        val reqRspWrapper2 = LpfGateway.ReqRspWrapper()
        reqRspWrapper2.serviceName = "lpfMedia"
        // The cancel request goes out under the same function name and message type that an invite
        // uses.
        reqRspWrapper2.functionName = "inviteLiveInterconnect"
        reqRspWrapper2.payload = Any()
        reqRspWrapper2.payload.typeUrl = "type.googleapis.com/com.yy.liveplatform.proto.InviteLiveInterconnectReq"
        reqRspWrapper2.payload.value = Any.toByteArray(cancelInviteReq)
        req.requests = arrayOf(reqRspWrapper1, reqRspWrapper2)
        sendBatchRequest(req, callback)
    }

    //连续发送多个请求，自定义回调
    fun sendBatchRequest(req: LpfGateway.BatchRequest, callback: ServiceCallback<LpfGateway.BatchResp>) {
        // Joins sub-request function names with "_", with no leading separator. For example,
        // ["startLiveV2", "inviteLiveInterconnect"] gives "startLiveV2_inviteLiveInterconnect"; a
        // null or empty array leaves "".
        var names = ""
        req.requests?.let {
            for (wrapper in it) {
                names =
                    if (names.isEmpty()) wrapper.functionName else names + "_" + wrapper.functionName
            }
        }
        val request = ServiceUtils.ServiceRequest()
        request.serviceName = "lpfGateway"
        request.functionName = "batchRequest"
        request.param = req
        // The joined names travel beside the fixed "batchRequest" function name, so the request
        // records which calls the batch holds.
        request.functionNames = names
        ServiceUtils.sendRequest(request, callback)
    }
}
