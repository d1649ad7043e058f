/*
 * Converts a protobuf service reply whose JSON data holds a single boolean into an
 * IMessageCallback3<Boolean> call. get() supplies the empty PbMessage to fill. Failures are passed
 * on with just the numeric code. On success, the data is parsed through BooleanType and delivered
 * with the reply's code and msg.
 */
package com.dorvarex.callme.personal

import com.selnovel.service.callback.IMessageCallback3
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage

class BooleanResultCallback(private val callback: IMessageCallback3<Boolean>?) : IMessageCallback2<CommonPbConfig.PbMessage> {

    override fun get() = CommonPbConfig.PbMessage()

    override fun onMessageFail(errorCode: ServiceFailResult, exception: Exception?) {
        callback?.onMessageFail(errorCode.code, exception)
    }

    override fun onMessageSuccess(response: ServiceMessage<CommonPbConfig.PbMessage>) {
        val oriData: String = response.message.data
        val type = BooleanType().type
        // javaObjectType gives the boxed java.lang.Boolean class, so the log shows the same name
        // Gson targets.
        FrameworkLog.logError("ServiceWorker", "gsonConvert type R is " + Boolean::class.javaObjectType.simpleName)
        // Malformed JSON yields null here, and the listener still gets onMessageSuccess, so null
        // means the data was unparseable, not false.
        val r: Boolean? = try {
            Gson().fromJson<Boolean>(oriData, type)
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
