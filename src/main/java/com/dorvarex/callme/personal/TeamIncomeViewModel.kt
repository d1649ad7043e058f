/*
 * Fetches withdrawal info from the "callme_anchor" service and publishes it in withdrawInfo.
 * fetchWithdrawInfo sends a request with an empty body. TeamIncomeCallback2 casts the reply to
 * PbMessage, parses its data JSON into MyWithdrawInfoVO and passes it, with the reply's code and
 * msg, to the inner callback that sets withdrawInfo. Failures are only logged.
 */
package com.dorvarex.callme.personal

import com.google.protobuf.nano.MessageNano
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ChannelService
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.personal.model.MyWithdrawInfoVO
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage

class TeamIncomeViewModel(application: Application) : AndroidViewModel(application) {
    companion object {
        private const val TAG = "TeamIncomeViewModel"
    }

    /**
     * Adapts the raw channel reply to IMessageCallback3; a null callback turns both paths into
     * logging only.
     */
    class TeamIncomeCallback2(private val callback: IMessageCallback3<MyWithdrawInfoVO?>?) : IMessageCallback2<MessageNano> {
        override fun onMessageSuccess(response: ServiceMessage<MessageNano>) {
            // The reply must be a PbMessage, otherwise this cast throws ClassCastException.
            val json = ((response.message as CommonPbConfig.PbMessage).data)
            val dataType = object : TypeToken<MyWithdrawInfoVO?>() {}.type
            val type = MyWithdrawInfoVO::class.java
            LogHelper.logError("ServiceWorker", "gsonConvert type R is ${type.simpleName}")

            // Malformed JSON is caught and becomes null; an empty data string also parses to null.
            // Other exceptions propagate.
            val resultData = try {
                Gson().fromJson<MyWithdrawInfoVO?>(json, dataType)
            } catch (e: JsonSyntaxException) {
                LogHelper.logWithoutThrowable("ServiceWorker", " gsonConvert  error, source json --> $json")
                e.printStackTrace()
                null
            }
            LogHelper.logWarning("ServiceWorker", "IMessageCallback2 resultJson to gson success,   resultData = $resultData origin =" + (response.message as CommonPbConfig.PbMessage).data)
            // The code and msg are passed through unchecked, so an error code from the server
            // still arrives as a success.
            callback?.onMessageSuccess(resultData,
                (response.message as CommonPbConfig.PbMessage).code,
                (response.message as CommonPbConfig.PbMessage).msg)
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            // Only the numeric code of the ServiceFailResult is forwarded, with the original
            // exception.
            callback?.onMessageFail(errorCode.code, e)
        }

        override fun get(): CommonPbConfig.PbMessage {
            return CommonPbConfig.PbMessage()
        }
    }

    /**
     * Can receive null from the success path, because the parsed result is nullable.
     */
    val withdrawInfo = MutableLiveData<MyWithdrawInfoVO>()

    fun fetchWithdrawInfo() {
        val callback = object : IMessageCallback3<MyWithdrawInfoVO?> {
            override fun onMessageSuccess(response: MyWithdrawInfoVO?, errorCode: Int, msg: String) {
                LogHelper.logWarning(TAG, "queryMyWithdraw onMessageSuccess response:" + response + " code:" + errorCode)
                // Assigned through value, so this has to run on the main thread; LiveData's
                // setValue throws elsewhere.
                withdrawInfo.value = response
            }

            override fun onMessageFail(errorCode: Int, exception: Exception?) {
                // withdrawInfo is left unchanged on failure.
                LogHelper.logWarning(TAG, "queryMyWithdraw onMessageFail errorCode:" + errorCode + " ex:" + exception)
            }

        }

        val service = "callme_anchor"
        val method = "queryMyWithdraw"
        val uriQuery = HashMap<String, String>()
        // The body is an empty string here, not the "{}" JSON used by the map-based requests.
        ChannelService.request(service, method, "", TeamIncomeCallback2(callback), "", uriQuery, true)
    }
}
