/*
 * Shows a centered dialog where the user types a numeric uid and shares that user's card in the
 * current chat. Tapping OK validates the input, closes the dialog, then starts two independent
 * actions. One is a channel request carrying fromUid and toUid as JSON; its protobuf reply is
 * parsed into a JsonObject and shown as a toast through a local callback. The other looks up the
 * user on an IO thread and, on the main thread, hands a card message to the view model. Neither
 * waits for the other, so the chat card is built whatever the server replies.
 */
package com.im.hide.ui.dialog

import com.google.protobuf.nano.MessageNano
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.widget.Button
import android.widget.EditText
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ChannelService
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.commonresource.dialog.BaseDialog
import com.dorvarex.callme.commonresource.dialog.ITouchOutsideListener
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.platform.DialogUtils
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.hummer.im.model.chat.Message
import com.im.hide.R
import com.im.hide.customcontent.UserInfoCardContent
import com.im.hide.model.UserInfoCardInfo
import com.im.hide.repository.UserRepository
import com.im.hide.viewmodel.ChatActivityViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage
import tv.athena.util.ToastUtils.ToastUtil
import tv.athena.util.common.KeyboardUtils

/**
 * @Description 输入uid，把该用户的名片发送到当前会话
 */
class SendCardDialog(context: Context, private val toUid: Long,
                    private val viewModel: ChatActivityViewModel) : BaseDialog(context, R.style.DialogStyleWithDim) {

    companion object {

    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_send_card
    }

    /**
     * Centers the window and lets outside taps or back cancel it; the outside-touch listener
     * dismisses through DialogUtils.
     */
    override fun setupWindow() {
        val layoutParams = window?.attributes
        layoutParams?.gravity = Gravity.CENTER
        window?.attributes = layoutParams
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        touchOutsideListener = object :ITouchOutsideListener {
            override fun touchOutsideCancel() {
                DialogUtils.dismissDialog(this@SendCardDialog)
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupSendButton()
        // Whenever the dialog closes, the keyboard opened for the uid field is hidden, guarded
        // against the field not being found.
        setOnDismissListener { dialog ->
            val viewById = findViewById<EditText>(R.id.contentView)
            if (viewById != null) {
                KeyboardUtils.hideKeyboard(viewById)
            }
        }
    }

    private fun setupSendButton() {
       findViewById<Button>(R.id.okButton).setOnClickListener {
           val id = findViewById<EditText>(R.id.contentView)
           val strContent: String = id.text.toString()
           // toLongOrNull gives null for empty, non-numeric or out-of-range text such as "abc" or
           // "99999999999999999999", so each of these stops at the toast below.
           val uid = strContent.toLongOrNull()
           if (TextUtils.isEmpty(strContent) || uid == null) {
               ToastUtil.show("请输入正确的uid")
               return@setOnClickListener
           }
           // The dialog closes before any request starts, which also triggers the keyboard-hiding
           // dismiss listener.
           this@SendCardDialog.dismiss()

           val messageCallback = object : IMessageCallback3<JsonObject> {
               override fun onMessageSuccess(response: JsonObject?, code: Int, msg: String) {
                   // Success needs a "boolVal" field that reads true; a null response, a missing
                   // field or false all show the failure toast.
                   val value = response?.takeIf { it.has("boolVal") }?.get("boolVal")?.asBoolean
                   if (value == true) {
                       ToastUtil.show("发送名片成功")
                   } else {
                       ToastUtil.show("发送名片失败")
                   }
               }

               override fun onMessageFail(errorCode: Int, ex: Exception?) {
                   ToastUtil.show("发送名片失败,errorCode:$errorCode,ex:$ex")
               }
           }

           // The map always holds two entries, so the JSON branch always runs; "{}" is sent only
           // if Gson throws JsonIOException. With uid 123 and toUid 456 the body holds fromUid 123
           // and toUid 456, in the map's iteration order.
           val map = hashMapOf("fromUid" to uid, "toUid" to toUid)
           // 请求参数转成json，转换失败时发送空对象
           var jsonString = "{}"
           if (map.isNotEmpty()) {
               try {
                   jsonString = Gson().toJson(map)
               } catch (e: JsonIOException) {
                   LogHelper.logError("ServiceWorker",
                           " parse map --> $map  to json string failed !!  msg --> ${e.message}")
                   e.printStackTrace()
               }
           }
           ChannelService.sendMessage("callme_anchor", "sendBusinessCard",
                   jsonString, object : IMessageCallback2<MessageNano> {
               // Provides an empty PbMessage; the success path below casts the reply to this same
               // type.
               override fun get(): CommonPbConfig.PbMessage {
                   return CommonPbConfig.PbMessage()
               }

               override fun onMessageSuccess(data: ServiceMessage<MessageNano>) {
                   val source = (data.message as CommonPbConfig.PbMessage).data
                   val type = object : TypeToken<JsonObject>() {}.type
                   LogHelper.logDebug("ServiceWorker", "gsonConvert type R is " + JsonObject::class.java.simpleName)
                   // Reply data that is not valid JSON is logged and becomes null, which the local
                   // callback then reports as a failure toast.
                   val resultData: JsonObject? = try {
                       Gson().fromJson<JsonObject>(source, type)
                   } catch (e: JsonSyntaxException) {
                       LogHelper.logError("ServiceWorker", " gsonConvert  error, source json --> $source")
                       e.printStackTrace()
                       null
                   }

                   LogHelper.logWarning(
                           "ServiceWorker",
                           "IMessageCallback2 resultJson to gson success,   " +
                                   "resultData = $resultData" +
                                   " origin =${(data.message as CommonPbConfig.PbMessage).data}"
                   )
                   val finalResult = resultData
                   messageCallback?.onMessageSuccess(
                           finalResult,
                           (data.message as CommonPbConfig.PbMessage).code,
                           (data.message as CommonPbConfig.PbMessage).msg
                   )
               }

               // Only the numeric code of the failure result is forwarded to the toast.
               override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
                   messageCallback?.onMessageFail(errorCode.code, ex)
               }
           }, "", HashMap<String, String>(), true)

           // Runs right after the channel request is started, without waiting for its result.
           UserRepository.getUserInfo(uid)
                   .subscribeOn(Schedulers.io())
                   .observeOn(AndroidSchedulers.mainThread())
                   .subscribe({
                       // The card goes to the chat's own target, not to toUid; with no current
                       // chat, nothing is sent and no message is shown.
                       val userId = viewModel.chat?.target
                       if (userId != null) {
                           val userInfoCardInfo = UserInfoCardInfo(it.uid, it.nickname, it.avatar, it.age, it.sex, it.country, it.region, it.regionIcon)
                           viewModel.attachNicknameAndCheckBlock(Message(userId, UserInfoCardContent(userInfoCardInfo)))
                       }
                   }, { e ->
                       LogHelper.logError("SendCardDialog", " getUserInfo failed, uid --> $uid  msg --> ${e.message}")
                   })
       }

    }

    /**
     * Nothing is loaded up front; all work starts from the OK button.
     */
    override fun initData() {
    }
}
