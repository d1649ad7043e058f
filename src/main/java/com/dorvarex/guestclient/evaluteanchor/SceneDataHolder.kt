/*
 * Fetches scene configuration from the server and keeps the resulting JSON in process-wide state
 * read by getSceneData. requestScene sends an allScene request, and SceneMessageCallback decodes
 * the protobuf reply. It parses the reply's data string into a JsonObject and hands it, with the
 * reply code and msg, to SceneResultCallback. That callback sets sceneLoaded, which stops later
 * requests, and stores the object as sceneData when it has a scene key; until then getSceneData
 * returns null.
 */
package com.dorvarex.guestclient.evaluteanchor

import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ChannelService
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.framework.util.BasicConfig
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.google.protobuf.nano.MessageNano
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage

object SceneDataHolder {
    /**
     * Set only by a reply with code 0, so a failed or nonzero reply lets the next requestScene
     * call send again.
     */
    private var sceneLoaded: Boolean = false
    private var sceneData: JsonObject? = null

    /**
     * Null until a reply containing a scene key has been stored.
     */
    fun getSceneData() = sceneData

    fun requestScene() {
        // Returns without sending while the base config is not ready or once a code-0 reply has
        // been received.
        if (!BasicConfig.instance.isReady() || sceneLoaded) {
            return
        }
        val hashMap = HashMap<String, Boolean>()
        hashMap["allScene"] = true
        val callback = SceneResultCallback()
        val exts = hashMapOf<String, String>()
        val dataJson = "{}"
        val map = hashMap
        // The map always holds allScene here, so the {} fallback is used only when Gson throws
        // JsonIOException.
        val openDataJson = if (!map.isEmpty()) {
            try {
                Gson().toJson(map)
            } catch (e: JsonIOException) {
                LogHelper.logWithoutThrowable(
                    "ServiceWorker",
                    " parse map --> $map  to json string failed !!  msg --> ${e.message}"
                )
                e.printStackTrace()
                dataJson
            }
        } else {
            dataJson
        }
        ChannelService.send(
            "callme_common",
            "getWardForm",
            openDataJson,
            SceneMessageCallback(callback),
            "",
            exts,
            true
        )
    }

    class SceneMessageCallback(private val callback: IMessageCallback3<JsonObject>?) : IMessageCallback2<MessageNano> {

        /**
         * 用于解析服务端返回数据的消息对象
         */
        override fun get(): MessageNano {
            // Gives the channel an empty PbMessage to decode the reply into; onMessageSuccess then
            // casts the message back to that type.
            return newPbResponse()
        }

        private fun newPbResponse(): CommonPbConfig.PbMessage {
            return CommonPbConfig.PbMessage()
        }

        /**
         * 协议消息发送成功时回调
         * @param responseMsg 外层封装消息对象
         */
        override fun onMessageSuccess(responseMsg: ServiceMessage<MessageNano>) {
            val resultJson = (responseMsg.message as CommonPbConfig.PbMessage).data
            val listType = object : TypeToken<JsonObject>() {}.type
            LogHelper.logError(
                "ServiceWorker",
                "gsonConvert type R is " + JsonObject::class.java.simpleName
            )
            var resultData: JsonObject? = null
            try {
                // On a JsonSyntaxException resultData stays null, yet the callback below is still
                // called with null and the reply's code and msg.
                resultData = Gson().fromJson<JsonObject>(resultJson, listType)
            } catch (jsonSyntaxException: JsonSyntaxException) {
                LogHelper.logWithoutThrowable(
                    "ServiceWorker",
                    " gsonConvert  error, source json --> $resultJson"
                )
                jsonSyntaxException.printStackTrace()
            }

            LogHelper.logWarning(
                "ServiceWorker",
                "IMessageCallback2 resultJson to gson success,   resultData = $resultData" +
                        " origin =" + (responseMsg.message as CommonPbConfig.PbMessage).data
            )
            callback?.onMessageSuccess(
                resultData,
                (responseMsg.message as CommonPbConfig.PbMessage).code,
                (responseMsg.message as CommonPbConfig.PbMessage).msg
            )
        }

        /**
         * 协议消息发送失败时回调
         * @param errorCode 错误码
         * @param throwable 异常信息
         */
        override fun onMessageFail(errorCode: ServiceFailResult, throwable: Exception?) {
            // Forwards only the numeric resultCode of the failure to the wrapped callback.
            callback?.onMessageFail(errorCode.resultCode, throwable)
        }
    }

    class SceneResultCallback : IMessageCallback3<JsonObject> {

        override fun onMessageSuccess(response: JsonObject?, errorCode: Int, msg: String) {
            LogHelper.logError("EvaluateHelper", "requestEvaluateAnchorData onMessageSuccess,response=$response")
            // Example: code 0 with a body that lacks scene sets sceneLoaded but leaves sceneData
            // null, and later requestScene calls return early.
            if (errorCode == 0) {
                sceneLoaded = true
            }
            if (response != null && response.has("scene")) {
                sceneData = response
            }
        }


        /**
         * Failure only logs; sceneLoaded stays false, so a later requestScene call sends again.
         */
        override fun onMessageFail(errorCode: Int, ex: java.lang.Exception?) {
            LogHelper.logError("EvaluateHelper", "requestEvaluateAnchorData onFail,code=$errorCode, failReason=$ex")
        }
    }

}
