/*
 * Uploads a user's deep link parameter and media source as a JSON request to the
 * "uploadUserDeepLink" method of the "callme_api" channel service, then reports the outcome as one
 * boolean. uploadUserDeepLink fills empty arguments from values cached by earlier calls,
 * serializes them with Gson and gives ChannelService an UploadResponseHandler that wraps an
 * UploadCallbackAdapter. The handler turns the reply's PbMessage data into an
 * UploadDeeplinkResultBean, or wraps a service failure in a DlThrowable, and passes the result on;
 * the adapter then calls upload(true) or upload(false). The cache lives in this singleton, so
 * every caller shares it for the life of the process.
 */
package com.dorvarex.hostclient.base.deeplink

import android.text.TextUtils
import com.selnovel.service.channel.ChannelService
import com.selnovel.service.channel.DlThrowable
import com.selnovel.service.channel.IMessageCallback3
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.hostclient.model.UploadDeeplinkResultBean
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.google.protobuf.nano.MessageNano
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage

object DeepLinkUtils {

    /**
     * These hold the last non-empty deep link parameter and media source seen. They start empty
     * and are only ever overwritten, never cleared.
     */
    private var cachedDeepLinkParam = ""
    private var cachedMediaSource = ""

    /**
     * upload(true) comes only when the reply parsed to a bean whose boolVal is not false; every
     * other outcome gives false.
     */
    interface UploadUserDeepLinkCallback {
        fun upload(isSuccess: Boolean)
    }

    fun uploadUserDeepLink(
        deepLinkParam: String,
        callback: UploadUserDeepLinkCallback? = null,
        mediaSource: String = ""
    ) {
        // Non-empty arguments refresh the cache and empty ones are replaced by it. For example, a
        // call with ("abc", cb, "fb") caches both values; a later call with ("", cb, "") sends abc
        // and fb, while a call with ("xyz") sends xyz with fb.
        var deepLinkParam = deepLinkParam
        var mediaSource = mediaSource
        if (!TextUtils.isEmpty(deepLinkParam)) {
            cachedDeepLinkParam = deepLinkParam
        }
        if (!TextUtils.isEmpty(mediaSource)) {
            cachedMediaSource = mediaSource
        }
        if (TextUtils.isEmpty(deepLinkParam)) {
            deepLinkParam = cachedDeepLinkParam
        }
        if (TextUtils.isEmpty(mediaSource)) {
            mediaSource = cachedMediaSource
        }
        LogHelper.logError("DeepLinkUtils", "deepLinkParam=$deepLinkParam $mediaSource")
        val request = hashMapOf(
            "deepLinkParam" to deepLinkParam,
            "channel" to mediaSource
        )
        // An empty or unserializable request is sent as "{}"
        val requestJson = if (request.isNotEmpty()) {
            try {
                Gson().toJson(request)
            } catch (e: JsonIOException) {
                LogHelper.logWithoutThrowable(
                    "ServiceWorker",
                    " parse map --> $request  to json string failed !!  msg --> ${e.message}"
                )
                e.printStackTrace()
                "{}"
            }
        } else {
            "{}"
        }
        // The same service and method names also go to the handler, so a failure's DlThrowable can
        // name them. The adapter built here wraps the callback, which may be null, in which case
        // outcomes are only logged.
        ChannelService.sendMessage(
            "callme_api",
            "uploadUserDeepLink",
            requestJson,
            UploadResponseHandler(
                UploadCallbackAdapter(callback),
                "callme_api",
                "uploadUserDeepLink"
            ),
            "",
            HashMap<String, String>()
        )
    }

    class UploadCallbackAdapter(private val callback: UploadUserDeepLinkCallback?) : IMessageCallback3<Any> {

        override fun onMessageSuccess(result: Any?, rcode: Int, msg: String) {
            // result is the UploadDeeplinkResultBean, or null, that UploadResponseHandler passes
            // on.
            handleUploadResult(result as UploadDeeplinkResultBean?, rcode, msg)
        }

        fun handleUploadResult(response: UploadDeeplinkResultBean?, rcode: Int, msg: String) {
            // A null boolVal counts as success; only a missing bean or an explicit false reports
            // failure. rcode and msg are logged nowhere and play no part in the decision.
            if (response != null && response.boolVal != false) {
                callback?.upload(true)
                LogHelper.logError(
                    "DeepLinkUtils",
                    "upload user deep link success in onMessageSuccess"
                )
            } else {
                callback?.upload(false)
                LogHelper.logDebug(
                    "DeepLinkUtils",
                    "upload user deep link failed in onMessageSuccess, response=$response"
                )
            }
        }

        /**
         * Every service failure reports false to the callback, whatever the error code.
         */
        override fun onMessageFail(rcode: Int, e: DlThrowable?) {
            callback?.upload(false)
            LogHelper.logWithoutThrowable(
                "DeepLinkUtils",
                "upload user deep link failed,errorCode=$rcode, msg=${e?.msg}"
            )
        }

    }

    /**
     * custom handle ResponseJson convert to entity object
     */
    class UploadResponseHandler(
        private val callback: IMessageCallback3<Any>?,
        private val serviceName: String,
        private val methodName: String
    ) : IMessageCallback2<MessageNano> {

        /**
         * Returns a fresh empty PbMessage on each call, the same type that onMessageSuccess casts
         * the reply message to.
         */
        override fun get(): MessageNano {
            return createEmptyMessage()
        }

        override fun onMessageSuccess(response: ServiceMessage<MessageNano>) {
            // The reply's data field is read as the JSON body of an UploadDeeplinkResultBean.
            val resultJson = (response.message as CommonPbConfig.PbMessage).data
            val responseType = object : TypeToken<UploadDeeplinkResultBean>() {}.type
            LogHelper.logError(
                "ServiceWorker",
                "gsonConvert type R is ${UploadDeeplinkResultBean::class.java.simpleName}"
            )
            var resultData: UploadDeeplinkResultBean? = null
            // Malformed JSON leaves resultData null, which the adapter reports as failure; the
            // PbMessage code and msg are still forwarded below.
            try {
                resultData = Gson().fromJson<UploadDeeplinkResultBean>(resultJson, responseType)
            } catch (e: JsonSyntaxException) {
                LogHelper.logWithoutThrowable("ServiceWorker", " gsonConvert  error, source json --> $resultJson")
                e.printStackTrace()
            }
            LogHelper.logWarning(
                "ServiceWorker",
                "IMessageCallback2 resultJson to gson success,   resultData = $resultData origin =${(response.message as CommonPbConfig.PbMessage).data}"
            )
            callback?.onMessageSuccess(
                resultData,
                (response.message as CommonPbConfig.PbMessage).code,
                (response.message as CommonPbConfig.PbMessage).msg
            )
        }

        /**
         * Wraps the failure in a DlThrowable that carries the code, message, service and method
         * names and the original exception; the same code is also passed on its own as rcode.
         */
        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            callback?.onMessageFail(
                errorCode.code,
                DlThrowable(
                    errorCode.code,
                    errorCode.message,
                    serviceName,
                    methodName,
                    e
                )
            )
        }

        fun createEmptyMessage(): CommonPbConfig.PbMessage {
            return CommonPbConfig.PbMessage()
        }
    }
}
