/*
 * Shows a full-screen dialog in which the user edits nickname, birthday, optional gender and
 * optional bind code. It loads and submits these through a MatchUserViewModel that it shares with
 * its host. Loading works like this: onViewCreated wires the observers and then asks the view
 * model for user info, and bindUserInfo fills the form from the userInfo LiveData. Saving works
 * like this: confirm validates the form and calls editUserInfo, and the editStatus observer either
 * dismisses the dialog or shows an error toast. Form state lives in view tags: birthdayTv holds
 * epoch millis as a Long, and chooseGenderCl holds the gender Int.
 */
package com.dorvarex.guestclient.match

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.util.MultiProcessSharedPref
import com.dorvarex.callme.framework.util.DateUtil
import com.dorvarex.callme.framework.widget.dialog.BaseDialog
import com.dorvarex.callme.framework.widget.picker.DatingDateTimePicker
import com.dorvarex.callme.framework.widget.picker.wheelpicker.wheelview.contract.OnDateSelectedListener
import com.dorvarex.callme.framework.widget.picker.wheelpicker.wheelview.entity.DateTimeEntity
import com.dorvarex.guestclient.ResourceIds
import kotlinx.android.synthetic.main.dialog_match_edit_user_info.*
import tv.athena.util.NetworkUtils
import tv.athena.util.toast.ToastUtil
import tv.athena.util.common.SizeUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class MatchEditUserInfoDialog : BaseDialog(), View.OnClickListener {

    private lateinit var matchUserViewModel: MatchUserViewModel

    companion object {
        /**
         * Pattern used for every birthday shown in birthdayTv, both from loaded info and from the
         * picker; it formats in the device's default locale and time zone.
         */
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")

        fun newDialog(): MatchEditUserInfoDialog {
            return MatchEditUserInfoDialog()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set here because it must be in place before onCreateDialog builds the
        // dialog window.
        setStyle(DialogFragment.STYLE_NORMAL, ResourceIds.StyleRes.Dialog_FullScreen)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.attributes?.windowAnimations = ResourceIds.StyleRes.DialogFragmentAnim
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Color 0 is fully transparent, so only the inflated layout is drawn, with no default
        // dialog frame.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0))
        // The view model is scoped to the parent fragment if there is one, otherwise to the
        // activity, so the same instance and its LiveData are shared with the host. If neither
        // exists, matchUserViewModel stays uninitialized and setupViews would throw.
        if (parentFragment != null) {
            parentFragment?.let {
                matchUserViewModel = ViewModelProviders.of(it).get(MatchUserViewModel::class.java)
            }
        } else if (activity != null) {
            activity?.let {
                matchUserViewModel = ViewModelProviders.of(it).get(MatchUserViewModel::class.java)
            }
        }
        return inflater.inflate(ResourceIds.LayoutRes.dialog_match_edit_user_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        // The request runs after setupViews so the userInfo observer is already registered when
        // the result arrives.
        requestUserInfo()
    }

    private fun setupViews() {
        matchUserViewModel.userInfo.observe(this, Observer<UserInfo?>
        {
            it?.let { userInfo ->
                bindUserInfo(userInfo)
            }
        })

        matchUserViewModel.editStatus.observe(this, Observer<LoadStatus> {
            if (it == null) {
                return@Observer
            }
            val obj = it.data
            // A null message with UserInfo data counts as success, and a non-empty bindCode on the
            // returned info triggers the bind-success toast.
            if (it.message == null && obj is UserInfo) {
                LogHelper.logError("MatchUserFragment", "update info success, " + obj.bindCode)
                if (!TextUtils.isEmpty(obj.bindCode)) {
                    val toast = resources.getString(ResourceIds.StringRes2.bind_code_success)
                    ToastUtil.showToast(toast)
                }
                // The status is cleared before dismissing so a host that keeps observing the
                // shared view model does not replay the same result.
                matchUserViewModel.editStatus.value = null
                dismiss()
                return@Observer
            }
            LogHelper.logError("MatchUserFragment", "update info failed, code = ${it.data}, msg = ${it.message}")
            val code = it.data
            // Int codes clear the status, and the known ones get a toast. Other failure data is
            // only logged.
            if (code is Int) {
                // Each of the listed codes maps to its own string resource; any other Int code
                // shows no toast, but the status is still cleared.
                val tips = when {
                    code == -1 -> resources.getString(ResourceIds.StringRes2.account_is_old_to_code)
                    code == 18 -> resources.getString(ResourceIds.StringRes2.illegal_code)
                    code == 9 -> resources.getString(ResourceIds.StringRes2.invite_code_limit)
                    code == -405 -> resources.getString(ResourceIds.StringRes2.invite_code_busy)
                    code == 103 -> resources.getString(ResourceIds.StringRes2.invite_code_registration_old)
                    else -> null
                }
                if (tips != null) {
                    ToastUtil.showToast(tips)
                }
                matchUserViewModel.editStatus.value = null
            }
        })

        birthdayTv.setOnClickListener(this)
        confirmTv.setOnClickListener(this)
        userInfoRoot.setOnClickListener(this)
        closeIv.setOnClickListener(this)
        genderFemaleIv.setOnClickListener(this)
        genderFemaleSel.setOnClickListener(this)
        genderMaleIv.setOnClickListener(this)
        genderMaleSel.setOnClickListener(this)
        // Both gender icons start dimmed to 0.5 alpha; a selection raises the chosen one to 1.
        genderMaleIv.alpha = 0.5f
        genderFemaleIv.alpha = 0.5f
    }

    private fun requestUserInfo() {
        matchUserViewModel.fetchUserInfo(true)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            ResourceIds.IdRes2.closeIv -> {
                dismiss()
            }

            ResourceIds.IdRes2.birthdayTv -> {
                // The tag is the epoch-millis birthday stored by bindUserInfo or the picker; a
                // fixed fallback timestamp is used when none is set yet.
                showDatePicker(birthdayTv.getTag() as? Long ?: DateUtil.getTimeStamp(1995, 1, 1))
            }

            ResourceIds.IdRes2.confirmTv -> {

                // Checks run in order: network, nickname, birthday, then gender. The first failure
                // shows a toast and stops, so nothing is saved or sent.
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    ToastUtil.showToastRes(ResourceIds.StringRes2.home_net_work_error_1)
                    return
                }

                val info = UserInfo()
                if (TextUtils.isEmpty(nickNameEt.getText().toString())) {
                    ToastUtil.showToastRes(ResourceIds.StringRes2.match_user_info_fill_tips)
                    return
                }
                info.nickname = nickNameEt.getText().toString()

                // A birthday counts as filled only if the tag holds a Long, so text typed or left
                // in birthdayTv without a tag does not count.
                val birthday = birthdayTv.tag as? Long
                if (birthday == null) {
                    ToastUtil.showToastRes(ResourceIds.StringRes2.match_user_info_fill_tips)
                    return
                }

                info.birthday = birthday

                // An empty bind code is left unset on the outgoing UserInfo rather than sent as an
                // empty string.
                val bindCode = edt_complete_referral_value.text.toString()
                if (!TextUtils.isEmpty(bindCode)) {
                    info.bindCode = bindCode
                }

                // Gender is required only when the chooser is visible. bindUserInfo shows it only
                // for sex 0, and then a tag of 0 means nothing has been picked yet.
                if (chooseGenderCl.visibility == View.VISIBLE) {
                    val gender = chooseGenderCl.tag as? Int
                    if (gender == null || gender == 0) {
                        ToastUtil.showToastRes(ResourceIds.StringRes2.match_user_info_fill_tips)
                        return
                    } else {
                        info.sex = gender
                    }
                }
                //记录已展示过资料编辑弹窗
                MultiProcessSharedPref.getInstance().putBoolean(activity?.getString(ResourceIds.StringRes2.match_had_show_user_info_edit), true)
                // The request is sent only while attached to an activity, but the flag above has
                // already been written by then, whatever the outcome.
                activity?.let {
                    matchUserViewModel.editUserInfo(it, info)
                }
            }

            ResourceIds.IdRes2.genderFemaleIv, ResourceIds.IdRes2.genderFemaleSel -> {
                genderFemaleSel.visibility = View.VISIBLE
                genderFemaleIv.alpha = 1f
                genderMaleIv.alpha = 0.5f
                genderMaleSel.visibility = View.GONE
                // Tag 2 marks female and tag 1 marks male; confirm copies this tag into info.sex.
                chooseGenderCl.tag = 2
                genderMaleTextTv.setTextColor(ContextCompat.getColor(requireContext(),
                        ResourceIds.ColorRes.dialog_complete_details_unchecked_text))
                genderFemaleTextTv.setTextColor(ContextCompat.getColor(requireContext(),
                        ResourceIds.ColorRes.dialog_complete_details_checked_text))
            }

            ResourceIds.IdRes2.genderMaleIv, ResourceIds.IdRes2.genderMaleSel -> {
                genderFemaleSel.visibility = View.GONE
                genderFemaleIv.alpha = 0.5f
                genderMaleIv.alpha = 1f
                genderMaleSel.visibility = View.VISIBLE
                chooseGenderCl.tag = 1
                genderMaleTextTv.setTextColor(ContextCompat.getColor(requireContext(),
                        ResourceIds.ColorRes.dialog_complete_details_checked_text))
                genderFemaleTextTv.setTextColor(ContextCompat.getColor(requireContext(),
                        ResourceIds.ColorRes.dialog_complete_details_unchecked_text))
            }
        }
    }

    private fun bindUserInfo(info: UserInfo) {
        // A null or empty nickname clears the field rather than keeping previous text.
        nickNameEt.setText(if (!info.nickname.isNullOrEmpty()) info.nickname else "")
        if (info.birthday != null) {
            val date = Date(info.birthday!!)
            val birthdayFormat = dateFormat.format(date)
            birthdayTv.text = birthdayFormat
            // The raw millis go in the tag; confirm reads the birthday from there, not from the
            // formatted text.
            birthdayTv.setTag(info.birthday)
        } else {
            birthdayTv.text = ""
            birthdayTv.setTag(null)
        }

        // Only a loaded sex of exactly 0 keeps the gender chooser, with both selection marks
        // hidden. Any other value, including null, hides the chooser and nulls its tag, so confirm
        // does not send sex.
        if (info.sex != null && info.sex == 0) {
            genderFemaleSel.visibility = View.GONE
            genderMaleSel.visibility = View.GONE
            chooseGenderCl.tag = info.sex
        } else {
            chooseGenderCl.visibility = View.GONE
            chooseGenderCl.tag = null
        }

        val bindCode = info.bindCode
        if (!TextUtils.isEmpty(bindCode)) {
            // An existing bind code is shown read-only so it cannot be changed from this dialog.
            edt_complete_referral_value.setText(bindCode)
            edt_complete_referral_value.isEnabled = false
        }
    }

    private fun showDatePicker(lastBirthday: Long) {
        val picker = DatingDateTimePicker(activity)
        // applyDefaultBirthday overwrites the entity's year, month and day, so the initial
        // selection is always January 1 of the current year minus 18, whatever lastBirthday holds.
        picker.setSelectedDate(applyDefaultBirthday(DateTimeEntity.timeMillisToEntity(lastBirthday)))
        // The end of the range is one second before the end of today, but it is then also reset to
        // January 1 of the current year minus 18. If the current year is Y, the latest pickable
        // date is Y-18, month 1, day 1, and there is no lower bound.
        picker.setDateRange(null, applyDefaultBirthday(DateTimeEntity.timeMillisToEntity(DateUtil.getTodayEndTimeStamp() - 1000)))
        picker.show()
        // The cancel and confirm buttons are restyled as 24dp icon-only buttons, with their text
        // emptied and a drawable set as background.
        picker.cancelTextView.layoutParams.height = SizeUtils.dp2px(24f)
        picker.cancelTextView.layoutParams.width = SizeUtils.dp2px(24f)
        picker.cancelTextView.text = ""
        picker.cancelTextView.setBackgroundResource(ResourceIds.DrawableRes.ic_match_timer_picker_cancel)
        picker.confirmTextView.layoutParams.height = SizeUtils.dp2px(24f)
        picker.confirmTextView.layoutParams.width = SizeUtils.dp2px(24f)
        picker.confirmTextView.text = ""
        picker.confirmTextView.setBackgroundResource(ResourceIds.DrawableRes.ic_match_timer_picker_completed)
        picker.setOnDateSelectedListener(OnDateSelectedListener { year, month, day ->
            val time = DateUtil.getTimeStamp(year, month, day)
            LogHelper.logWarning("MatchEditUserInfoDialog", "setOnDateSelectedListener,timeStamp = $time" + ",year = $year"
                    + ",month = " + month
                    + ",day = " + day)
            val date = Date(time)
            val birthdayFormat = dateFormat.format(date)
            birthdayTv.text = birthdayFormat
            birthdayTv.setTag(time)
        })
    }

    /**
     * Mutates the entity that is passed in and returns it, keeping only its non-date fields.
     * Example: in year Y it yields Y-18, month 1, day 1.
     */
    private fun applyDefaultBirthday(entity: DateTimeEntity): DateTimeEntity {
        entity.setYear(Calendar.getInstance().get(Calendar.YEAR) - 18)
        entity.setMonth(1)
        entity.setDay(1)
        return entity
    }

    override fun getDialogName(): String {
        return "MatchEditUserInfoDialog"
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
