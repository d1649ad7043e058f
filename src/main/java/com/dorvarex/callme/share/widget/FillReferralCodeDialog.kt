/*
 * A dialog that asks for a referral code and cannot be closed by an outside tap or the back key.
 * Callers set the listener, preset code, charge target and coin amount through chained setters
 * before showing it. initViews reads those fields once, after the activity is created. With a
 * preset code the input is read-only and confirm only dismisses. Otherwise the input takes focus,
 * and confirm either passes the typed text to the listener or shows a toast when it is empty.
 */
package com.dorvarex.callme.share.widget

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.dorvarex.callme.framework.widget.dialog.BaseDialog
import com.dorvarex.callme.share.ShareResourceIds
import tv.athena.util.toast.ToastUtil

class FillReferralCodeDialog : BaseDialog() {
    /**
     * When null, confirm still dismisses but nobody receives the code.
     */
    private var listener: OnConfirmClickListener? = null
    /**
     * Null or empty means the user must type a code; any other value is shown read-only and never
     * reported on confirm.
     */
    private var referralCode: String? = null
    private var chargeTarget: String? = null
    private var earnCoins: String? = null

    interface OnConfirmClickListener {
        fun onClick(referralCode: String)
    }

    /**
     * Setters return this so calls can be chained, and they must run before the view is built
     * because initViews reads the fields only once.
     */
    fun setListener(listener: OnConfirmClickListener?): FillReferralCodeDialog {
        this.listener = listener
        return this
    }

    fun setReferralCode(referralCode: String): FillReferralCodeDialog {
        this.referralCode = referralCode
        return this
    }

    fun setChargeTarget(chargeTarget: String): FillReferralCodeDialog {
        this.chargeTarget = chargeTarget
        return this
    }

    fun setEarnCoins(earnCoins: String): FillReferralCodeDialog {
        this.earnCoins = earnCoins
        return this
    }

    override fun getDialogName(): String = FillReferralCodeDialog::class.java.simpleName

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A transparent window background lets the inflated layout's own shape show without the
        // default dialog frame.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0))
        // Together with the next line, only the cancel icon or the confirm button can close the
        // dialog.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)//阻止物理返回键关闭弹框
        return inflater.inflate(ShareResourceIds.layout.layout_dialog_fill_referral_code, container, false)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initViews()
    }

    private fun initViews() {
        val tvTipFillReferralCode: TextView = requireView().findViewById(ShareResourceIds.id.tv_tip_fill_referral_code)
        // chargeTarget and earnCoins are passed as format arguments to the string resource, and
        // its HTML markup is rendered as styled text.
        tvTipFillReferralCode.text = Html.fromHtml(resources.getString(ShareResourceIds.string.tip_fill_referral_code, chargeTarget, earnCoins))
        val ivFillCancel: ImageView = requireView().findViewById(ShareResourceIds.id.iv_fill_cancel)
        ivFillCancel.setOnClickListener {
            dismiss()
        }

        if (TextUtils.isEmpty(referralCode)) { //为空时需要聚焦，让用户主动输入
            val edtFillReferralValue: EditText = requireView().findViewById(ShareResourceIds.id.edt_fill_referral_value)
            edtFillReferralValue.isFocusable = true
            edtFillReferralValue.isCursorVisible = true
            edtFillReferralValue.isFocusableInTouchMode = true
            edtFillReferralValue.requestFocus()

            // Resizing the window keeps the focused field visible above the soft keyboard.
            dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        } else {
            // A preset code is displayed but cannot be focused or edited.
            val edtFillReferralValue: EditText = requireView().findViewById(ShareResourceIds.id.edt_fill_referral_value)
            edtFillReferralValue.isFocusable = false
            edtFillReferralValue.isCursorVisible = false
            edtFillReferralValue.isFocusableInTouchMode = false
        }
        val edtFillReferralValue: EditText = requireView().findViewById(ShareResourceIds.id.edt_fill_referral_value)
        // Turning off state saving keeps the framework from restoring earlier text, so the setText
        // below decides the content.
        edtFillReferralValue.isSaveEnabled = false
        requireView().findViewById<EditText>(ShareResourceIds.id.edt_fill_referral_value).setText(referralCode)
        val tvBtnFillConfirm: TextView = requireView().findViewById(ShareResourceIds.id.tvBtn_fill_confirm)
        tvBtnFillConfirm.setOnClickListener {
            // The mode is chosen from the referralCode field, not from the field's text, so a
            // preset code skips the listener and only dismisses.
            if (TextUtils.isEmpty(referralCode)) {
                val edtFillReferralValue: EditText = requireView().findViewById(ShareResourceIds.id.edt_fill_referral_value)
                val code = edtFillReferralValue.text.toString()
                // On empty input, returning before dismiss keeps the dialog open after the toast.
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.showShort(resources.getString(ShareResourceIds.string.empty_referral_code))
                    return@setOnClickListener
                }
                // The text is not trimmed: typing "AB12" reports "AB12", and "  " is also reported
                // because isEmpty checks only the length.
                listener?.onClick(code)
            }
            dismiss()
        }
    }
}
