/*
 * Gets the AR sticker list, first from the "clientResources" method of the "callme_common" channel
 * service and, after repeated failures, from the bundled arSticker.json asset. fetchRemoteStickers
 * sends the request with a StickerListMessageCallback. That callback parses the JSON data in the
 * protobuf reply into a CustomStickerList and passes it to a StickerListRemoteCallback. The remote
 * callback hands a good list to the caller, or runs fetchRemoteStickers again with one fewer try.
 * Once the tries run out, it reads the asset instead.
 */
package com.dorvarex.callme.videobeauty.repository

import android.text.TextUtils
import com.selnovel.service.channel.ChannelService
import com.selnovel.service.channel.DlThrowable
import com.selnovel.service.channel.IMessageCallback3
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.framework.util.AssetUtils
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.videobeauty.bean.CustomStickerBean
import com.dorvarex.callme.videobeauty.bean.CustomStickerList
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.google.protobuf.nano.MessageNano
import java.lang.reflect.Type
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage

object StickerRepository {

    /**
     * tryCount is the total number of requests allowed. With 3, up to three remote requests are
     * sent, and the asset is read after the third fails. With 1 or less, the asset is read after
     * the first failure.
     */
    fun fetchRemoteStickers(callback: (res: List<CustomStickerBean>) -> Unit, tryCount: Int = 3) {
        val req = mapOf("location" to "arSticker")
        val remoteCallback = StickerListRemoteCallback(
            tryCount,
            callback
        )
        val headers = HashMap<String, String>()
        val reqJson = if (req.isNotEmpty()) {
            // If serialisation throws JsonIOException, the request still goes out, with an empty
            // JSON object as its body.
            try {
                Gson().toJson(req)
            } catch (e: JsonIOException) {
                LogHelper.logWithoutThrowable(
                    "ServiceWorker",
                    " parse map --> $req  to json string failed !!  msg --> ${e.message}"
                )
                e.printStackTrace()
                "{}"
            }
        } else {
            "{}"
        }
        // The same service and method names go to the message callback, so a failure can be
        // reported with them.
        ChannelService.sendRequest(
            "callme_common",
            "clientResources",
            reqJson,
            StickerListMessageCallback(remoteCallback, "callme_common", "clientResources"),
            "",
            headers
        )
    }

    // 只读本地资源
    private fun loadLocalStickers(callback: (res: ArrayList<CustomStickerBean>) -> Unit) {
        val stickerJson = AssetUtils.readTextFromAssets(BasicConfig.requireAppContext(), "arSticker.json")
        LogHelper.logWarning("ArStickerRepository", "getArStickerDataAssets readTextFromAssets stickerJson = $stickerJson")
        // Empty text or malformed JSON yields an empty list that is still passed to the callback.
        callback(parseStickers(stickerJson))
    }

    private fun parseStickers(assetJson: String): ArrayList<CustomStickerBean> {
        val list: ArrayList<CustomStickerBean> = ArrayList()
        if (!TextUtils.isEmpty(assetJson)) {
            // The TypeToken keeps the generic element type, so Gson builds CustomStickerBean
            // objects instead of maps.
            val stickerType: Type? = object : TypeToken<List<CustomStickerBean?>?>() {}.type
            try {
                val stickerInfo =
                    Gson().fromJson<Any>(assetJson, stickerType) as List<CustomStickerBean>
                list.addAll(stickerInfo)
            } catch (e: JsonSyntaxException) {
                LogHelper.logWithoutThrowable(
                    "ArStickerRepository",
                    "parseStickerBean JsonSyntaxException error = " + e.message
                )
            }
        }
        return list
    }

    class StickerListRemoteCallback(
        private val tryCount: Int,
        private val callback: (res: List<CustomStickerBean>) -> Unit
    ) : IMessageCallback3<CustomStickerList> {
        override fun onMessageSuccess(response: CustomStickerList?, code: Int, msg: String) {
            LogHelper.logWarning("ArStickerRepository", "getArStickerDataRemote onMessageSuccess tryCount=" + tryCount +
                ", code = $code,msg = $msg,response = $response")
            // A non-zero code, a null response (including one whose JSON failed to parse) or a
            // null list all count as failure and take the retry path below.
            if (code == 0 && response?.list != null) {
                 callback.invoke(response.list)
            } else {
                if(tryCount > 1){
                    // Each retry starts a fresh request with a new pair of callbacks carrying
                    // tryCount minus one.
                    fetchRemoteStickers(callback, tryCount -1)
                }else{
                    loadLocalStickers(callback)
                }
            }
        }

        /**
         * Transport failures count down the same tryCount as bad responses, so both kinds share
         * one retry budget.
         */
        override fun onMessageFail(errorCode: Int, dlThrowable: DlThrowable?) {
            LogHelper.logWarning("ArStickerRepository", "getArStickerDataRemote onMessageFail tryCount=" + tryCount +", errorCode = $errorCode,msg = ${dlThrowable?.msg}")
            if(tryCount > 1){
                fetchRemoteStickers(callback, tryCount -1)
            }else{
                loadLocalStickers(callback)
            }
        }
    }

    class StickerListMessageCallback(
        private val callback: IMessageCallback3<CustomStickerList>?,
        private val serviceName: String,
        private val methodName: String
    ) : IMessageCallback2<MessageNano> {
        /**
         * Supplies a fresh, empty PbMessage to the channel for this call.
         */
        override fun get(): MessageNano {
            return createRequestMessage()
        }

        fun createRequestMessage(): CommonPbConfig.PbMessage {
            return CommonPbConfig.PbMessage()
        }

        /**
         * Turns the service failure into a DlThrowable that carries the service and method names,
         * so the remote callback can log it and retry.
         */
        override fun onMessageFail(errorCode: ServiceFailResult, exception: Exception?) {
            // The DlThrowable's message is the failure's own text.
            callback?.onMessageFail(
                errorCode.code,
                DlThrowable(errorCode.code, errorCode.message, serviceName, methodName, exception)
            )
        }

        override fun onMessageSuccess(response: ServiceMessage<MessageNano>) {
            var res: CustomStickerList? = null

            // The reply's data field holds JSON text, and the cast expects the channel to deliver
            // a PbMessage.
            val resultJson = (response.message as CommonPbConfig.PbMessage).data
            val type = object : TypeToken<CustomStickerList?>() {}.type
            LogHelper.logInfo(
                "ServiceWorker",
                "gsonConvert type R is " + CustomStickerList::class.java.simpleName
            )
            try {
                // Malformed JSON leaves res null, and that null is still passed on below with the
                // server's code and msg.
                res = Gson().fromJson(resultJson, type)
            } catch (e: JsonSyntaxException) {
                LogHelper.logWithoutThrowable(
                    "ServiceWorker",
                    " gsonConvert  error, source json --> $resultJson"
                )
                e.printStackTrace()
            }
            LogHelper.logWarning(
                "ServiceWorker",
                "IMessageCallback2 resultJson to gson success,   resultData = " + res + " origin =" + (response.message as CommonPbConfig.PbMessage).data
            )

            // res is forwarded even when it is null, so StickerListRemoteCallback alone decides
            // between success and retry.
            callback?.onMessageSuccess(
                res,
                (response.message as CommonPbConfig.PbMessage).code,
                (response.message as CommonPbConfig.PbMessage).msg
            )
        }
    }
}
