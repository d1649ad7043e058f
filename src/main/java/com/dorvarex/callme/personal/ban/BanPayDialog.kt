/*
 * Base dialog for paying to lift a ban: it loads the unban price, shows it, and sends the unban
 * request when OK is tapped. The class checks its own runtime type to choose which price field to
 * read and which request type to send, so a plain BanPayDialog shows 0 and ignores OK. Both
 * requests go through ChannelService on callme_api with a JSON body and are decoded into a
 * JsonObject by UnBanPayCallback or UnBanCallback. The optional callback hears false on close and
 * true after a successful unban.
 */
package com.dorvarex.callme.personal.ban

import android.app.Dialog
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.selnovel.live.gift.WalletApi
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ChannelService
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.personal.R
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonObject
import tv.athena.core.axis.ServiceAxis
import tv.athena.util.toast.ToastUtil

/**
 * description ：付费解封弹窗
 */
open class BanPayDialog(val activity: FragmentActivity, val callback: ((Boolean) -> Unit)? = null) : Dialog(activity, R.style.CustomDialog) {

    /**
     * Shown in tv_coin and passed to the recharge dialog on result code 100. It stays 0 until a
     * price reply with both keys arrives.
     */
    private var unbanAmount = 0L

    companion object {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Subclasses call super first, so this layout exists before they replace the background
        // and rules text.
        setContentView(R.layout.dialog_ban_pay)
        setCancelable(false)
        // 设置圆角
        val rootLayout = findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.rootLayout)
        rootLayout.clipToOutline = true
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            // Closing reports false before dismissing, so the caller learns that no unban
            // happened.
            callback?.invoke(false)
            dismiss()
        }
        findViewById<Button>(R.id.btn_ok).setOnClickListener {
            requestUnBan()
        }
        // Runs once per onCreate and is asynchronous, so unbanAmount may still be 0 when OK is
        // tapped.
        fetchUnBanAmounts()
    }

    private fun fetchUnBanAmounts() {
        // The map is always empty here, so the body is always "{}" and the Gson branch below only
        // matters if entries are added.
        val messageMap: Map<String, Any> = HashMap()
        val messageCallback = object : IMessageCallback3<JsonObject> {
            override fun onMessageSuccess(response: JsonObject?, code: Int, msg: String) {
                // Both keys must be present even though only one is read; otherwise the price
                // stays 0 and the text is not touched.
                if (response?.has("unBanLiveAmount") == true && response?.has("unBanImAmount") == true) {
                    if (this@BanPayDialog is BanLiveDialog) {
                        // For example, a reply with unBanLiveAmount 300 and unBanImAmount 500
                        // shows 300 in a BanLiveDialog and 500 in a BanImDialog.
                        unbanAmount = (response?.get("unBanLiveAmount")?.asLong)!!
                    } else if (this@BanPayDialog is BanImDialog) {
                        unbanAmount = (response?.get("unBanImAmount")?.asLong)!!
                    }
                    val tvAmount = findViewById<TextView>(R.id.tv_coin)
                    tvAmount.text = unbanAmount.toString()
                }
            }

            override fun onMessageFail(errorCode: Int, ex: Exception?) {
            }
        }
        val headers = HashMap<String, String>()
        val json: String
        if (messageMap.isNotEmpty()) {
            json = try {
                Gson().toJson(messageMap)
            } catch (e: JsonIOException) {
                FrameworkLog.logFailure("ServiceWorker", " parse map --> $messageMap  to json string failed !!  msg --> ${e.message}")
                e.printStackTrace()
                "{}"
            }
        } else {
            json = "{}"
        }
        // The reply is decoded by UnBanPayCallback first and then handed to messageCallback above.
        ChannelService.send("callme_api", "getUnBanPayAmount", json, UnBanPayCallback(messageCallback), "", headers, true)
    }

    private fun requestUnBan() {
        // 当前的类型 1-恢复直播；2-恢复IM
        var type = 0
        if (this is BanLiveDialog) {
            type = 1
        } else if (this is BanImDialog) {
            type = 2
        } else {
            // A plain BanPayDialog sends nothing.
            return
        }

        // Gson writes this as {"type":1} or {"type":2}.
        val messageMap = mapOf("type" to type)
        val messageCallback = object : IMessageCallback3<JsonObject> {
            override fun onMessageSuccess(response: JsonObject?, code: Int, msg: String) {
                // code and message come from the decoded data JSON, not from the code and msg
                // parameters of the envelope.
                val resultCode: Int? = response?.get("code")?.asInt
                val resultMessage: String? = response?.get("message")?.asString
                // A missing code counts as failure. For example, code 5 only shows a toast of the
                // message, code 100 shows the toast and opens recharge, and code 0 takes the
                // success branch.
                if (resultCode == null || resultCode != 0) {
                    ToastUtil.show(resultMessage ?: "")
                    // 100时打开钱包弹窗
                    if (resultCode != null && resultCode == 100) {
                        val walletApi = ServiceAxis.getService(WalletApi::class.java)
                        // Uses the activity's supportFragmentManager to host the wallet dialog
                        // with unbanAmount; this dialog stays open.
                        walletApi?.showRechargeCoinsDialog(activity.supportFragmentManager, 12, unbanAmount, null)
                    }
                } else {
                    if (this@BanPayDialog is BanLiveDialog) {
                        ToastUtil.show(R.string.un_ban_live_success)
                    } else if (this@BanPayDialog is BanImDialog) {
                        ToastUtil.show(R.string.un_ban_im_success)
                    }
                    // Only success reports true and dismisses; every failure path leaves the
                    // dialog open.
                    callback?.invoke(true)
                    dismiss()
                }
            }

            override fun onMessageFail(errorCode: Int, ex: Exception?) {
            }
        }
        val headers = HashMap<String, String>()
        val json: String
        if (messageMap.isNotEmpty()) {
            json = try {
                Gson().toJson(messageMap)
            } catch (e: JsonIOException) {
                FrameworkLog.logFailure("ServiceWorker", " parse map --> $messageMap  to json string failed !!  msg --> ${e.message}")
                e.printStackTrace()
                "{}"
            }
        } else {
            json = "{}"
        }
        ChannelService.send("callme_api", "unBan", json, UnBanCallback(messageCallback), "", headers, true)
    }


}
