/*
 * Bridges the channel service's protobuf reply to an IMessageCallback3 of NearByAnchorVo. The
 * reply's data field is parsed as JSON with Gson, and the result is forwarded with the reply's
 * code and msg. It works the same way as InviteResponseCallback, differing only in the target
 * type.
 */
package com.dorvarex.guestclient.viewmodel

import com.selnovel.service.callback.IMessageCallback3
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.guestclient.bean.NearByAnchorVo
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage

class NearByResponseCallback(private val callback: IMessageCallback3<NearByAnchorVo>?) :
    IMessageCallback2<CommonPbConfig.PbMessage> {

    override fun onMessageSuccess(response: ServiceMessage<CommonPbConfig.PbMessage>) {
        val json = response.message.data
        val type = object : TypeToken<NearByAnchorVo>() {}.type
        LogHelper.logDebug("ServiceWorker", "gsonConvert type R is " + NearByAnchorVo::class.java.simpleName)
        // Malformed JSON is logged and becomes null, so the consumer still gets a success call,
        // but with a null result.
        val data: NearByAnchorVo? = try {
            Gson().fromJson<NearByAnchorVo>(json, type)
        } catch (e: JsonSyntaxException) {
            LogHelper.logError("ServiceWorker", " gsonConvert  error, source json --> $json")
            e.printStackTrace()
            null
        }
        LogHelper.logWarning("ServiceWorker", "IMessageCallback2 resultJson to gson success,   resultData = $data origin =${response.message.data}")
        callback?.onMessageSuccess(data, response.message.code, response.message.msg)
    }

    /**
     * Creates a new, empty PbMessage on every call.
     */
    override fun get(): CommonPbConfig.PbMessage {
        return CommonPbConfig.PbMessage()
    }

    /**
     * Forwards only the numeric code of ServiceFailResult, together with the throwable.
     */
    override fun onMessageFail(errorCode: ServiceFailResult, throwable: Exception?) {
        callback?.onMessageFail(errorCode.code, throwable)
    }
}
