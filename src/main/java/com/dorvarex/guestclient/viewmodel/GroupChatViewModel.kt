/*
 * Holds the state for a paged multi-room list plus user add info and a free-coupon event.
 * loadMultiRoomList sends "getMultiRoomList" with a lastId cursor. MultiRoomResponseCallback
 * parses the PbMessage data into MultiRoomVo, and the anonymous callback writes it to
 * multiRoomLiveData and clears the loading flag, which blocks overlapping requests until then.
 * loadUserAddInfo asks IHostClientService and posts any non-null result to userAddLiveData.
 */
package com.dorvarex.guestclient.viewmodel

import com.google.protobuf.nano.MessageNano
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selnovel.service.channel.ChannelService
import com.selnovel.service.channel.DlThrowable
import com.selnovel.service.channel.IMessageCallback3
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.common.proto.nano.CommonPbConfig.PbMessage
import com.dorvarex.callme.commonresource.entity.MultiRoomUserAddVO
import com.dorvarex.callme.framework.basic.SingleLiveEvent
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.guestclient.bean.MultiRoomVo
import com.dorvarex.hostclient.IHostClientService
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import tv.athena.core.axis.ServiceAxis
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage
import tv.athena.util.kotlin.tag
import java.util.HashMap

/**
 * @description 交个朋友列表viewModel
 */
class GroupChatViewModel : ViewModel() {

    companion object {
        private const val TAG = "GroupChatViewModel"
    }

    /**
     * Set before each list request and cleared only by the reply callbacks; while true,
     * loadMultiRoomList returns without sending or updating lastId.
     */
    private var loading = false

    /**
     * Holds the cursor of the last request actually sent; it is set before the reply arrives
     * rather than taken from it.
     */
    var lastId: String = ""
        private set

    val multiRoomLiveData = SingleLiveEvent<MultiRoomVo?>()
    val userAddLiveData = MutableLiveData<MultiRoomUserAddVO>()
    /** Set once the free-call coupon prompt of the goddess tab is done with (shown or skipped). */
    val freeCouponEvent = SingleLiveEvent<Boolean>()

    fun showFreeCouponEvent() {
        freeCouponEvent.value = true
    }

    fun loadUserAddInfo() {
        // If the service is not registered, the ?. call skips everything, so no request is sent
        // and neither callback runs.
        ServiceAxis.getService(IHostClientService::class.java)?.getMultiRoomUserAddInfo(object : IMessageCallback3<MultiRoomUserAddVO> {
            override fun onMessageFail(errorCode: Int, ex: DlThrowable?) {
                LogHelper.d(tag(), "getMultiRoomUserAddInfo fail errorCode $errorCode ex ${ex?.msg}")
            }

            override fun onMessageSuccess(response: MultiRoomUserAddVO?, code: Int, msg: String) {
                handleResult(response, code, msg)
            }

            private fun handleResult(response: MultiRoomUserAddVO?, code: Int, msg: String) {
                LogHelper.d(tag(), "getMultiRoomUserAddInfo response $response code is $code")
                // Any non-null response is posted whatever the code, while null leaves the
                // previous value; postValue lets this callback run off the main thread.
                response?.apply {
                    userAddLiveData.postValue(this)
                }
            }

        })
    }

    fun loadMultiRoomList(lastId: String = "") {
        if (loading) {
            return
        }
        loading = true
        val resultJsonObj = JsonObject()
        this.lastId = lastId
        // For loadMultiRoomList("42") the params string is {"lastId":"42"}.
        resultJsonObj.addProperty("lastId", lastId)

        LogHelper.d(TAG, "getMultiRoomList paras $resultJsonObj")
        val params = resultJsonObj.toString()
        val callBack = MultiRoomResponseCallback(object : com.selnovel.service.callback.IMessageCallback3<MultiRoomVo> {
            override fun onMessageSuccess(response: MultiRoomVo?, code: Int, msg: String) {
                handleResult(response, code, msg)
            }

            private fun handleResult(response: MultiRoomVo?, code: Int, msg: String) {
                // The value is set even when null, which happens on bad JSON, and regardless of
                // the code; loading is cleared afterwards so the next page can be requested.
                multiRoomLiveData.value = response
                loading = false
            }

            override fun onMessageFail(errorCode: Int, ex: Exception?) {
                loading = false
                // clear() runs only when no value has been set yet; an earlier list value is kept.
                if (multiRoomLiveData.value == null) {
                    multiRoomLiveData.clear()
                }
            }

        })
        ChannelService.message("callme_multi_room", "getMultiRoomList", params, callBack, "", HashMap<String, String>(), true)
    }

    /**
     * Converts the raw PbMessage reply into MultiRoomVo. A JSON syntax error forwards null with
     * the original code and msg, failures pass on the int code of ServiceFailResult, and nothing
     * is forwarded when callback is null.
     */
    private class MultiRoomResponseCallback(private val callback: com.selnovel.service.callback.IMessageCallback3<MultiRoomVo>?) : IMessageCallback2<MessageNano> {
        override fun get(): PbMessage {
            return CommonPbConfig.PbMessage()
        }

        override fun onMessageSuccess(response: ServiceMessage<MessageNano>) {
            val data = (response.get() as PbMessage).data
            val type = object : TypeToken<MultiRoomVo>() {}.type
            LogHelper.d("ServiceWorker", "gsonConvert type R is " + MultiRoomVo::class.java.simpleName)
            val gsonResponse: MultiRoomVo? = try {
                Gson().fromJson<MultiRoomVo>(data, type)
            } catch (e: JsonSyntaxException) {
                LogHelper.e("ServiceWorker", " gsonConvert  error, source json --> $data")
                e.printStackTrace()
                null
            }
            LogHelper.v("ServiceWorker", "IMessageCallback2 resultJson to gson success,   resultData = $gsonResponse origin =${(response.get() as PbMessage).data}")
            if (callback != null) {
                callback.onMessageSuccess(gsonResponse, (response.get() as PbMessage).code, (response.get() as PbMessage).msg)
            }
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            if (callback != null) {
                callback.onMessageFail(errorCode.code(), e)
            }
        }

    }

}
