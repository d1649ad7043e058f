/*
 * Drives the ask-for-gift flow: sending a gift request to another user and loading the members a
 * gift can be asked from. sendAskGift posts a unicast request with the gift serialized as JSON,
 * shows a toast on success and reports an event. reload clears the paging cursor and calls
 * loadOnlineList, which posts a JSON request. MessageCallbackAdapter parses the raw reply and
 * hands it back, and the result lands in membersLiveData or errorLiveData. The loading flag and
 * the extend cursor are state shared between those calls.
 */
package com.selnovel.live.gift.viewmodel

import com.google.protobuf.nano.MessageNano
import android.app.Application
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.Toast
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.selnovel.live.gift.GiftResources
import com.selnovel.live.gift.bean.GiftSendUser
import com.selnovel.service.channel.ChannelService
import com.selnovel.service.channel.DlThrowable
import com.selnovel.service.channel.IMessageCallback3
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.live2.api.bean.CouldRequestGiftMemberVO
import com.dorvarex.live2.api.bean.CouldRequestGiftMembersVO
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo
import tv.athena.core.axis.ServiceAxis
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage

class AskGiftViewModel(application: Application) : AndroidViewModel(application) {

    companion object {
        private const val TAG = "AskGiftViewModel"
    }

    /**
     * Replaced wholesale with each successful reply's list, not appended to.
     */
    val membersLiveData = MutableLiveData<List<CouldRequestGiftMemberVO>>()
    val errorLiveData = MutableLiveData<DlThrowable>()

    /**
     * True while a members request is in flight; loadOnlineList calls made meanwhile return
     * without sending.
     */
    private var loading = false
    private var sid = 0L
    /**
     * Cursor taken from the last successful reply and sent with the next members request.
     */
    private var extend = ""

    /**
     * Must be set before reload, otherwise the request carries sid 0.
     */
    fun setSid(sid: Long) {
        this.sid = sid
    }

    /**
     * The callback gets false on success and true on any failure, whatever the failure's cause.
     */
    fun sendAskGift(propsInfo: GiftInfo?, toUser: GiftSendUser, callback:((needLogin : Boolean) -> Unit)?) {
        val gson = Gson()
        // Shadows the extend field; a null propsInfo serializes to the JSON literal null.
        val extend = gson.toJson(propsInfo)
        ChannelService.sendRequest("callme_common", "unicastRequest", hashMapOf("targetUid" to toUser.uid, "type" to "ask_gift", "extend" to extend), object : IMessageCallback2<MessageNano> {
            override fun get(): CommonPbConfig.PbMessage {
                return CommonPbConfig.PbMessage()
            }

            override fun onMessageSuccess(response: ServiceMessage<MessageNano>) {
                LogHelper.logError(TAG, "AskGift :: response = ${response.message as CommonPbConfig.PbMessage}")
                showAskSuccessToast()
                callback?.invoke(false)
            }

            override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
                LogHelper.logError(TAG, "AskGift onMessageFail :${e?.message}")
                callback?.invoke(true)
            }
        })

        // Reported as soon as the request is sent, before any reply arrives, with propsId 0 when
        // no gift is given.
        ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("20002", "0001", hashMapOf("key1" to (propsInfo?.propsId ?: 0).toString()))
    }

    private fun showAskSuccessToast() {
        val applicationContext = BasicConfig.requireAppContext()
        if (applicationContext != null) {
            val inflater = LayoutInflater.from(applicationContext)
            // Inflated without a parent and shown as a custom toast view, centred, for the long
            // duration.
            val view = inflater?.inflate(GiftResources.Layouts.gift_ask_success_layout, null)
            val toast = Toast(applicationContext)
            toast.view = view
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.duration = Toast.LENGTH_LONG
            toast.show()
        }
    }

    /**
     * 拉取可索要礼物列表
     */
    private fun loadOnlineList(pageSize: Int) {
        if (loading) {
            return
        }
        loading = true
        // Gson turns sid 42, pageSize 1 and an empty cursor into
        // {"sid":42,"pageSize":1,"extend":""}, with the keys in any order.
        val params = hashMapOf("sid" to sid, "pageSize" to pageSize, "extend" to extend)
        val listener = object : IMessageCallback3<CouldRequestGiftMembersVO> {
            override fun onMessageSuccess(response: CouldRequestGiftMembersVO?, code: Int, msg: String) {
                LogHelper.logWarning(
                    TAG, "loadOnlineList onMessageSuccess param = $params, code = $code," +
                            "msg = $msg,response = ${response?.list}"
                )
                // A null response, which the adapter delivers when the data fails to parse, is
                // reported as an error built from the reply's code and msg.
                if (response != null) {
                    membersLiveData.value = response.list
                    // A missing cursor is stored as an empty string.
                    extend = response.extend ?: ""
                } else {
                    errorLiveData.value = DlThrowable(code, msg)
                }
                // Cleared on success too, so a later reload can send again.
                loading = false
            }

            override fun onMessageFail(errorCode: Int, ex: DlThrowable?) {
                LogHelper.logWarning(
                    TAG,
                    "loadOnlineList onMessageFail param = $params, errorCode = $errorCode,ex = ${ex?.msg}"
                )
                // ex may be null by the interface's signature, in which case observers receive
                // null.
                errorLiveData.value = ex
                loading = false
            }
        }
        val channel = "callme_multi_room"
        val method = "couldRequestGiftMembers"
        val extras = HashMap<String, Any>()
        // If Gson fails, the request still goes out with an empty JSON object.
        val json = if (params.isNotEmpty()) {
            try {
                Gson().toJson(params)
            } catch (e: JsonIOException) {
                LogHelper.logException("ServiceWorker", " parse map --> $params  to json string failed !!  msg --> ${e.message}")
                e.printStackTrace()
                "{}"
            }
        } else {
            "{}"
        }
        // Sent with an empty string argument and an empty extras map.
        ChannelService.sendJsonRequest(
            channel,
            method,
            json,
            MessageCallbackAdapter(listener, channel, method),
            "",
            extras
        )
    }

    /**
     * Clears the cursor first so loading starts over. If a request is already running, the cursor
     * is still cleared but nothing new is sent.
     */
    fun reload() {
        extend = ""
        loadOnlineList(1)
    }


    /**
     * Converts the raw channel response into [CouldRequestGiftMembersVO] and forwards it to [callback].
     */
    class MessageCallbackAdapter(
        private val callback: IMessageCallback3<CouldRequestGiftMembersVO>?,
        private val channelName: String,
        private val methodName: String
    ) : IMessageCallback2<MessageNano> {
        /**
         * Returns a fresh PbMessage; onMessageSuccess casts the response message to this type.
         */
        override fun get(): CommonPbConfig.PbMessage {
            return CommonPbConfig.PbMessage()
        }

        /**
         * The error message is the failure's own text.
         */
        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            // Channel and method names are packed into the DlThrowable with the exception e, so
            // the error identifies which request failed.
            callback?.onMessageFail(
                errorCode.code,
                DlThrowable(
                    errorCode.code,
                    errorCode.message,
                    channelName,
                    methodName,
                    e
                )
            )
        }

        override fun onMessageSuccess(response: ServiceMessage<MessageNano>) {
            // The JSON payload is the PbMessage's data string; its code and msg are forwarded to
            // the listener separately.
            val json = (response.message as CommonPbConfig.PbMessage).data
            val type = object : TypeToken<CouldRequestGiftMembersVO>() {}.type
            LogHelper.logError("ServiceWorker", "gsonConvert type R is ${CouldRequestGiftMembersVO::class.java.simpleName}")
            // Malformed JSON yields null data instead of an exception, so the listener still
            // receives onMessageSuccess and treats the null as an error.
            val data: CouldRequestGiftMembersVO? = try {
                Gson().fromJson<CouldRequestGiftMembersVO>(json, type)
            } catch (e: JsonSyntaxException) {
                LogHelper.logException("ServiceWorker", " gsonConvert  error, source json --> $json")
                e.printStackTrace()
                null
            }
            LogHelper.logWarning(
                "ServiceWorker",
                "IMessageCallback2 resultJson to gson success,   resultData = $data " +
                        "origin =${(response.message as CommonPbConfig.PbMessage).data}"
            )
            callback?.onMessageSuccess(
                data,
                (response.message as CommonPbConfig.PbMessage).code,
                (response.message as CommonPbConfig.PbMessage).msg
            )
        }

    }

}
