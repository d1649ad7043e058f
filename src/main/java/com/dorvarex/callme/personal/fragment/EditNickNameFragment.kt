/*
 * Lets the user edit their nickname. Setup prefills the field from the activity-scoped
 * PersonalViewModel and wires the back button, the text watcher and the confirm icon, which starts
 * disabled. A confirm sends a UserInfo that carries only the new nickname through the view model.
 * The page closes when the view model's updatedUserInfo emits while the submitting flag is set. A
 * failure hides the loading state and shows a toast only for error code -42.
 */
package com.dorvarex.callme.personal.fragment

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.widget.CommonTitleView
import com.dorvarex.callme.personal.PersonalViewModel
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.callback.UpdateCallback
import com.dorvarex.callme.personal.utils.PersonalUtils
import com.gyf.immersionbar.ImmersionBar
import io.reactivex.android.schedulers.AndroidSchedulers
import tv.athena.util.NetworkUtils
import tv.athena.util.common.KeyboardUtils
import tv.athena.util.toast.ToastUtil

/**
 * When the system recreates the fragment it uses the no-argument constructor; BaseEditFragment
 * restores the flag from the saved state.
 */
class EditNickNameFragment(fixPlaceToStatusBarProblem: Boolean = false) : BaseEditFragment(), TextWatcher {
    /**
     * Runs during construction, before any lifecycle callback, so the flag is set before
     * isFixPlaceToStatusBarProblem is read in setupViews.
     */
    init {
        setFixPlaceToStatusBarProblem(fixPlaceToStatusBarProblem)
    }

    companion object {
        private const val TAG = "EditNickNameFragment"

        /**
         * Factory equivalent to calling the constructor with the flag.
         */
        fun create(fixPlaceToStatusBarProblem: Boolean) = EditNickNameFragment(fixPlaceToStatusBarProblem)
    }

    /**
     * Resolved on each use; view!! throws if this is touched before onCreateView has returned a
     * view.
     */
    private val titleView: CommonTitleView get() = view!!.findViewById<CommonTitleView>(R.id.title)
    private val signatureEdit: EditText get() = view!!.findViewById<EditText>(R.id.page_edit_text_et)
    private val completedIv: ImageView get() = view!!.findViewById<ImageView>(R.id.edit_text_completed_iv)
    private val layout : ConstraintLayout get() = view!!.findViewById<ConstraintLayout>(R.id.layout_edit)
    /**
     * Assigned only inside observeUserInfo when the fragment has an activity, and read in
     * setupViews, so observeUserInfo must run first.
     */
    private lateinit var viewModel: PersonalViewModel
    // Set while a nickname update is running; the user info observer then closes the page
    private var submitting = false
    // Stays true until the user has typed some text
    private var inputEmpty = true

    override fun initImmersionBar() {
        super.initImmersionBar()
        // Status bar, navigation bar and page background all use color_theme, and the status bar
        // icons are dark only when BasicConfig.isVerbose is true.
        ImmersionBar.with(this).navigationBarColor(R.color.color_theme).statusBarColor(R.color.color_theme).fitsSystemWindows(true).statusBarDarkFont(BasicConfig.instance.isVerbose).init()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.edit_text_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupViews()
    }

    private fun setupViews() {
        // The length filter caps input at 10 characters, which matches the 10-character tip shown
        // in afterTextChanged.
        signatureEdit.let {
            val param = it.layoutParams
            param.height = ViewGroup.LayoutParams.WRAP_CONTENT
            it.layoutParams = param
            it.hint = getString(R.string.edit_nickname_title)
            it.setHintTextColor(it.resources.getColor(R.color.color_edit_hint))
            it.filters = arrayOf(InputFilter.LengthFilter(10))
        }

        // Must run before the view model is read below; it also clears submitting before the
        // observer is attached.
        observeUserInfo()

        if (isFixPlaceToStatusBarProblem()) {
            titleView.adjustTopMargin()
        }
        titleView.setBackListener(object : CommonTitleView.BackListener {
            override fun onBackPress() {
                LogHelper.logInfo(TAG,"edit_nickname_back")
                PersonalUtils.hideKeyboard(activity)
                activity?.onBackPressed()
            }
        })

        // Prefers the last updated user info and falls back to the original one, so reopening the
        // page after a change shows the newest nickname.
        val userInfo = viewModel.updatedUserInfo.value ?: viewModel.userInfo.value
        signatureEdit.setText(userInfo?.nickname)
        signatureEdit.setTextColor(resources.getColor(R.color.color_edit_value))
        signatureEdit.requestFocus()
        val edit = signatureEdit
        // The keyboard is shown 300 ms later rather than right away after requestFocus.
        edit.postDelayed({
            KeyboardUtils.showSoftInput(edit)
        },300)
        completedIv.setOnClickListener(View.OnClickListener {

            // inputEmpty stays true until the watcher has seen non-blank text, so confirming the
            // prefilled nickname unchanged does nothing.
            if (inputEmpty || signatureEdit.text.toString().isBlank()) {
                return@OnClickListener
            }
            LogHelper.logInfo(TAG,"edit_nickname_completed")
            if (!NetworkUtils.isNetworkAvailable(context)) {
                ToastUtil.showToast(R.string.home_net_work_error_1)
            } else {
                // A fresh UserInfo holding only the nickname; skills is explicitly nulled.
                val updatedUserInfo = UserInfo()
                updatedUserInfo.nickname = signatureEdit.text.toString()
                updatedUserInfo.skills = null
                // Set before the request so the updatedUserInfo emission that follows a successful
                // update reaches onUpdateSuccess.
                submitting = true
                showLoading()
                viewModel.updateUserInfo(updatedUserInfo, object : UpdateCallback {
                    override fun uploadFail(errorCode: Int) {
                        LogHelper.logWithoutThrowable(TAG,"edit_nickname_completed fail: $errorCode")

                        // Only code -42 gets a toast (sensitive words); other failures just log
                        // and hide the loading state.
                        if (errorCode == -42) {
                            AndroidSchedulers.mainThread()
                            ToastUtil.showToast(R.string.container_sensitive_words)
                        }
                        hideLoading()
                    }
                })
            }
        })

        // Attached after setText, so the prefilled nickname does not enable the confirm icon or
        // clear inputEmpty.
        signatureEdit.addTextChangedListener(this)
        signatureEdit.setHintTextColor(resources.getColor(R.color.color_edit_hint))
        if (BasicConfig.instance.isOffline) {
            signatureEdit.setBackgroundResource(R.drawable.common_edit_bg)
        }

        // The confirm icon starts disabled and is only enabled by afterTextChanged on non-blank
        // input.
        completedIv.run {
            isEnabled = false
            setImageResource(R.drawable.common_choose_incompleted)
        }

        titleView.run {
            setTitle(getString(R.string.nickname))
            setTitleColor(resources.getColor(R.color.color_title))
            setBackIconResourceId(R.drawable.common_back_arrow)
        }

        layout.setBackgroundColor(resources.getColor(R.color.color_theme))
    }

    /**
     * The view model comes from the activity, so it is shared with other fragments of that
     * activity. Observing with viewLifecycleOwner drops the observer when the view is destroyed.
     * Any value already present is delivered at once while submitting is false, so it does not
     * close the page.
     */
    private fun observeUserInfo() {
        submitting = false
        activity?.let {
            val model = ViewModelProviders.of(it).get(PersonalViewModel::class.java)
            model.updatedUserInfo.observe(viewLifecycleOwner, Observer<UserInfo?> { onUpdated(it) })
            this.viewModel = model
        }
    }

    /**
     * Emissions that arrive without a pending submit are only logged.
     */
    private fun onUpdated(user: UserInfo?) {
        LogHelper.logInfo(TAG, "updateUserInfoData success")
        if (submitting) {
            onUpdateSuccess()
        }
    }

    /**
     * Blank text, including text made only of spaces, disables the icon. Any other text enables
     * it, and reaching 10 characters (for example "abcdefghij") shows the max-length tip.
     * inputEmpty never returns to true, so after clearing, the blank check in the click handler is
     * what blocks the submit.
     */
    override fun afterTextChanged(s: Editable?) {
        if (signatureEdit.text.toString().isBlank()) {
            completedIv.run {
                isEnabled = false
                setImageResource(R.drawable.common_choose_incompleted)
            }
            signatureEdit.setHintTextColor(resources.getColor(R.color.color_edit_hint))
        }else {
            signatureEdit.setTextColor(resources.getColor(R.color.color_edit_value))
            completedIv.run {
                isEnabled = true
                setImageResource(R.drawable.common_choose_completed)
            }
            if (signatureEdit.text.toString().length >= 10) {
                ToastUtil.showToast(R.string.nickname_maxlength_tip)
            }
            inputEmpty = false
        }
    }

    /**
     * Required by TextWatcher; all handling happens in afterTextChanged.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
