/*
 * Shows a dialog that cannot be cancelled, where the user fills in a nickname, sex, birthday and
 * referral code, and hands them back as a UserInfo. setupViews copies the private preset fields
 * into the layout. After that, icon taps and the date picker update sex and birthday, while name
 * and referral code are read from their EditTexts on confirm. Confirm dismisses the dialog and
 * passes the result to listener, if one is set.
 */
package com.dorvarex.guestclient.widget

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.framework.util.DateUtil
import com.dorvarex.callme.framework.widget.dialog.BaseDialog
import com.dorvarex.callme.framework.widget.picker.DatingDateTimePicker
import com.dorvarex.callme.framework.widget.picker.wheelpicker.wheelview.contract.OnDateSelectedListener
import com.dorvarex.callme.framework.widget.picker.wheelpicker.wheelview.entity.DateTimeEntity
import com.dorvarex.guestclient.R
import java.text.SimpleDateFormat
import java.util.Date
import tv.athena.util.common.SizeUtils

/**
 * 完善用户信息对话框
 */
class CompleteInfoDialog : BaseDialog() {

    private var name: String? = null
    /**
     * Birthday in milliseconds; 0 means none chosen, which formatDate turns into an empty label.
     */
    private var birthday: Long = 0L
    /**
     * Used only for the first fill of the birthday row; later picks are formatted from birthday.
     */
    private var birthdayText: String? = null
    /**
     * 1 means the male icon is chosen and 2 the female icon; any other value means no choice and
     * leaves both icons tappable.
     */
    private var sex: Int = 0
    /**
     * When non-empty, it is filled into the referral field and the field is locked.
     */
    private var referralCode: String? = null
    var listener: OnCompleteClickListener? = null

    override fun getDialogName(): String {
        return CompleteInfoDialog::class.java.simpleName
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The transparent background lets only the layout draw itself. Outside touches and Back
        // are ignored, so the cancel icon and the confirm button are the only ways out.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0x00000000))
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
        return inflater.inflate(
            R.layout.layout_dialog_complete_info,
            container,
            false
        )
    }

    /**
     * setupViews relies on requireView(), so it runs here, after onCreateView has returned the
     * inflated view.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupViews()
    }

    private fun setupViews() {
        requireView().findViewById<ImageView>(R.id.iv_complete_cancel).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<EditText>(R.id.edt_complete_name_value).setText(name)
        requireView().findViewById<TextView>(R.id.edt_complete_birthday_value).setText(birthdayText)
        if (!referralCode.isNullOrEmpty()) {
            requireView().findViewById<EditText>(R.id.edt_complete_referral_value).setText(referralCode)
            requireView().findViewById<EditText>(R.id.edt_complete_referral_value).isEnabled = false
        }
        // A preset sex of 1 or 2 highlights that icon, dims the other to half opacity and disables
        // both, so the listeners below cannot change it.
        if (sex == 1) {
            requireView().findViewById<ImageView>(R.id.iv_male_icon).alpha = 1f
            requireView().findViewById<ImageView>(R.id.iv_female_icon).alpha = 0.5f
            requireView().findViewById<ImageView>(R.id.iv_male_icon).isEnabled = false
            requireView().findViewById<ImageView>(R.id.iv_female_icon).isEnabled = false
        } else if (sex == 2) {
            requireView().findViewById<ImageView>(R.id.iv_male_icon).alpha = 0.5f
            requireView().findViewById<ImageView>(R.id.iv_female_icon).alpha = 1f
            requireView().findViewById<ImageView>(R.id.iv_male_icon).isEnabled = false
            requireView().findViewById<ImageView>(R.id.iv_female_icon).isEnabled = false
        } else {
            requireView().findViewById<ImageView>(R.id.iv_male_icon).alpha = 1f
            requireView().findViewById<ImageView>(R.id.iv_female_icon).alpha = 1f
            requireView().findViewById<ImageView>(R.id.iv_male_icon).isEnabled = true
            requireView().findViewById<ImageView>(R.id.iv_female_icon).isEnabled = true
        }
        // Each tap copies the preset highlight style and overwrites sex, so the last tap wins.
        requireView().findViewById<ImageView>(R.id.iv_male_icon).setOnClickListener {
            requireView().findViewById<ImageView>(R.id.iv_male_icon).alpha = 1f
            requireView().findViewById<ImageView>(R.id.iv_female_icon).alpha = 0.5f
            sex = 1
        }
        requireView().findViewById<ImageView>(R.id.iv_female_icon).setOnClickListener {
            requireView().findViewById<ImageView>(R.id.iv_male_icon).alpha = 0.5f
            requireView().findViewById<ImageView>(R.id.iv_female_icon).alpha = 1f
            sex = 2
        }
        // An untouched EditText gives an empty string, not null; sex and birthday stay 0 if never
        // chosen.
        requireView().findViewById<TextView>(R.id.tvBtn_complete_confirm).setOnClickListener {
            dismiss()
            val userInfo = UserInfo()
            userInfo.nickname = requireView().findViewById<EditText>(R.id.edt_complete_name_value).text.toString()
            userInfo.sex = sex
            userInfo.birthday = birthday
            userInfo.bindCode = requireView().findViewById<EditText>(R.id.edt_complete_referral_value).text.toString()
            listener?.onComplete(userInfo)
        }
        requireView().findViewById<TextView>(R.id.edt_complete_birthday_value).setOnClickListener {
            hideKeyboard()
            showDatePicker()
        }
    }

    /**
     * Returns null for 0 so an unset birthday shows as an empty label; otherwise it formats in the
     * default time zone, e.g. a moment on 5 March 1995 becomes "1995-03-05".
     */
    private fun formatDate(millis: Long): String? {
        if (millis == 0L) {
            return null
        }
        val time = Date(millis)
        val format = SimpleDateFormat("yyyy-MM-dd")
        return format.format(time)
    }

    /**
     * Builds a fresh picker on each tap and opens it at the current birthday. Each selection is
     * converted to milliseconds and the label is refreshed, so birthday and the label stay in
     * step.
     */
    private fun showDatePicker() {
        val datePicker = DatingDateTimePicker(activity)
        datePicker.setOnDateSelectedListener(object : OnDateSelectedListener {
            override fun onItemSelected(year: Int, month: Int, dayOfMonth: Int) {
                birthday = DateUtil.toMillis(year, month, dayOfMonth)
                requireView().findViewById<TextView>(R.id.edt_complete_birthday_value).setText(formatDate(birthday))
            }
        })
        datePicker.setSelectedDate(DateTimeEntity.timeMillisToEntity(birthday))
        datePicker.show()
        // Replace the text buttons with 24dp icon buttons
        datePicker.cancelTextView.layoutParams.height = SizeUtils.dp2px(24f)
        datePicker.cancelTextView.layoutParams.width = SizeUtils.dp2px(24f)
        // With the text cleared, only the background drawable is visible.
        datePicker.cancelTextView.text = ""
        datePicker.cancelTextView.setBackgroundResource(R.drawable.ic_match_timer_picker_cancel)
        datePicker.confirmTextView.layoutParams.height = SizeUtils.dp2px(24f)
        datePicker.confirmTextView.layoutParams.width = SizeUtils.dp2px(24f)
        datePicker.confirmTextView.text = ""
        datePicker.confirmTextView.setBackgroundResource(R.drawable.ic_match_timer_picker_completed)
    }

    /**
     * Hides the soft keyboard through the decor view's window token. It does nothing when there is
     * no activity or the decor view does not exist yet.
     */
    private fun hideKeyboard() {
        val activity = activity
        if (activity != null) {
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            val view = activity.window.peekDecorView()
            if (view != null) {
                imm.hideSoftInputFromWindow(view.windowToken, 0)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface OnCompleteClickListener {
        fun onComplete(userInfo: UserInfo?)
    }

    companion object

}
