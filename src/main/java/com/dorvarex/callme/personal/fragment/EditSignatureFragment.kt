/*
 * Lets the user edit a profile signature and submit it through a PersonalViewModel shared at
 * activity scope. Once the view exists, setupViews binds the view model, fills the field from the
 * saved user info, and wires the back button and the completed icon. afterTextChanged then turns
 * that icon on or off as the text changes. Tapping the icon sends a UserInfo that carries the new
 * signature and sets isSubmitting. Failures come back through UpdateCallback, while success
 * arrives as a new updatedUserInfo value, which leads to onUpdateSuccess only while isSubmitting
 * is set.
 */
package com.dorvarex.callme.personal.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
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
import com.dorvarex.callme.personal.ResourceIds
import com.dorvarex.callme.personal.callback.UpdateCallback
import com.dorvarex.callme.personal.utils.PersonalUtils
import com.gyf.immersionbar.ImmersionBar
import kotlin.LazyThreadSafetyMode
import kotlin.text.isBlank
import tv.athena.util.NetworkUtils
import tv.athena.util.common.KeyboardUtils
import tv.athena.util.toast.ToastUtil

/**
 * The constructor flag is passed to the base class in init. The fragment registers itself as the
 * TextWatcher for its own EditText.
 */
class EditSignatureFragment @JvmOverloads constructor(fixPlaceToStatusBarProblem: Boolean = false) : BaseEditFragment(), TextWatcher {

    /**
     * Set to true just before an update is sent and reset in initViewModel. While it is false,
     * updatedUserInfo values, such as the current value LiveData replays on observe, do not
     * trigger onUpdateSuccess.
     */
    private var isSubmitting = false
    /**
     * Assigned only inside initViewModel, and only when activity is non-null. Without that, later
     * reads in setupViews throw UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: PersonalViewModel
    /**
     * Written only by afterTextChanged, and only to false, after it first sees non-blank text.
     */
    private var isTextEmpty = true

    /**
     * These views resolve through view!!, so they may only be read between onCreateView and
     * onDestroyView. Each read looks the view up again, so it always belongs to the current view.
     */
    private val titleView get() = view!!.findViewById<CommonTitleView>(ResourceIds.Id2.title)

    private val editText get() = view!!.findViewById<EditText>(ResourceIds.Id2.page_edit_text_et)

    private val completedIcon get() = view!!.findViewById<ImageView>(ResourceIds.Id2.edit_text_completed_iv)

    private val layoutEdit get() = view!!.findViewById<ConstraintLayout>(ResourceIds.Id2.layout_edit)

    init {
        setFixPlaceToStatusBarProblem(fixPlaceToStatusBarProblem)
    }

    companion object Factory {
        fun newInstance(fixPlaceToStatusBarProblem: Boolean): EditSignatureFragment {
            return EditSignatureFragment(fixPlaceToStatusBarProblem)
        }
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this)
            .navigationBarColor(ResourceIds.Color2.color_theme)
            .statusBarColor(ResourceIds.Color2.color_theme)
            .fitsSystemWindows(true)
            .statusBarDarkFont(BasicConfig.isVerbose)
            .init()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(ResourceIds.Layout2.edit_text_layout, container, false)
    }

    /**
     * All setup runs here, not in onCreateView, because the view getters need view to be non-null.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupViews()
    }

    private fun setupViews() {
        // Must come first, because later lines in setupViews read viewModel.
        initViewModel()
        if (isFixPlaceToStatusBarProblem()) {
            titleView.adjustTopMargin()
        }
        titleView.setBackListener(object : CommonTitleView.BackListener {
            override fun onBackPress() {
                LogHelper.logInfo("EditSignatureFragment", "edit_signature_back")
                PersonalUtils.hideKeyboard(activity)
                activity?.onBackPressed()
            }
        })
        // Prefers updatedUserInfo, so the last saved signature shows first. If both values are
        // null, setText(null) leaves the field empty.
        val userInfo = viewModel.updatedUserInfo.value ?: viewModel.userInfo.value
        // The value color is applied only when a signature exists; otherwise the hint color shows.
        if (!TextUtils.isEmpty(userInfo?.signature)) {
            editText.setTextColor(resources.getColor(ResourceIds.Color2.color_edit_value))
        }
        editText.setText(userInfo?.signature)
        editText.requestFocus()
        // Captured in a local so the 300 ms delayed lambda uses this EditText instance. Re-reading
        // through view!! after the delay could fail if the view has been destroyed by then.
        val input = editText
        input.postDelayed({
            KeyboardUtils.showSoftInput(input)
        }, 300)

        completedIcon.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A signature of only spaces, such as "   ", fails isNotBlank, so the tap does
                // nothing.
                if (!isTextEmpty && editText.text.toString().isNotBlank()) {
                    LogHelper.logInfo("EditSignatureFragment", "edit_signature_completed")
                    // Returns before isSubmitting is set and before loading is shown, so nothing
                    // needs undoing.
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        ToastUtil.showToast(ResourceIds.Str.home_net_work_error_1)
                        return
                    }
                    // Only the signature is filled in; skills is set to null explicitly.
                    val updateUserInfo = UserInfo()
                    updateUserInfo.signature = editText.text.toString()
                    updateUserInfo.skills = null
                    isSubmitting = true
                    showLoading()
                    // The callback handles only failure; success is observed through
                    // updatedUserInfo.
                    viewModel.updateUserInfo(updateUserInfo, object : UpdateCallback {
                        override fun uploadFail(errorCode: Int) {
                            LogHelper.logWithoutThrowable("EditSignatureFragment", "edit_signature_completed fail: $errorCode")
                            // -42: the signature was rejected for sensitive words
                            if (errorCode == -42) {
                                io.reactivex.android.schedulers.AndroidSchedulers.mainThread()
                                ToastUtil.showToast(ResourceIds.Str.container_sensitive_words)
                                hideLoading()
                            } else {
                                ToastUtil.showToast(ResourceIds.Str.home_net_work_error_1)
                                hideLoading()
                            }
                        }
                    })
                }
            }
        })
        // Registered after setText, so the prefilled signature does not pass through
        // afterTextChanged.
        editText.addTextChangedListener(this)
        editText.setHintTextColor(resources.getColor(ResourceIds.Color2.color_edit_hint))
        if (BasicConfig.isOffline) {
            editText.setBackgroundResource(ResourceIds.Drawable2.common_edit_bg)
        }
        // The icon starts disabled even when a signature was prefilled. It becomes enabled only
        // when an edit leaves non-blank text.
        completedIcon.isEnabled = false
        completedIcon.setImageResource(ResourceIds.Drawable2.common_choose_incompleted)
        titleView.setTitle(getString(ResourceIds.Str.signature))
        titleView.setTitleColor(resources.getColor(ResourceIds.Color2.color_title))
        titleView.setBackIconResourceId(ResourceIds.Drawable2.common_back_arrow)
        layoutEdit.setBackgroundColor(resources.getColor(ResourceIds.Color2.color_theme))
    }

    private fun initViewModel() {
        isSubmitting = false
        activity?.let {
            viewModel = ViewModelProviders.of(it).get(PersonalViewModel::class.java)
            // Uses viewLifecycleOwner, so observation stops when the view is destroyed.
            viewModel.updatedUserInfo.observe(viewLifecycleOwner, Observer { t -> onUserInfoUpdated(t) })
        }
    }

    private fun onUserInfoUpdated(userInfo: UserInfo?) {
        LogHelper.logInfo("EditSignatureFragment", "updateUserInfoData success")
        if (isSubmitting) {
            onUpdateSuccess()
        }
    }

    /**
     * Reads editText rather than s. Blank text disables the icon and restores the hint color;
     * non-blank text switches to the value color and enables the icon.
     */
    override fun afterTextChanged(s: Editable?) {
        if (editText.text.toString().isBlank()) {
            completedIcon.isEnabled = false
            completedIcon.setImageResource(ResourceIds.Drawable2.common_choose_incompleted)
            editText.setHintTextColor(resources.getColor(ResourceIds.Color2.color_edit_hint))
        } else {
            editText.setTextColor(resources.getColor(ResourceIds.Color2.color_edit_value))
            completedIcon.isEnabled = true
            completedIcon.setImageResource(ResourceIds.Drawable2.common_choose_completed)
            isTextEmpty = false
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    /**
     * Only delegates to the base implementation.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
