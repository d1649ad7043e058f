/*
 * Loads one page of top fans from the "callme_anchor" service into fansData. fetchTopFans puts the
 * page and a fixed page size of 15 into a map, serializes it as the JSON body, and gives
 * TopFansCallback the service and method names. TopFansCallback parses the PbMessage reply into
 * FansUserEntity; on failure it wraps the error in a DlThrowable that also carries those names.
 * Observers see either the parsed page or null.
 */
package com.dorvarex.callme.personal

import com.google.protobuf.nano.MessageNano
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selnovel.service.channel.ChannelService
import com.selnovel.service.channel.DlThrowable
import com.selnovel.service.channel.IMessageCallback3
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.personal.model.FansUserEntity
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage

class TopFansViewModel: ViewModel() {

    companion object {
        private const val TAG = "TopFansViewModel"
    }

    /**
     * The service and method are kept only to label failures in the DlThrowable; a null callback
     * turns both paths into logging only.
     */
    class TopFansCallback(private val callback: IMessageCallback3<FansUserEntity?>?, private val service: String?, private val method: String?) : IMessageCallback2<MessageNano> {
        override fun onMessageSuccess(response: ServiceMessage<MessageNano>) {
            // The reply must be a PbMessage, otherwise this cast throws ClassCastException.
            val json = ((response.message as CommonPbConfig.PbMessage).data)
            val dataType = object : TypeToken<FansUserEntity?>() {}.type

            val type = FansUserEntity::class.java
            LogHelper.logError("ServiceWorker", "gsonConvert type R is ${type.simpleName}")
            // Malformed or empty JSON becomes null, so fansData gets null just as it does on a
            // request failure.
            val resultData = try {
                Gson().fromJson<FansUserEntity?>(json, dataType)
            } catch (e: JsonSyntaxException) {
                LogHelper.logWithoutThrowable("ServiceWorker", " gsonConvert  error, source json --> $json")
                e.printStackTrace()
                null
            }

            LogHelper.logWarning("ServiceWorker", "IMessageCallback2 resultJson to gson success,   resultData = $resultData origin =" + (response.message as CommonPbConfig.PbMessage).data)
            // The reply code is not checked; any code is delivered as a success.
            callback?.onMessageSuccess(resultData,
                (response.message as CommonPbConfig.PbMessage).code,
                (response.message as CommonPbConfig.PbMessage).msg)
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            // Wraps the failure's code, message, service and method names and the original
            // exception into one DlThrowable.
            callback?.onMessageFail(errorCode.code,
            DlThrowable(errorCode.code, errorCode.message, service, method, e))
        }

        override fun get(): CommonPbConfig.PbMessage {
            return CommonPbConfig.PbMessage()
        }
    }

    val fansData = MutableLiveData<FansUserEntity>()

    /**
     * Each call replaces fansData with a single page; results from earlier pages are not
     * accumulated here.
     */
    fun fetchTopFans(page : Int){
        val queryParam = hashMapOf<String, String>()
        queryParam["page"] = page.toString()
        // Values are strings because the map is String to String; for example, page 2 serializes
        // as "page":"2" with "pageSize":"15".
        queryParam["pageSize"] = 15.toString()
        val callback = object : IMessageCallback3<FansUserEntity?> {
            override fun onMessageSuccess(response: FansUserEntity?, errorCode: Int, msg: String) {
                LogHelper.logError(TAG, "getTopFansData $response")
                fansData.value = response
            }

            // The failure code and the DlThrowable are ignored; observers only see the null.
            override fun onMessageFail(errorCode: Int, exception: DlThrowable?) {
                // Assigned through value, so the failure has to be delivered on the main thread.
                fansData.value = null
            }
        }

        val service = "callme_anchor"
        val method = "topFans"
        val uriQuery = HashMap<String, String>()

        // Request body is the map as JSON, "{}" when empty or not serializable
        val param = if (queryParam.isNotEmpty()) {
            try {
                Gson().toJson(queryParam)
            } catch (e: JsonIOException) {
                LogHelper.logWithoutThrowable("ServiceWorker", " parse map --> $queryParam  to json string failed !!  msg --> ${e.message}")
                e.printStackTrace()
                "{}"
            }
        } else {
            "{}"
        }

        // The trailing boolean passed by the other view models is left out here, so whichever
        // overload or default ChannelService declares applies.
        ChannelService.request(service, method, param, TopFansCallback(callback, service, method), "", uriQuery)
    }
}
