/*
 * Shows the multi-live chat input dialog and sends what the user types as a live message.
 * showWithParams refuses to open unless a user id is set, stores the extras and may prefill an
 * @mention. ChatInputDialog2 calls sendMsg back through IChatBarController, which sends the text
 * through the activity's MultiLiveViewModel. The message carries params from the current user's
 * info, and carries the mentioned user's uid only if the text still holds the mention.
 * showWithParams must run first, because buildSendParams reads the extras it stored.
 */
package com.dorvarex.live2.ui.dialog

import android.content.Context
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.util.UserIdUtils
import com.dorvarex.callme.personal.api.IUserInfoService
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.live.chatinput.ChatInputDialog2
import com.dorvarex.live.chatinput.IChatBarController
import com.dorvarex.live2.MultiLiveViewModel
import com.google.gson.Gson
import tv.athena.core.axis.Axis

class MultiLiveChatInputDialog(private val context: Context) : IChatBarController {
    /**
     * Replaced on every successful showWithParams, so it is null after a show without params, and
     * is read at send time by buildSendParams.
     */
    private var extraParams: HashMap<String, String>? = null
    /**
     * Built with this class as controller, so the dialog's send and text-change callbacks land in
     * the overrides below.
     */
    private val chatInputBar: ChatInputDialog2 = ChatInputDialog2(context, this)

    /**
     * @param params optional extras
     * - "keyOfChatInputDialogAtUser" : UserInfo as JSON, whose nickname is put into the input as a mention
     */
    fun showWithParams(params: HashMap<String, String>? = null) {
        // A user id of 0 is treated as not logged in: the dialog stays closed and extraParams
        // keeps its previous value.
        if(UserIdUtils.getUserId() == 0L) {
            // you should jump to LoginModel
            FrameworkLog.logError("MultiLiveChatInputDialog", " you should jump to LoginModel")
            return
        }
        extraParams = params
        if(params?.containsKey("keyOfChatInputDialogAtUser") == true){
            // Gson throws on malformed JSON here; for a nickname "Ann" the input is prefilled with
            // "@Ann " and the trailing space separates the message.
            val atMe = Gson().fromJson(params["keyOfChatInputDialogAtUser"]!!, UserInfo::class.java)
            chatInputBar.setInputText("@${atMe.nickname} ")
        }
        chatInputBar.show()
    }

    override fun onTextChange(text: CharSequence?) {
    }

    override fun sendMsg(context: Context?, msg: String?, editText: TextView?, isFromButton: BooleanArray?, isDefault: String?): Boolean {
        // ViewModelProviders.of needs a FragmentActivity, and the activity scope yields the
        // screen's own MultiLiveViewModel; only this branch returns true and closes the dialog.
        if (this.context is FragmentActivity && msg != null) {
            ViewModelProviders.of(this.context)
                    .get(MultiLiveViewModel::class.java)
                    .liveSdkSafe.sendMessage(2333, msg, buildSendParams(msg))
            // If no IEventReporter service is registered, the report is skipped and sending is not
            // affected.
            Axis.getService(IEventReporter::class.java)?.let { it.reportEvent("16023", "0003") }
            chatInputBar.dismiss()
            return true
        } else {
            FrameworkLog.logError("MultiLiveChatInputDialog", "sendMsg failed! context !is FragmentActivity == ${this.context !is FragmentActivity}, msg = $msg")
        }
        return false
    }

    private fun buildSendParams(msg: String): HashMap<String, String> {
        // Missing service or user info does not block sending: text fields fall back to "" and sex
        // to 1.
        val userInfoService = Axis.getService(IUserInfoService::class.java)
        val myUserInfo = userInfoService?.getMyUserInfo()
        if (myUserInfo == null) {
            FrameworkLog.logError("MultiLiveChatInputDialog", "getMyUserInfo == null")
        }
        val nickName =  myUserInfo?.nickname ?: ""
        val richLevel = myUserInfo?.richLevel?.toString() ?: ""
        val avatar = myUserInfo?.avatar ?: ""
        val sex = myUserInfo?.sex ?: 1
        val colorVo = myUserInfo?.privilegeVo?.publicTextEffect ?: ""
        val params = hashMapOf(
                "nickName" to nickName,
                "richLevel" to richLevel,
                "avatar" to avatar,
                "sex" to "$sex",
                "text_color" to colorVo,
        )
        // Example: extras name "Ann" with uid 42 and msg "@Ann hi" adds "@user" = "42"; if the
        // user erased the mention, no "@user" key is sent.
        extraParams?.let{
            if(it.containsKey("keyOfChatInputDialogAtUser")){
                val atMeUserInfo = Gson().fromJson(it["keyOfChatInputDialogAtUser"]!!, UserInfo::class.java)
                if(msg.contains("@${atMeUserInfo.nickname}")) {
                    params["@user"] = atMeUserInfo.uid.toString()
                }
            }
        }
        return params
    }

    companion object
}
