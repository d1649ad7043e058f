/*
 * Converts a protobuf service reply into an ILikeEntity result for an optional IMessageCallback3
 * listener. get() provides the empty PbMessage the service fills. Failures are passed on with the
 * numeric code and exception. On success, the JSON data field is parsed through ILikeEntityType
 * and delivered with the reply's code and msg.
 */
package com.dorvarex.callme.personal

import com.selnovel.service.callback.IMessageCallback3
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.personal.adapter.ILikeEntity
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage

class ILikeEntityResultCallback(private val callback: IMessageCallback3<ILikeEntity>?) : IMessageCallback2<CommonPbConfig.PbMessage> {

    override fun get() = CommonPbConfig.PbMessage()

    override fun onMessageFail(errorCode: ServiceFailResult, exception: Exception?) {
        callback?.onMessageFail(errorCode.code, exception)
    }

    override fun onMessageSuccess(response: ServiceMessage<CommonPbConfig.PbMessage>) {
        val oriData: String = response.message.data
        val type = ILikeEntityType().type
        FrameworkLog.logError("ServiceWorker", "gsonConvert type R is " + ILikeEntity::class.java.simpleName)
        // A JsonSyntaxException becomes a null entity while still going through onMessageSuccess,
        // so callers see the server code but no object.
        val r: ILikeEntity? = try {
            Gson().fromJson<ILikeEntity>(oriData, type)
        } catch (ex: JsonSyntaxException) {
            FrameworkLog.logFailure("ServiceWorker", " gsonConvert  error, source json --> $oriData")
            ex.printStackTrace()
            null
        }
        FrameworkLog.logWarning(
            "ServiceWorker",
            "IMessageCallback2 resultJson to gson success,   resultData = $r origin =${response.message.data}"
        )
        callback?.onMessageSuccess(r, response.message.code, response.message.msg)
    }
}
