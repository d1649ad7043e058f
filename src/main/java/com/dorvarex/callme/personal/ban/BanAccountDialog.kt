/*
 * Shows a non-cancelable account ban dialog. Its close icon logs the user out and its OK button
 * opens feedback through IFeedbackLogService. A boolean stored under key_ban_account in
 * MultiProcessSharedPref decides what closing does: the first close sets the flag and ends the
 * process, while every later close only dismisses the dialog.
 */
package com.dorvarex.callme.personal.ban

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import com.dorvarex.callme.feedback.IFeedbackLogService
import com.dorvarex.callme.framework.util.MultiProcessSharedPref
import com.dorvarex.callme.login.ILoginService
import com.dorvarex.callme.personal.R
import tv.athena.core.axis.ServiceAxis
import kotlin.system.exitProcess

/**
 * description ：账号封禁弹窗
 */
class BanAccountDialog(val activity: Activity) : Dialog(activity, R.style.CustomDialog) {

    companion object {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_ban_account)
        // Back presses and outside taps cannot dismiss it, so within this code only the close icon
        // closes it.
        setCancelable(false)
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            val loginService = ServiceAxis.getService(ILoginService::class.java)
            // Logout runs before the flag check, so it happens on every close, whether or not the
            // process then exits.
            loginService?.logOut()
            val boolean = MultiProcessSharedPref.getInstance().getBoolean("key_ban_account", false)
            if(boolean){
                dismiss()
            }else{
                // 首次关闭时记录标记并退出进程
                MultiProcessSharedPref.getInstance().putBoolean("key_ban_account", true)
                exitProcess(0)
            }
        }
        findViewById<Button>(R.id.btn_ok).setOnClickListener {
            val feedbackService = ServiceAxis.getService(IFeedbackLogService::class.java)
            // The dialog is not dismissed here and stays open while feedback is shown.
            feedbackService?.toFeedback(activity, 0)
        }

    }
}
