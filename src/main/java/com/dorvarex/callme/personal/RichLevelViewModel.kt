/*
 * Requests rich-level data from the "callme_user" channel service and publishes the parsed result
 * in richLevelData. fetchRichLevel builds a callback that posts the result, wraps it in
 * RichLevelCallback and sends a request with an empty parameter. RichLevelCallback unpacks the
 * PbMessage reply, parses its data string with Gson into RichLevelData, and forwards that with the
 * reply's code and msg.
 */
package com.dorvarex.callme.personal

import com.google.protobuf.nano.MessageNano
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ChannelService
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.basic.SingleLiveEvent
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.personal.model.RichLevelData
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage

class RichLevelViewModel(application: Application) : AndroidViewModel(application) {

    companion object

    /**
     * Written with postValue, so the reply can arrive on any thread; holds null when the reply's
     * data is empty or malformed JSON.
     */
    val richLevelData = MutableLiveData<RichLevelData?>()

    /**
     * In the shown code, clear() in the failure path is the only call made on it.
     */
    val failEvent = SingleLiveEvent<Any>()

    /**
     * A null callback turns both paths into logging only.
     */
    class RichLevelCallback(private val callback: IMessageCallback3<RichLevelData?>?) : IMessageCallback2<MessageNano> {
        override fun onMessageSuccess(response: ServiceMessage<MessageNano>) {
            // The reply must be a PbMessage, otherwise this cast throws ClassCastException.
            val json = ((response.message as CommonPbConfig.PbMessage).data)
            // The anonymous TypeToken subclass captures the generic type for Gson at runtime.
            val dataType = object : TypeToken<RichLevelData?>() {}.type

            val type = RichLevelData::class.java
            LogHelper.logError("ServiceWorker", "gsonConvert type R is ${type.simpleName}")
            // Malformed JSON yields null instead of throwing, so the caller still gets the
            // server's code and msg; an empty data string also parses to null.
            val resultData = try {
                Gson().fromJson<RichLevelData?>(json, dataType)
            } catch (e: JsonSyntaxException) {
                LogHelper.logWithoutThrowable("ServiceWorker", " gsonConvert  error, source json --> $json")
                e.printStackTrace()
                null
            }

            LogHelper.logWarning("ServiceWorker", "IMessageCallback2 resultJson to gson success,   resultData = $resultData origin =" + (response.message as CommonPbConfig.PbMessage).data)
            // The code is passed through unchecked, so a server-side error code still arrives
            // through onMessageSuccess.
            callback?.onMessageSuccess(resultData,
            (response.message as CommonPbConfig.PbMessage).code,
            (response.message as CommonPbConfig.PbMessage).msg)
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            // Only the numeric code of the ServiceFailResult is forwarded.
            callback?.onMessageFail(errorCode.code, e)
        }

        override fun get(): CommonPbConfig.PbMessage {
            return CommonPbConfig.PbMessage()
        }
    }

    /**
     * Each call sends a separate request; with overlapping calls, the last reply to arrive is the
     * one richLevelData keeps.
     */
    fun fetchRichLevel(){
        val callback = object : IMessageCallback3<RichLevelData?> {
            override fun onMessageSuccess(response: RichLevelData?, errorCode: Int, msg: String) {
                richLevelData.postValue(response)
            }

            override fun onMessageFail(errorCode: Int, exception: Exception?) {
                failEvent.clear()
            }

        }

        val service = "callme_user"
        val method = "getUserRichInfo"
        val param = ""

        ChannelService.request(service, method, param, RichLevelCallback(callback), "", HashMap<String, String>(), true)
    }
}
