/*
 * Opens the multi-person live room screen and creates or updates such rooms on the server. Every
 * entry path builds a LiveRoomParams and passes through one shared 500 ms throttle kept in
 * lastEnterTime. It then closes any open live room and starts MultiLiveActivity. Room creation
 * serializes the form fields to JSON and sends them through ChannelService. UpsertRoomCallback
 * parses the reply into MultiRoomUserAddResultVO, and CreateRoomCallback then chooses the success
 * or failure lambda, so a new room is entered only after the server returns a positive sid.
 */
package com.dorvarex.live2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import androidx.annotation.Keep
import com.selnovel.service.channel.ChannelService
import com.selnovel.service.channel.DlThrowable
import com.selnovel.service.channel.IMessageCallback3
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.live.api.ILiveRoomExposed
import com.dorvarex.live2.api.LiveRoomParams
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import tv.athena.core.axis.ServiceAxis
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage
import tv.athena.util.ToastUtils

/**
 * 多人连麦房间管理器。
 *
 * 负责创建、修改并进入多人连麦房间。
 */
object MultiLiveStarter {

    /**
     * Time in milliseconds of the last entry that passed the throttle, where 0 means none yet. It
     * is shared by every caller because this is a singleton object.
     */
    private var lastEnterTime = 0L

    // ------------------------------------------------------------------
    // 公开 API
    // ------------------------------------------------------------------

    /**
     * 通过 sid 进入房间。
     */
    fun enterRoomBySid(context: Context, sid: Long) {
        // Only sid is set, so every other field keeps its LiveRoomParams default.
        val params = LiveRoomParams().apply { this.sid = sid }
        enterRoomThrottled(context, params)
    }

    /**
     * 使用指定参数进入房间。
     */
    fun enterRoom(context: Context, params: LiveRoomParams) {
        enterRoomThrottled(context, params)
    }

    /**
     * 创建新的多人连麦房间并进入。
     */
    fun createAndEnterMultiLiveRoom(
        context: Context,
        roomType: Boolean,
        roomName: String,
        uiType: Int
    ) {
        // true maps to type 6 and false to 7. The same number is sent as roomType and later
        // becomes liveBzType when the room is entered.
        val type = if (roomType) 6 else 7
        val createRoom: (Int, String, Int, () -> Unit, (Long) -> Unit) -> Unit = ::upsertRoom
        // On failure the user sees a toast. On success the new sid is entered with the same uiType
        // and type.
        createRoom.invoke(
            type,
            roomName,
            uiType,
            { ToastUtils.ToastUtil.showToast("Create live room failed, please try it again.") },
            { sid -> enterRoomWithType(context, sid, uiType, type) }
        )
    }

    /**
     * 修改已有多人连麦房间信息。
     */
    fun modifyRoom(roomType: Boolean, roomName: String, uiType: Int) {
        val type = if (roomType) 6 else 7
        val createRoom: (Int, String, Int, () -> Unit, (Long) -> Unit) -> Unit = ::upsertRoom
        // This is the same upsert request, but the success lambda ignores the returned sid, so no
        // room is entered. A failure shows the same toast as creation.
        createRoom.invoke(
            type,
            roomName,
            uiType,
            { ToastUtils.ToastUtil.showToast("Create live room failed, please try it again.") },
            { sid -> }
        )
    }

    // ------------------------------------------------------------------
    // 内部实现
    // ------------------------------------------------------------------

    private fun enterRoomWithType(context: Context, sid: Long, uiType: Int, roomType: Int) {
        val params = LiveRoomParams().apply {
            this.sid = sid
            this.uiType = uiType
            // Marks this entry as coming from the create-room flow, unlike enterRoomBySid and
            // enterRoom.
            isStartLiveEnterRoom = true
            liveBzType = roomType
        }
        enterRoomThrottled(context, params)
    }

    /**
     * 启动 [MultiLiveActivity]。
     */
    private fun startRoomActivity(context: Context, params: LiveRoomParams) {
        // 关闭已有的直播间
        ServiceAxis.getService(ILiveRoomExposed::class.java)?.finishLiveRoom(true)
        // Any existing live room and multi-live screen are finished before the new activity
        // starts.
        MultiLiveInviteHandler.finishMultiLiveActivity()

        val intent = Intent(context, MultiLiveActivity::class.java).apply {
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK. An
            // Activity context keeps the screen in the caller's task.
            if (context !is Activity) {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            // The cast selects the Parcelable overload of putExtra. It throws ClassCastException
            // if LiveRoomParams is not Parcelable.
            putExtra("live_room_params_arg", params as Parcelable)
        }
        context.startActivity(intent)
    }

    // 距上次进入不足 millis 毫秒时返回 true，否则记录本次时间
    private fun isThrottled(millis: Long): Boolean {
        val now = System.currentTimeMillis()
        // With lastEnterTime 10000, a call at 10300 is throttled (300 < 500) and leaves the
        // timestamp unchanged. A call at 10600 passes and stores 10600, so rejected calls never
        // extend the window.
        if (now - lastEnterTime < millis) return true
        lastEnterTime = now
        return false
    }

    private fun enterRoomThrottled(context: Context, params: LiveRoomParams) {
        // Throttled requests are dropped silently, with no callback or toast.
        if (isThrottled(500)) return
        startRoomActivity(context, params)
    }

    /**
     * 创建/修改房间到服务端。
     */
    private fun upsertRoom(
        roomType: Int,
        roomName: String,
        uiType: Int,
        failed: () -> Unit,
        success: (Long) -> Unit
    ) {
        // Every value is sent as a string, and the integers are converted with toString.
        val params = hashMapOf(
            "roomType" to roomType.toString(),
            "roomName" to roomName,
            "uiType" to uiType.toString()
        )
        val channel = "callme_multi_room"
        val method = "upsertRoom"
        val callback = CreateRoomCallback(
            onSuccess = success,
            onFailure = failed
        )
        val headers = HashMap<Any, Any>()
        // "{}" is kept if serialization throws. This map always has three entries, so the
        // isNotEmpty branch always runs here.
        var convertJson = "{}"
        if (params.isNotEmpty()) {
            try {
                convertJson = Gson().toJson(params)
            } catch (e: JsonIOException) {
                FrameworkLog.logWithoutThrowable(
                    "ServiceWorker",
                    " parse map --> $params  to json string failed !!  msg --> ${e.message}"
                )
                e.printStackTrace()
            }
        }

        // Wraps the typed callback so the raw protobuf reply is converted into
        // MultiRoomUserAddResultVO first.
        val callback2 = UpsertRoomCallback(callback, channel, method)
        ChannelService.send(channel, method, convertJson, callback2, "", headers)
    }

    // ------------------------------------------------------------------
    // 回调
    // ------------------------------------------------------------------

    @Keep
    data class MultiRoomUserAddResultVO(
        val boolVal: Boolean,
        val sid: Long,
        val desc: String
    )

    /**
     * Maps the parsed server result onto the caller's success and failure lambdas.
     */
    private class CreateRoomCallback(
        val onSuccess: (Long) -> Unit,
        val onFailure: (() -> Unit)?
    ) : IMessageCallback3<MultiRoomUserAddResultVO> {
        override fun onMessageSuccess(data: MultiRoomUserAddResultVO?, code: Int, msg: String) {
            handleCreateResult(data, code, msg)
        }

        override fun onMessageFail(errorCode: Int, ex: DlThrowable?) {
            FrameworkLog.logWithoutThrowable(
                "MultiLiveStarter",
                " createMultiLiveRoom onMessageFail  errorCode = $errorCode  ex = $ex"
            )
            // Transport failures take the same failure path as a rejected result.
            onFailure?.invoke()
        }

        private fun handleCreateResult(
            response: MultiRoomUserAddResultVO?,
            code: Int,
            msg: String
        ) {
            FrameworkLog.logError(
                "MultiLiveStarter",
                " createMultiLiveRoom success, response = $response  code = $code   msg = $msg"
            )
            // Success needs all three conditions. For example, boolVal true with sid 0, or a null
            // response, both go to onFailure.
            if (response != null && response.boolVal && response.sid > 0) {
                onSuccess(response.sid)
            } else {
                onFailure?.invoke()
            }
        }
    }

    private class UpsertRoomCallback(
        val callback: IMessageCallback3<MultiRoomUserAddResultVO>?,
        val channel: String,
        val method: String
    ) : IMessageCallback2<CommonPbConfig.PbMessage> {
        /**
         * Returns a new empty PbMessage on each call.
         */
        override fun get(): CommonPbConfig.PbMessage =
            CommonPbConfig.PbMessage()

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            // Turns ServiceFailResult into an error code plus a DlThrowable that carries the
            // channel and method names.
            callback?.onMessageFail(
                errorCode.code,
                DlThrowable(
                    errorCode.code,
                    errorCode.message,
                    channel,
                    method,
                    e
                )
            )
        }

        override fun onMessageSuccess(response: ServiceMessage<CommonPbConfig.PbMessage>) {
            val resultJson: String = response.message.data
            val type = object : TypeToken<MultiRoomUserAddResultVO>() {}.type
            FrameworkLog.logError(
                "ServiceWorker",
                "gsonConvert type R is ${MultiRoomUserAddResultVO::class.java.simpleName}"
            )
            // Malformed JSON yields null instead of throwing, which CreateRoomCallback then treats
            // as failure. Only JsonSyntaxException is caught here.
            val resultData: MultiRoomUserAddResultVO? = try {
                Gson().fromJson(resultJson, type)
            } catch (e: JsonSyntaxException) {
                FrameworkLog.logWithoutThrowable(
                    "ServiceWorker",
                    " gsonConvert  error, source json --> $resultJson"
                )
                e.printStackTrace()
                null
            }
            // This runs even when parsing failed, so resultData may be logged as null.
            FrameworkLog.logWarning(
                "ServiceWorker",
                "IMessageCallback2 resultJson to gson success,   resultData = $resultData origin =${response.message.data}"
            )
            // The server's code and msg are passed through unchanged alongside the parsed data.
            callback?.onMessageSuccess(
                resultData,
                response.message.code,
                response.message.msg
            )
        }
    }
}
