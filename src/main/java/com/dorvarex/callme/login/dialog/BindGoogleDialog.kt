/*
 * Offers to link a Google account, using the LoginViewModel shared by the host activity to do the
 * binding. Tapping bind shows a loading dialog and calls bindGoogle. The googleBindResult LiveData
 * then hides the loading dialog, publishes a BindGoogleStateEvent on RxBus and decides whether the
 * dialog closes. On destroy the dialog removes itself from the dialog-showing dispatcher.
 */
package com.dorvarex.callme.login.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dorvarex.callme.dialogdispatcher.IDialogShowingDispatcher
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.widget.dialog.BaseDialog
import com.dorvarex.callme.framework.widget.dialog.LoadingDialog
import com.dorvarex.callme.login.R
import com.dorvarex.callme.login.bindgoogle.BindGoogleUtil
import com.dorvarex.callme.login.message.BindGoogleStateEvent
import com.dorvarex.callme.login.viewmodel.LoginViewModel
import tv.athena.core.axis.ServiceAxis
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.util.ToastUtils.ToastUtil

/**
 * Bind google account
 */
class BindGoogleDialog : BaseDialog() {

    /**
     * Set in initViewModel from the activity scope, so this is the same instance the host activity
     * and LoginMainFragment get.
     */
    private var viewModel: LoginViewModel? = null

    companion object

    protected override fun getDialogName() = "BindGoogleDialog"
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A transparent window background leaves only the inflated layout visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.login_bind_google_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupClickListeners()
        initViewModel()
        BindGoogleUtil.recordImpression()
    }

    private fun setupClickListeners() {
        requireView().findViewById<ImageView>(R.id.close_bt).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<Button>(R.id.bind_bt).setOnClickListener {
            showLoading()
            viewModel?.bindGoogle(activity as AeFragmentActivity?)
        }
    }

    private fun initViewModel() {
        viewModel = ViewModelProviders.of(activity!!)?.get(LoginViewModel::class.java)
        viewModel?.apply {
            // The dialog is the lifecycle owner, so updates stop once it is destroyed. The pair
            // holds success first and a code second. Success closes the dialog. A code of -15 only
            // shows a toast and keeps the dialog open for another try. Any other failure closes
            // it.
            googleBindResult?.observe(this@BindGoogleDialog, Observer {
                hideLoading()
                var bindGoogleSuccess = it.first
                // Published for both success and failure, so subscribers learn every outcome.
                RxBus.getDefault().publish(BindGoogleStateEvent(bindGoogleSuccess))
                if (bindGoogleSuccess) {
                    dismiss()
                } else if (it.second == -15) {
                    ToastUtil.showToast(R.string.login_google_account_has_bind)
                } else {
                    dismiss()
                }
            })
        }
    }

    private var loadingDialog: LoadingDialog? = null

    private fun showLoading() {
        // Builds the loading dialog once and reuses it. The isShowing check stops repeated taps
        // from showing it twice.
        val loading = loadingDialog ?: LoadingDialog.Builder().canceledOnTouchOutside(false).build()
        loadingDialog = loading
        if (!loading.isShowing) loading.show(childFragmentManager)
    }

    private fun hideLoading() {
        loadingDialog?.dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the entry using the same string that getDialogName returns.
        ServiceAxis.getService(IDialogShowingDispatcher::class.java)?.removeDialogDelegate(requireActivity(), "BindGoogleDialog")
    }
}
