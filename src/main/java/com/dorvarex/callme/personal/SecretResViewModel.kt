/*
 * Loads a user's action price from the "callme_pay" service and checks whether a resource has been
 * paid for, exposing each result as LiveData. fetchActionPrice serializes the uid to JSON and
 * sends it through ChannelService; SecretPriceCallback parses the PbMessage reply's data into
 * UserPriceData before the inner callback stores it in priceData. checkResHasPaid instead asks the
 * WalletApi service found through ServiceAxis and writes payStatus. The two paths share no state.
 */
package com.dorvarex.callme.personal

import com.google.protobuf.nano.MessageNano
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selnovel.live.gift.ResHasPayCallback
import com.selnovel.live.gift.WalletApi
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ChannelService
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.live.bean.UserPriceData
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import tv.athena.core.axis.ServiceAxis
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage

class SecretResViewModel : ViewModel() {
    companion object{
        private const val TAG = "SecretResViewModel"
    }

    /**
     * Assigned through value, and LiveData's setValue throws off the main thread, so the price
     * reply has to be delivered on the main thread.
     */
    val priceData = MutableLiveData<UserPriceData?>()

    /**
     * The private setter keeps the LiveData instance fixed; only its value changes, in
     * checkResHasPaid.
     */
    var payStatus = MutableLiveData<Boolean>()
        private set

    fun fetchActionPrice(uid: Long) {
        // For example, uid 42 gives the body {"uid":42}. The map always has one entry, so the "{}"
        // else branch below is not reached here.
        val requestData = hashMapOf("uid" to uid)
        val callback = object : IMessageCallback3<UserPriceData?> {
            override fun onMessageSuccess(response: UserPriceData?, errorCode: Int, msg: String) {
                LogHelper.logError(TAG, "getUserActionPrice :: onMessageSuccess response = $response")
                priceData.value = response
            }

            // Failure only logs; priceData keeps whatever value it held before.
            override fun onMessageFail(errorCode: Int, exception: Exception?) {
                LogHelper.logError(TAG, "getUserActionPrice onMessageFail :" + exception?.message)
            }

        }

        val service = "callme_pay"
        val method = "getUserActionPrice"
        val uriQuery = HashMap<String, String>()

        // Request body is the map as JSON, "{}" when empty or not serializable
        val param = if (requestData.isNotEmpty()) {
            try {
                Gson().toJson(requestData)
            } catch (e: JsonIOException) {
                LogHelper.logWithoutThrowable("ServiceWorker", " parse map --> $requestData  to json string failed !!  msg --> ${e.message}")
                e.printStackTrace()
                "{}"
            }
        } else {
            "{}"
        }

        // SecretPriceCallback turns the raw reply into UserPriceData before the callback above
        // sees it.
        ChannelService.request(service, method, param, SecretPriceCallback(callback), "", uriQuery, true)
    }

    /**
     * A null callback turns both paths into logging only.
     */
    class SecretPriceCallback(private val callback: IMessageCallback3<UserPriceData?>?) : IMessageCallback2<MessageNano> {
        override fun onMessageSuccess(response: ServiceMessage<MessageNano>) {
            // The reply must be a PbMessage, otherwise this cast throws ClassCastException.
            val json = ((response.message as CommonPbConfig.PbMessage).data)
            val dataType = object : TypeToken<UserPriceData?>() {}.type

            val type = UserPriceData::class.java
            LogHelper.logError("ServiceWorker", "gsonConvert type R is ${type.simpleName}")
            // Malformed or empty JSON gives null, and priceData is then set to null.
            val resultData = try {
                Gson().fromJson<UserPriceData?>(json, dataType)
            } catch (e: JsonSyntaxException) {
                LogHelper.logWithoutThrowable("ServiceWorker", " gsonConvert  error, source json --> $json")
                e.printStackTrace()
                null
            }

            LogHelper.logWarning("ServiceWorker", "IMessageCallback2 resultJson to gson success,   resultData = $resultData origin =" + (response.message as CommonPbConfig.PbMessage).data)
            // The reply code is not checked here; any code reaches onMessageSuccess.
            callback?.onMessageSuccess(resultData,
                (response.message as CommonPbConfig.PbMessage).code,
                (response.message as CommonPbConfig.PbMessage).msg)
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            // Only the numeric failure code and the exception are forwarded.
            callback?.onMessageFail(errorCode.code, e)
        }

        override fun get(): CommonPbConfig.PbMessage {
            return CommonPbConfig.PbMessage()
        }
    }

    fun checkResHasPaid(resid: String){
        // With no WalletApi registered, the safe call skips the query and payStatus is never
        // updated.
        val wallet = ServiceAxis.getService(WalletApi::class.java)
        wallet?.getUserIsPayRes(resid, object: ResHasPayCallback{
            override fun payResult(isSuc: Boolean?) {
                // Both null and false become false; for example, payResult(null) stores false.
                payStatus.value = isSuc == true
            }

        })
    }
}
