/*
 * Fetches the current user's free live coupon and hands the minutes and expiry date to a
 * FreeCouponDataCallBack. requestFreeCoupon sends getLiveCouponInfo on callme_api through
 * ChannelService and wraps the caller's callback in two layers. FreeCouponRequestCallback decodes
 * the PbMessage reply into a JsonObject. FreeCouponDataCallbackAdapter then picks out minute and
 * expireTime. Failures travel the same chain and end as a zero-minute report. No state is shared
 * between requests; each call builds its own callback objects.
 */
package com.selnovel.live.gift.viewmodel

import android.annotation.SuppressLint
import com.selnovel.live.gift.event.FreeCouponDataCallBack
import com.selnovel.service.channel.ChannelService
import com.selnovel.service.channel.DlThrowable
import com.selnovel.service.channel.IMessageCallback3
import com.dorvarex.callme.common.proto.nano.CommonPbConfig.PbMessage
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.google.protobuf.nano.MessageNano
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date

class FreeCouponRepository {
    companion object {
        private const val TAG = "FreeCouponDataViewModel"
    }


    /**
     * Replies flow from the service into FreeCouponRequestCallback, then into the adapter, then to
     * back. A null back is allowed because every step forwards with a safe call.
     */
    fun requestFreeCoupon(back: FreeCouponDataCallBack?) {
        val requestParams = hashMapOf<String, String>()
        val callback = FreeCouponDataCallbackAdapter(back)
        val requestMap = hashMapOf<String, String>()
        // An empty parameter map is sent as "{}"
        var jString = "{}"
        if (requestParams.isNotEmpty()) {
            try {
                jString = Gson().toJson(requestParams)
            } catch (e: JsonIOException) {
                LogHelper.logError(
                    "ServiceWorker",
                    " parse map --> $requestParams  to json string failed !!  msg --> ${e.message}"
                )
                e.printStackTrace()
            }
        }
        // The service and method names given here only label the DlThrowable built on failure, so
        // keep them in step with the sendRequest arguments below.
        val call = FreeCouponRequestCallback(
            callback, "callme_api",
            "getLiveCouponInfo"
        )
        ChannelService.sendRequest(
            "callme_api",
            "getLiveCouponInfo",
            jString,
            call,
            "",
            requestMap
        )
    }

    /**
     * Failures become a DlThrowable carrying the code, message, service name and method name.
     * Successes are parsed from PbMessage.data into a JsonObject.
     */
    class FreeCouponRequestCallback(
        private val callback: IMessageCallback3<JsonObject>?,
        private val serviceName: String,
        private val methodName: String
    ) : IMessageCallback2<MessageNano> {

        override fun get(): MessageNano {
            return createMessage()
        }

        fun createMessage(): PbMessage {
            return PbMessage()
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            callback?.onMessageFail(
                errorCode.code,
                DlThrowable(errorCode.code, errorCode.message, serviceName, methodName, e)
            )
        }

        override fun onMessageSuccess(response: ServiceMessage<MessageNano>) {
            // The reply must be the PbMessage type that get() supplies; any other message type
            // fails this cast.
            val resultJson = (response.message as PbMessage).data
            val type = FreeCouponTypeToken().type
            LogHelper.logDebug(
                "ServiceWorker",
                "gsonConvert type R is ${JsonObject::class.java.simpleName}"
            )
            // A JSON syntax error is logged and turns into a null result. The reply still goes on
            // to onMessageSuccess with the server's code and msg, so downstream sees a success
            // with null data.
            val resultData = try {
                Gson().fromJson<JsonObject>(resultJson, type)
            } catch (e: JsonSyntaxException) {
                LogHelper.logError("ServiceWorker", " gsonConvert  error, source json --> $resultJson")
                e.printStackTrace()
                null
            }

            LogHelper.logWarning(
                "ServiceWorker",
                "IMessageCallback2 resultJson to gson success,   resultData = $resultData origin =${(response.message as PbMessage).data}"
            )
            callback?.onMessageSuccess(
                resultData,
                (response.message as PbMessage).code,
                (response.message as PbMessage).msg
            )
        }

        /**
         * Subclassing TypeToken lets Gson read the JsonObject target type at runtime.
         */
        internal class FreeCouponTypeToken : TypeToken<JsonObject>()
    }

    class FreeCouponDataCallbackAdapter(private val back: FreeCouponDataCallBack?) :
        IMessageCallback3<JsonObject> {

        /**
         * Only a result that has "minute" reaches back; a null result, or one without that key,
         * produces no callback at all. expireTime is read as epoch milliseconds and formatted in
         * the device's default zone. For example, 86400000 formats as "1970/01/02" when that zone
         * is UTC.
         */
        @SuppressLint("SimpleDateFormat")
        override fun onMessageSuccess(result: JsonObject?, code: Int, msg: String) {
            LogHelper.logWarning(TAG, "freeCoupon----success--$result")
            if (result?.has("minute") == true) {
                val minute = result.get("minute").asInt
                LogHelper.logWarning(TAG, "free minute----$minute")
                val expireTime = result.get("expireTime").asLong
                val date = Date(expireTime)
                val format: DateFormat = SimpleDateFormat("yyyy/MM/dd")
                val time = format.format(date)
                LogHelper.logWarning(TAG, "free time line----$time")
                back?.getFreeCouponData(minute, time)
            }
        }

        /**
         * Every failure reports 0 minutes and an empty date string; the error code and throwable
         * are not passed on.
         */
        override fun onMessageFail(errorCode: Int, ex: DlThrowable?) {

            back?.getFreeCouponData(0, "")
        }

    }

}
