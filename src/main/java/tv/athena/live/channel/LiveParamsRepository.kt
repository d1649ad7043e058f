/*
 * Sends a live-parameters request, built by the caller, to the lpfMedia service through
 * ServiceUtils; the response or error comes back through the given callback.
 */
package tv.athena.live.channel

import com.yy.liveplatform.proto.nano.LpfMedia
import tv.athena.live.utils.ServiceUtils

object LiveParamsRepository {

    fun getLiveParameters(req: LpfMedia.GetLiveParametersReq, callback: ServiceUtils.ServiceCallback<LpfMedia.GetLiveParametersResp>) {
        val serviceRequest = ServiceUtils.ServiceRequest().apply {
            request = req
            methodName = "getLiveParameters"
            serviceName = "lpfMedia"
        }
        ServiceUtils.sendRequest(serviceRequest, callback)
    }
}
