/*
 * Saves a multi-room group announcement through the channel service and reports the outcome as a
 * Boolean in LiveData. saveAnnouncement puts sid and notice into a JSON map and sends it to the
 * "callme_multi_room" service, method "upsertNotice". AnnounceResponseCallback decodes the
 * PbMessage data into SaveAnnounceResult and hands it to an inline callback that sets
 * saveResultLiveData. noticeLiveData is written only by AnnouncementCallback, which needs its
 * viewModel set before it is used.
 */
package com.dorvarex.live2.viewmodel

import com.google.protobuf.nano.MessageNano
import androidx.annotation.Keep
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ChannelService
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.framework.util.UserIdUtils
import com.dorvarex.live2.utils.toJson
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage
import tv.athena.util.kotlin.TagUtils

class MultiRoomAnnouncementViewModel : ViewModel() {

    private var timestamp = UserIdUtils.getUserId()
    // 群公告内容
    val noticeLiveData = MutableLiveData<String>()
    // 保存群公告结果
    val saveResultLiveData = MutableLiveData<Boolean>()

    /**
     * The inputs are not checked, so each call sends one request.
     */
    fun saveAnnouncement(notice: String, sid: Long) {
        val messageMap = hashMapOf(
                "sid" to sid,
                "notice" to notice
        )
        val callback = object : IMessageCallback3<SaveAnnounceResult> {
            override fun onMessageSuccess(response: SaveAnnounceResult?, code: Int, msg: String) {
                // This is logged at error level even on success.
                LogHelper.logError(TagUtils.getTag(this), "saveAnnounceContent success ${response?.toJson()}")
                // For example, code 0 with {"boolVal":true} gives true, while a non-zero code, a
                // false boolVal or a null response from a parse failure all give false.
                saveResultLiveData.value = code == 0 && response?.boolVal == true
            }

            override fun onMessageFail(errorCode: Int, throwable: Exception?) {
                LogHelper.logError(TagUtils.getTag(this), "saveAnnounceContent fail errorCode $errorCode")
                saveResultLiveData.value = false
            }
        }
        val extraParams: Map<String, String> = HashMap()
        // An empty map is sent as "{}"; a map that cannot be serialized falls back to "{}" as well
        val json: String = if (messageMap.isNotEmpty()) {
            try {
                Gson().toJson(messageMap)
            } catch (e: JsonIOException) {
                LogHelper.logWithoutThrowable("ServiceWorker", " parse map --> $messageMap  to json string failed !!  msg --> ${e.message}")
                e.printStackTrace()
                "{}"
            }
        } else {
            "{}"
        }
        ChannelService.sendMessage("callme_multi_room", "upsertNotice", json,
                AnnounceResponseCallback(callback), "", extraParams, true)
    }

    /**
     * Works like the like-request adapter, but failures pass the raw exception on instead of
     * wrapping it.
     */
    private class AnnounceResponseCallback(val callback: IMessageCallback3<SaveAnnounceResult>?) : IMessageCallback2<MessageNano> {
        override fun get(): CommonPbConfig.PbMessage {
            return CommonPbConfig.PbMessage()
        }

        override fun onMessageSuccess(message: ServiceMessage<MessageNano>) {
            val data: String = (message.message as CommonPbConfig.PbMessage).data
            val type: Type = object : TypeToken<SaveAnnounceResult>() {}.type
            LogHelper.logError("ServiceWorker", "gsonConvert type R is " + SaveAnnounceResult::class.java.simpleName)
            // Unparsable data becomes null, which the inline callback turns into a false save
            // result.
            val resultData = try {
                Gson().fromJson<SaveAnnounceResult>(data, type)
            } catch (e: JsonSyntaxException) {
                LogHelper.logWithoutThrowable("ServiceWorker", " gsonConvert  error, source json --> $data")
                e.printStackTrace()
                null
            }
            LogHelper.logWarning("ServiceWorker", "IMessageCallback2 resultJson to gson success,   resultData = $resultData origin =${(message.message as CommonPbConfig.PbMessage).data}")
            if (callback != null)
                callback.onMessageSuccess(resultData, (message.message as CommonPbConfig.PbMessage).code, (message.message as CommonPbConfig.PbMessage).msg)
        }

        override fun onMessageFail(errorCode: ServiceFailResult, throwable: Exception?) {
            if (callback != null)
                callback.onMessageFail(errorCode.getCode(), throwable)
        }
    }

    @Keep
    private class SaveAnnounceResult(
            var boolVal: Boolean,
            var desc: String
    )

    private class AnnouncementCallback : IMessageCallback3<String> {
        /**
         * This must be assigned before any callback fires, or the first access throws
         * UninitializedPropertyAccessException.
         */
        lateinit var viewModel: MultiRoomAnnouncementViewModel

        override fun onMessageSuccess(response: String?, code: Int, msg: String) {
            if (code == 0) {
                // A null response with code 0 becomes an empty string, so observers can tell an
                // empty notice apart from a failure, which posts null.
                viewModel.noticeLiveData.value = response ?: ""
            } else {
                viewModel.noticeLiveData.value = null
            }
        }

        override fun onMessageFail(code: Int, throwable: Exception?) {
            viewModel.noticeLiveData.value = null
        }
    }

}
