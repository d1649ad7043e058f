package com.dorvarex.live2

import com.selnovel.service.channel.DlThrowable
import com.selnovel.service.channel.IMessageCallback3
import com.dorvarex.callme.common.proto.nano.CommonPbConfig.PbMessage
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.framework.util.UserIdUtils
import com.dorvarex.live2.api.bean.ApplyInterSummaryInfoVO
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.yy.liveplatform.proto.nano.LpfMedia
import tv.athena.live.api.IDataCallback
import tv.athena.live.api.wath.RoomInfoV2Listener
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage

class MultiLiveViewModel {
    /**
     * Reads the user id on every invoke rather than once, so a later login or account switch is
     * seen.
     */
    inner class UidLambda: ()->Long {
        override fun invoke(): Long {
            return UserIdUtils.getUserId()
        }

    }

    /**
     * Only logs the outcome; opOpen appears only in the success line, and no retry or state change
     * happens here.
     */
    class MediaTypeChangeCallback(private val opOpen: Boolean): IDataCallback<LpfMedia.UpdateMediaTypeResp>{
        override fun onDataLoaded(result: LpfMedia.UpdateMediaTypeResp) {
            LogHelper.logInfo("MultiLiveViewModel", "changeLiveMediaType success,result:$result  ${"opOpen = $opOpen"}")
        }

        override fun onDataNotAvailable(errorCode: Int, desc: String) {
            LogHelper.logWithoutThrowable("MultiLiveViewModel", "changeLiveMediaType fail,errorCode:$errorCode,desc:$desc")
        }
    }

    /**
     * Same behaviour as MediaTypeChangeCallback; nothing in this class retries.
     */
    class MediaTypeChangeRetryCallback(private val opOpen: Boolean): IDataCallback<LpfMedia.UpdateMediaTypeResp>{
        override fun onDataLoaded(result: LpfMedia.UpdateMediaTypeResp) {
            LogHelper.logInfo("MultiLiveViewModel", "changeLiveMediaType success,result:$result  ${"opOpen = $opOpen"}")
        }

        override fun onDataNotAvailable(errorCode: Int, desc: String) {
            LogHelper.logWithoutThrowable("MultiLiveViewModel", "changeLiveMediaType fail,errorCode:$errorCode,desc:$desc")
        }
    }

    /**
     * Holds no state, so one shared object serves every listener registration.
     */
    private object ChannelInfoChangeHandler : (Any?) -> Unit {
        override fun invoke(channelInfo: Any?) {
            LogHelper.logWarning("MultiLiveViewModel", "onChannelInfoChange,channelInfo:$channelInfo")
        }
    }

    /**
     * The extend-change event is received and dropped.
     */
    inner class RoomInfoV2ExtendChangeHandler : (Any?) -> Unit {
        override fun invoke(map: Any?) {
        }
    }

    class ApplyInterSummaryCallback(
        private val callback: IMessageCallback3<ApplyInterSummaryInfoVO>?,
        private val service: String,
        private val method: String
    ) : IMessageCallback2<PbMessage> {
        private class ApplyInterSummaryTypeToken: TypeToken<ApplyInterSummaryInfoVO>()
        /**
         * Returns a new, empty PbMessage on each call, so the text given to DlThrowable on failure
         * does not come from the failed response.
         */
        override fun get(): PbMessage {
            return PbMessage()
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            // A null callback drops the failure; the code is narrowed with toInt.
            callback?.onMessageFail(
                errorCode.code.toInt(),
                DlThrowable(
                    errorCode.code.toInt(),
                    get().message,
                    service,
                    method,
                    e
                )
            )
        }

        override fun onMessageSuccess(response: ServiceMessage<PbMessage>) {
            val mse = response.message.data
            val ceshi = ApplyInterSummaryTypeToken().type
            LogHelper.logInfo("ServiceWorker", "gsonConvert type R is " + ApplyInterSummaryInfoVO::class.java.simpleName)
            var data: ApplyInterSummaryInfoVO? = null
            // Only JsonSyntaxException is caught; any other exception from Gson escapes this
            // method and the callback is not called.
            try {
                data = Gson().fromJson<ApplyInterSummaryInfoVO>(mse, ceshi)
            } catch (e: JsonSyntaxException) {
                LogHelper.logWithoutThrowable("ServiceWorker", " gsonConvert  error, source json --> $mse")
                e.printStackTrace()
            }
            // This line is logged even when parsing failed, in which case data is null.
            LogHelper.logWarning(
                "ServiceWorker",
                "IMessageCallback2 resultJson to gson success,   resultData = " + data + " origin =" +
                        response.message.data
            )

            // Runs on parse failure too, with null data but the response's own code and message.
            callback?.onMessageSuccess(data, response.message.code, response.message.message)
        }
    }

    private object OwUserInfoChangeHandler : (Any?) -> Unit {
        override fun invoke(ownerInfo: Any?) {
            LogHelper.logWarning("MultiLiveViewModel","onRoomOwUserInfoChange")
        }
    }

    private object LiveStatusChangeHandler : (Any?) -> Unit {
        override fun invoke(liveState: Any?) {
            LogHelper.logWarning("MultiLiveViewModel","onLiveStatusChange  liveState = $liveState")
        }
    }

    private inner class RoomInfoV2ChangeHandler : (Any?, Any?) -> Unit {
        override fun invoke(roomInfoV2: Any?, extra: Any?) {
            LogHelper.logWarning("MultiLiveViewModel","onRoomInfoV2Change roomInfoV2 = $roomInfoV2")
        }
    }

    private inner class ChannelCloseChangeHandler : (Any?) -> Unit {
        override fun invoke(disconnected: Any?) {
            LogHelper.logWarning("MultiLiveViewModel","onChannelCloseChange   p0 = $disconnected")
        }
    }

    /**
     * Wires every room handler into the listener; the inner-class handlers are created fresh on
     * each invoke.
     */
    inner class RoomInfoListenerInit : Function1<RoomInfoV2Listener, Unit> {
        override fun invoke(listener: RoomInfoV2Listener) {
            listener.apply {
                onChannelInfoChange(ChannelInfoChangeHandler)
                onRoomInfoV2ExtendChange(RoomInfoV2ExtendChangeHandler())
                onOwUserInfoChange(OwUserInfoChangeHandler)
                onLiveStatusChange(LiveStatusChangeHandler)
                onRoomInfoV2Change(RoomInfoV2ChangeHandler())
                onChannelCloseChange(ChannelCloseChangeHandler())
            }
        }
    }

}
