/*
 * Builds a menu dialog with a like toggle, report and cancel actions, an online-reminder switch
 * and a block switch. Both switches start from values cached in MMKV and are then synced with the
 * server through ChannelService calls to "callme_user". Toggling a switch stores the new state
 * locally and sends an update request. Three callback adapters turn the PbMessage reply's JSON
 * text into a JsonObject and pass it to an IMessageCallback3 listener. initViews sets up the
 * controls first; queryUserBlockState is called from outside and only has an effect while the
 * dialog is showing.
 */
package com.dorvarex.live.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView

import androidx.constraintlayout.widget.Group

import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ChannelService
import com.dorvarex.callme.commonresource.dialog.BaseDialog
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.personal.api.BlockApi
import com.dorvarex.callme.personal.api.BlockStateCallback
import com.dorvarex.live.R
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.google.protobuf.nano.MessageNano
import com.tencent.mmkv.MMKV

import tv.athena.core.axis.ServiceAxis
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage
import tv.athena.util.ToastUtils.ToastUtil

/**
 * All actions go to the optional listener; when it is null, the uid sent in requests falls back to
 * 0.
 */
class MenuDialog(context: Context, val listener: IMenuLiveListener?): BaseDialog(context, R.style.DialogStyleWithDim){
    override fun getLayoutId() = R.layout.dialog_menu_tip

    /**
     * True only while queryUserBlockState copies the server state into switch_block, so the change
     * listener neither stores nor sends that change.
     */
    private var syncingBlockSwitch = false

    override fun initViews() {
        // The listener toggles first and likeState is read back afterwards. A liked result also
        // checks the reminder switch, which fires that switch's listener once it has been
        // attached.
        findViewById<TextView>(R.id.tv_add_to_i_like).setOnClickListener {
            listener?.ilike()
            if (listener?.likeState() == true){
                findViewById<Switch>(R.id.switch_online_reminder)?.isChecked = true
                findViewById<ImageView>(R.id.iv_add_to_i_like).setImageResource(R.drawable.common_like_click)
            } else {
                findViewById<ImageView>(R.id.iv_add_to_i_like).setImageResource(R.drawable.common_like_un_click2)
            }
        }
        // Dismisses before notifying, so the listener runs with the dialog already closed.
        findViewById<TextView>(R.id.tv_report).setOnClickListener {
            dismiss()
            listener?.report()
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
            listener?.cancel()
        }

        // Posted onto the view's message queue, so the reminder setup runs after the current
        // initViews pass.
        findViewById<ImageView>(R.id.iv_add_to_i_like)?.post {
            if (listener?.likeState() == true){
                findViewById<ImageView>(R.id.iv_add_to_i_like).setImageResource(R.drawable.common_like_click)
            } else {
                findViewById<ImageView>(R.id.iv_add_to_i_like).setImageResource(R.drawable.common_like_un_click2)
            }
            // Defaults to on when nothing has been stored yet.
            findViewById<Switch>(R.id.switch_online_reminder)?.isChecked =
                MMKV.defaultMMKV().getBoolean(KEY_LAST_SWITCH, true)
            // Every toggle stores the state and sends "add" when checked or "del" when unchecked.
            findViewById<Switch>(R.id.switch_online_reminder)?.setOnCheckedChangeListener { button, isChecked ->
                MMKV.defaultMMKV().putBoolean(KEY_LAST_SWITCH, isChecked)
                setOnlineReminder(listener?.getUid() ?: 0, if (isChecked) {
                    "add"
                } else {
                    "del"
                })
            }
            // Sent after the listener is attached, so the server reply can replace the cached
            // value.
            queryOnlineReminder(listener?.getUid() ?: 0)
        }

        findViewById<Group>(R.id.block_group).post {
            // Same pattern as the reminder switch: the cached value, default on, is applied before
            // the listener is attached, so this first assignment sends nothing.
            findViewById<Switch>(R.id.switch_block)?.isChecked = MMKV.defaultMMKV().getBoolean(KEY_BLOCK_SWITCH, true)
            findViewById<Switch>(R.id.switch_block)?.setOnCheckedChangeListener { buttonView, isChecked ->
                if (syncingBlockSwitch) return@setOnCheckedChangeListener
                MMKV.defaultMMKV().putBoolean(KEY_BLOCK_SWITCH, isChecked)
                // op 1 blocks and 0 unblocks; duration is 60 * 24 = 1440 and is passed on without
                // conversion.
                updateUserBlackListRelation(listener?.getUid() ?: 0,if (isChecked) 1 else 0, 60 * 24)
                if (isChecked){
                    // The tip toast appears only when blocking, not when unblocking.
                    ToastUtil.showToast(R.string.block_click_tips)
                }
            }
        }
    }

    /**
     * Does nothing when no BlockApi service is registered.
     */
    fun queryUserBlockState(uid: Long) {
        ServiceAxis.getService(BlockApi::class.java)?.run {
            queryUserBlackListRelation(uid, object : BlockStateCallback{
                override fun getBlockState(entrance: Boolean, relation: Int, freeTime: Long) {
                    // Replies that arrive after the dialog has closed are dropped.
                    if(!isShowing){
                        return
                    }
                    // entrance decides whether the block controls are shown at all; when they are,
                    // relation 1 means blocked, and any other value leaves the switch unchecked.
                    if (entrance){
                        findViewById<Group>(R.id.block_group).visibility = View.VISIBLE
                        // The flag is set around the assignment so the change listener returns
                        // early and no update request is echoed back.
                        syncingBlockSwitch = true
                        findViewById<Switch>(R.id.switch_block)?.isChecked = relation == 1
                        syncingBlockSwitch = false
                        // The cache takes the switch's resulting state, so the next dialog starts
                        // from the server's value.
                        MMKV.defaultMMKV().putBoolean(KEY_BLOCK_SWITCH, findViewById<Switch>(R.id.switch_block).isChecked)
                    } else {
                        findViewById<Group>(R.id.block_group).visibility = View.GONE
                    }
                }
            })
        }
    }

    /**
     * For example, blocking uid 42 sends {"targetUid":42,"op":1,"duration":1440}. The reply passes
     * through UpdateBlackListCallback to UpdateBlackListListener, which only logs it.
     */
    private fun updateUserBlackListRelation(targetUid: Long, op: Int, duration: Long){
        val parameterObject = JsonObject().apply {
            this.addProperty("targetUid", targetUid)
            this.addProperty("op", op)
            this.addProperty("duration", duration)
        }

        ChannelService.send("callme_user", "updateUserBlackListRelation",
            parameterObject.toString(), UpdateBlackListCallback(UpdateBlackListListener()), "", HashMap<String, String>(), true)
    }

    /**
     * Only a reply with a "res" field changes anything: res 1 checks the switch and any other
     * number unchecks it. A null result, a missing field or a failure leaves both the switch and
     * the cache as they were.
     */
    private fun queryOnlineReminder(focusUid: Long){
        ChannelService.send("callme_user", "isOnlineReminder",
            JsonObject().apply {
                this.addProperty("focusUid", focusUid)
            }.toString(), IsOnlineReminderCallback(object : IMessageCallback3<JsonObject> {
                override fun onMessageSuccess(resultData: JsonObject?, code: Int, msg: String) {
                        resultData?.takeIf { it.has("res") }?.run {
                            get("res").asInt.let {
                                findViewById<Switch>(R.id.switch_online_reminder)?.isChecked = it == 1
                                MMKV.defaultMMKV().putBoolean(KEY_LAST_SWITCH, findViewById<Switch>(R.id.switch_online_reminder).isChecked)
                            }

                        }
                }

                override fun onMessageFail(errorCode: Int, ex: Exception?) {
                }
            }), "", HashMap<String, String>(), true)
    }

    /**
     * Sends focusUid with op "add" or "del"; SetOnlineReminderListener ignores the reply.
     */
    private fun setOnlineReminder(focusUid: Long, op: String){
        val parameterObject = JsonObject().apply {
            this.addProperty("focusUid", focusUid)
            this.addProperty("op", op)
        }

        ChannelService.send("callme_user", "setOnlineReminder",
            parameterObject.toString(), SetOnlineReminderCallback(SetOnlineReminderListener()), "", HashMap<String, String>(), true)
    }

    /**
     * Keys in the default MMKV instance, which is process-wide, so every MenuDialog shares the
     * same cached switch states.
     */
    companion object{
        const val KEY_BLOCK_SWITCH = "KEY_BLOCK_SWITCH"
        const val KEY_LAST_SWITCH = "KEY_LAST_SWITCH"
    }

    /**
     * Hides the whole normal_menu group; the layout must already be inflated, so call this after
     * initViews.
     */
    fun hideNormalMenu(){
        findViewById<Group>(R.id.normal_menu).visibility = View.GONE
    }
}

/**
 * The success path only writes a log line, and failures are ignored.
 */
internal class UpdateBlackListListener : IMessageCallback3<JsonObject> {
    override fun onMessageSuccess(resultData: JsonObject?, code: Int, msg: String) {
        LogHelper.logWarning("MenuDialog",
            "updateUserBlackListRelation")
    }

    override fun onMessageFail(errorCode: Int, ex: Exception?) {
    }
}

/**
 * Both results are ignored; the reminder switch and cache keep whatever the user chose.
 */
internal class SetOnlineReminderListener : IMessageCallback3<JsonObject> {
    override fun onMessageSuccess(resultData: JsonObject?, code: Int, msg: String) {
    }

    override fun onMessageFail(errorCode: Int, ex: Exception?) {
    }
}

/*
 * 查询是否已经订阅通知;
 */
class IsOnlineReminderCallback(private val callback: IMessageCallback3<JsonObject>?) :
    IMessageCallback2<MessageNano> {

    /**
     * Each call builds a new empty PbMessage, and onMessageSuccess casts the reply to this same
     * type.
     */
    override fun get(): MessageNano {
        return createMessage()
    }

    fun createMessage(): CommonPbConfig.PbMessage {
        return CommonPbConfig.PbMessage()
    }

    /**
     * Only the numeric code of the ServiceFailResult is passed on.
     */
    override fun onMessageFail(errorCode: ServiceFailResult, exception: Exception?) {
        callback?.onMessageFail(errorCode.code, exception)
    }

    /**
     * The data field is parsed as JSON and forwarded together with the message's code and msg.
     */
    override fun onMessageSuccess(response: ServiceMessage<MessageNano>) {
        val resultJson = (response.message as CommonPbConfig.PbMessage).data
        val type = object : TypeToken<JsonObject>() {}.type
        LogHelper.logError(
            "ServiceWorker",
            "gsonConvert type R is ${JsonObject::class.java.simpleName}"
        )
        var resultData: JsonObject? = null

        try {
            // A JsonSyntaxException leaves resultData null. Gson also returns null for null input,
            // so the listener can receive a null result alongside a valid code.
            resultData = Gson().fromJson(resultJson, type)
        } catch (e: JsonSyntaxException) {
            LogHelper.logWithoutThrowable(
                "ServiceWorker",
                " gsonConvert  error, source json --> $resultJson"
            )
            e.printStackTrace()
        }
        LogHelper.logWarning(
            "ServiceWorker",
            "IMessageCallback2 resultJson to gson success,   resultData = $resultData origin =${(response.message as CommonPbConfig.PbMessage).data}"
        )
        // Called even when parsing failed, so listeners must handle a null result.
        callback?.onMessageSuccess(
            resultData,
            (response.message as CommonPbConfig.PbMessage).code,
            (response.message as CommonPbConfig.PbMessage).msg
        )
    }
}

/**
 * Same decoding as IsOnlineReminderCallback; it differs only in the listener it wraps where it is
 * used.
 */
class UpdateBlackListCallback(private val callback: IMessageCallback3<JsonObject>?) :
    IMessageCallback2<MessageNano> {

    override fun get(): MessageNano {
        return createMessage()
    }

    fun createMessage(): CommonPbConfig.PbMessage {
        return CommonPbConfig.PbMessage()
    }

    override fun onMessageFail(errorCode: ServiceFailResult, exception: Exception?) {
        callback?.onMessageFail(errorCode.code, exception)
    }

    /**
     * Parses the reply the same way; a parse error still reaches the listener, with a null result.
     */
    override fun onMessageSuccess(response: ServiceMessage<MessageNano>) {
        val resultJson = (response.message as CommonPbConfig.PbMessage).data
        val type = object : TypeToken<JsonObject>() {}.type
        LogHelper.logError(
            "ServiceWorker",
            "gsonConvert type R is ${JsonObject::class.java.simpleName}"
        )
        var resultData: JsonObject? = null

        try {
            resultData = Gson().fromJson(resultJson, type)
        } catch (e: JsonSyntaxException) {
            LogHelper.logWithoutThrowable(
                "ServiceWorker",
                " gsonConvert  error, source json --> $resultJson"
            )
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
}

/**
 * Same decoding again; used for setOnlineReminder replies.
 */
class SetOnlineReminderCallback(private val callback: IMessageCallback3<JsonObject>?) :
    IMessageCallback2<MessageNano> {

    override fun get(): MessageNano {
        return createMessage()
    }

    fun createMessage(): CommonPbConfig.PbMessage {
        return CommonPbConfig.PbMessage()
    }

    override fun onMessageFail(errorCode: ServiceFailResult, exception: Exception?) {
        callback?.onMessageFail(errorCode.code, exception)
    }

    /**
     * Parse failures leave resultData null, and the listener is still called with the reply's code
     * and msg.
     */
    override fun onMessageSuccess(response: ServiceMessage<MessageNano>) {
        val resultJson = (response.message as CommonPbConfig.PbMessage).data
        val type = object : TypeToken<JsonObject>() {}.type
        LogHelper.logError(
            "ServiceWorker",
            "gsonConvert type R is ${JsonObject::class.java.simpleName}"
        )
        var resultData: JsonObject? = null

        try {
            resultData = Gson().fromJson(resultJson, type)
        } catch (e: JsonSyntaxException) {
            LogHelper.logWithoutThrowable(
                "ServiceWorker",
                " gsonConvert  error, source json --> $resultJson"
            )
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
}
