/*
 * Sends three requests to the "callme_user" service through ChannelService: fetching invite info,
 * binding an invite code and reporting the share channel. Each public method builds a JSON body
 * from a small map and wraps an IMessageCallback3 in a private IMessageCallback2 adapter before
 * calling sendRequest. The adapter supplies an empty PbMessage for the reply and parses the
 * reply's data string with Gson. It then passes the result, with the reply's code and msg, to the
 * inner callback, or turns a ServiceFailResult into a DlThrowable. The first two requests report
 * through LiveData via postValue, which may be called off the main thread; the third only logs.
 */
package com.dorvarex.callme.share.viewmodel

import androidx.lifecycle.MutableLiveData
import com.selnovel.service.channel.ChannelService
import com.selnovel.service.channel.DlThrowable
import com.selnovel.service.channel.IMessageCallback3
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.framework.viewmodle.BaseViewModel
import com.dorvarex.callme.share.bean.InviteInfoResult
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.google.protobuf.nano.MessageNano
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage

class ShareViewModel : BaseViewModel() {

    companion object {
        private const val TAG = "ShareViewModel"
        /**
         * Service name used by every request, and also copied into each DlThrowable built by the
         * adapters on failure.
         */
        private const val SERVICE_USER = "callme_user"
    }

    /**
     * Receives the parsed result on success and null on every other outcome, so observers must
     * handle null.
     */
    val inviteCodeLiveData: MutableLiveData<InviteInfoResult> by lazy { MutableLiveData<InviteInfoResult>() }
    /**
     * Receives 0 on success, otherwise the server code or the transport error code; a null
     * response with code 0 also posts 0, so 0 alone does not show that a response arrived.
     */
    val bindCodeLiveData: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }

    /**
     * 请求邀请码
     */
    fun requestInviteInfo() {
        // Success needs both a non-null result and code 0; for example, code 0 with data that
        // failed to parse arrives here as null and posts null.
        val callback = object : IMessageCallback3<InviteInfoResult?> {
            override fun onMessageSuccess(response: InviteInfoResult?, code: Int, msg: String) {
                if (response != null && code == 0) {
                    LogHelper.logError(TAG, "get invite info operate success")
                    inviteCodeLiveData.postValue(response)
                } else {
                    inviteCodeLiveData.postValue(null)
                    LogHelper.logWithoutThrowable(TAG, "get invite info operate success,but response is null,code=${code}, msg=${msg}")
                }
            }

            override fun onMessageFail(errorCode: Int, ex: DlThrowable?) {
                inviteCodeLiveData.postValue(null)
                LogHelper.logWithoutThrowable(TAG, "get invite info failed,errorCode=${errorCode}, msg=${ex?.message}")
            }
        }

        // Nothing is put into header, so the else branch runs and the body is always "{}"; extend
        // is passed as sendRequest's last argument, empty.
        val header: MutableMap<String, Any> = HashMap()
        val extend: MutableMap<String, Any> = HashMap()
        // An empty message map is sent as "{}"
        val json = if (header.isNotEmpty()) {
            // Only JsonIOException is caught; on it the request still goes out, with an empty
            // object as the body.
            try {
                Gson().toJson(header)
            } catch (exception: JsonIOException) {
                LogHelper.logWithoutThrowable("ServiceWorker", " parse map --> $header  to json string failed !!  msg --> ${exception.message}")
                exception.printStackTrace()
                "{}"
            }
        } else {
            "{}"
        }
        // The method name is given both to sendRequest and to the adapter, so a failure's
        // DlThrowable names the same service and method.
        ChannelService.sendRequest(SERVICE_USER, "getSpreadInviteInfo", json, InviteInfoCallback(callback, SERVICE_USER, "getSpreadInviteInfo"), "", extend)

    }

    /**
     * 绑定邀请码
     */
    fun bindInviteCode(inviteCode: String) {
        val callback = object : IMessageCallback3<Any?> {
            override fun onMessageSuccess(response: Any?, code: Int, msg: String) {
                if (response != null && code == 0) {
                    LogHelper.logError(TAG, "bind invite code operate success")
                    bindCodeLiveData.postValue(0)
                } else {
                    // Forwards the server's own code, e.g. a reply with code 3 posts 3, so the UI
                    // can tell failure reasons apart.
                    bindCodeLiveData.postValue(code)
                    LogHelper.logWithoutThrowable(TAG, "bind invite code operate success,but response is null,code=${code}, msg=${msg}")
                }
            }

            override fun onMessageFail(errorCode: Int, ex: DlThrowable?) {
                // Transport failures reuse the same LiveData, so a server code and a transport
                // error code share one value space.
                bindCodeLiveData.postValue(errorCode)
                LogHelper.logWithoutThrowable(TAG, "bind invite code operate failed,code=${errorCode}, msg=${ex?.message}")
            }
        }
        val payload: MutableMap<String, Any> = HashMap()
        // Produces a one-key body, e.g. inviteCode "AB12" is sent as {"inviteCode":"AB12"}.
        val header = HashMap<String, Any>().apply {
            put("inviteCode", inviteCode)
        }
        val json = if (header.isNotEmpty()) {
            try {
                Gson().toJson(header)
            } catch (exception: JsonIOException) {
                LogHelper.logWithoutThrowable("ServiceWorker", " parse map --> $header  to json string failed !!  msg --> ${exception.message}")
                exception.printStackTrace()
                "{}"
            }
        } else {
            "{}"
        }
        ChannelService.sendRequest(SERVICE_USER, "bindInviteCode", json, BindInviteCallback(callback, SERVICE_USER, "bindInviteCode"), "", payload)
    }

    /**
     * 上传分享渠道
     */
    fun uploadShareWay(way: String) {
        // This request only logs its outcome; nothing is posted to LiveData.
        val callback = ShareWayLogCallback(way)
        val payload: MutableMap<String, Any> = HashMap()
        // The body carries the channel under the key "inviteWay", e.g. {"inviteWay":"wechat"} for
        // way "wechat".
        val header: MutableMap<String, Any> = HashMap<String, Any>().apply {
            put("inviteWay", way)
        }
        val json = if (header.isNotEmpty()) {
            try {
                Gson().toJson(header)
            } catch (exception: JsonIOException) {
                LogHelper.logWithoutThrowable("ServiceWorker", " parse map --> $header  to json string failed !!  msg --> ${exception.message}")
                exception.printStackTrace()
                "{}"
            }
        } else {
            "{}"
        }
        ChannelService.sendRequest(SERVICE_USER, "shareSpreadUpload", json, ShareSpreadUploadCallback(callback, SERVICE_USER, "shareSpreadUpload"), "", payload)
    }

    /**
     * Keeps the way so the success log can name it; outcomes go only to the log.
     */
    private class ShareWayLogCallback(private val way: String) : IMessageCallback3<Any?> {
        override fun onMessageSuccess(response: Any?, code: Int, msg: String) {
            if (response != null && code == 0) {
                LogHelper.logError(TAG, "upload share way operate success, way=${way}")
            } else {
                LogHelper.logWithoutThrowable(TAG, "upload share way operate success,but response is null,code=${code}, msg=${msg}")
            }
        }

        override fun onMessageFail(errorCode: Int, ex: DlThrowable?) {
            LogHelper.logWithoutThrowable(TAG, "upload share way operate failed,code=${errorCode}, msg=${ex?.message}")
        }
    }

    /**
     * Adapter between the PbMessage reply and the typed callback; callback is nullable and every
     * forward uses ?., so a null callback silently drops the outcome.
     */
    private class InviteInfoCallback(
        private val callback: IMessageCallback3<InviteInfoResult?>?,
        private val service: String,
        private val method: String
    ) : IMessageCallback2<MessageNano> {
        /**
         * onMessageSuccess casts response.message to PbMessage, so a reply of another type would
         * throw ClassCastException there.
         */
        override fun get(): MessageNano {
            return createMessage()
        }

        private fun createMessage(): CommonPbConfig.PbMessage {
            return CommonPbConfig.PbMessage()
        }

        /**
         * The throwable's message is the failure's own text.
         */
        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            // The same code is passed both as the first argument and inside the DlThrowable,
            // together with service, method and the original exception, which may be null.
            callback?.onMessageFail(
                errorCode.code,
                DlThrowable(
                    errorCode.code,
                    errorCode.message,
                    service,
                    method, e
                )
            )
        }

        override fun onMessageSuccess(response: ServiceMessage<MessageNano>) {
            // data holds the payload as a JSON string; code and msg are read from the same message
            // further down.
            val resultJson = (response.message as CommonPbConfig.PbMessage).data
            // The anonymous TypeToken subclass keeps the generic type at runtime so Gson knows to
            // build an InviteInfoResult.
            val type = object : TypeToken<InviteInfoResult?>() {
            }.type.also {
                LogHelper.logError("ServiceWorker", "gsonConvert type R is ${InviteInfoResult::class.java.simpleName}")
            }

            // Only JsonSyntaxException is caught and turned into null; Gson also returns null for
            // null or empty input, and the caller treats a null result as a failure.
            val result = try {
                Gson().fromJson<InviteInfoResult>(resultJson, type)
            } catch (exception: JsonSyntaxException) {
                LogHelper.logWithoutThrowable("ServiceWorker", " gsonConvert  error, source json --> $resultJson")
                exception.printStackTrace()
                null
            }
            LogHelper.logWarning(
                "ServiceWorker",
                "IMessageCallback2 resultJson to gson success,   resultData = $result" + " origin =${(response.message as CommonPbConfig.PbMessage).data}"
            )
            // The status code and text come from the PbMessage wrapper, not from the parsed JSON,
            // so a payload that parses can still carry a nonzero code.
            callback?.onMessageSuccess(result, (response.message as CommonPbConfig.PbMessage).code, (response.message as CommonPbConfig.PbMessage).msg)
        }
    }

    /**
     * Same flow as InviteInfoCallback, but the data is parsed into Any, since the bind caller only
     * checks for a non-null result.
     */
    private class BindInviteCallback(
        private val callback: IMessageCallback3<Any?>?,
        private val service: String,
        private val method: String
    ) : IMessageCallback2<MessageNano> {
        override fun get(): MessageNano {
            return createMessage()
        }

        private fun createMessage(): CommonPbConfig.PbMessage {
            return CommonPbConfig.PbMessage()
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            callback?.onMessageFail(
                errorCode.code,
                DlThrowable(
                    errorCode.code,
                    errorCode.message,
                    service,
                    method, e
                )
            )
        }

        override fun onMessageSuccess(response: ServiceMessage<MessageNano>) {
            val resultJson = (response.message as CommonPbConfig.PbMessage).data
            val type = object : TypeToken<Any?>() {
            }.type.also {
                LogHelper.logError("ServiceWorker", "gsonConvert type R is ${Any::class.java.simpleName}")
            }

            val result = try {
                // With Any as the target, Gson maps a JSON object to a Map, a number to a Double
                // and a string to a String; for example "{}" gives an empty map, which is non-null
                // and so counts as a response.
                Gson().fromJson<Any>(resultJson, type)
            } catch (exception: JsonSyntaxException) {
                LogHelper.logWithoutThrowable("ServiceWorker", " gsonConvert  error, source json --> $resultJson")
                exception.printStackTrace()
                null
            }
            LogHelper.logWarning(
                "ServiceWorker",
                "IMessageCallback2 resultJson to gson success,   resultData = $result" + " origin =${(response.message as CommonPbConfig.PbMessage).data}"
            )
            callback?.onMessageSuccess(result, (response.message as CommonPbConfig.PbMessage).code, (response.message as CommonPbConfig.PbMessage).msg)
        }
    }

    /**
     * Same flow as BindInviteCallback for the share channel upload; its result reaches only
     * ShareWayLogCallback's logging.
     */
    private class ShareSpreadUploadCallback(
        private val callback: IMessageCallback3<Any?>?,
        private val service: String,
        private val method: String
    ) : IMessageCallback2<MessageNano> {
        override fun get(): MessageNano {
            return createMessage()
        }

        private fun createMessage(): CommonPbConfig.PbMessage {
            return CommonPbConfig.PbMessage()
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            callback?.onMessageFail(
                errorCode.code,
                DlThrowable(
                    errorCode.code,
                    errorCode.message,
                    service,
                    method, e
                )
            )
        }

        override fun onMessageSuccess(response: ServiceMessage<MessageNano>) {
            val resultJson = (response.message as CommonPbConfig.PbMessage).data
            val type = object : TypeToken<Any?>() {
            }.type.also {
                LogHelper.logError("ServiceWorker", "gsonConvert type R is ${Any::class.java.simpleName}")
            }

            val result = try {
                Gson().fromJson<Any>(resultJson, type)
            } catch (exception: JsonSyntaxException) {
                LogHelper.logWithoutThrowable("ServiceWorker", " gsonConvert  error, source json --> $resultJson")
                exception.printStackTrace()
                null
            }
            LogHelper.logWarning(
                "ServiceWorker",
                "IMessageCallback2 resultJson to gson success,   resultData = $result" + " origin =${(response.message as CommonPbConfig.PbMessage).data}"
            )
            // As in the other adapters, the code forwarded here decides success together with
            // whether the parsed result is null.
            callback?.onMessageSuccess(result, (response.message as CommonPbConfig.PbMessage).code, (response.message as CommonPbConfig.PbMessage).msg)
        }
    }
}
