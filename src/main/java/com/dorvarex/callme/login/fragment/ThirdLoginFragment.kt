/*
 * Shows a login screen with a Google sign-in button, a close button and a privacy-policy sentence
 * whose key phrases become tappable links to web pages. The LoginViewModel is scoped to the host
 * activity, so a login started here reports back through googleBindSuccess. This fragment observes
 * that value to dismiss its loading dialog and, on success, clear the "key_ban_account" flag in
 * the multi-process preferences. onViewCreated must fetch the ViewModel before observeBanState and
 * setupViews, since both read mViewModel. The fragment registers with ComponentRegistry in
 * onCreate and unregisters in onDestroy.
 */
package com.dorvarex.callme.login.fragment

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.util.MultiProcessSharedPref
import com.dorvarex.callme.login.LoginResource
import com.dorvarex.callme.login.viewmodel.LoginViewModel
import com.dorvarex.callme.personal.api.IPersonalService
import com.dorvarex.callme.webview.api.IWebViewService
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.login_thirdparty_fragment.*
import tv.athena.core.axis.ServiceAxis
import tv.athena.core.sly.ComponentRegistry
import tv.athena.platform.components.AeFragmentActivity

class ThirdLoginFragment : BaseFragment() {
    companion object
    private lateinit var mViewModel: LoginViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ComponentRegistry.register(this)
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(LoginResource.layout.login_thirdparty_fragment, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoping to the activity shares one ViewModel with the activity's other fragments;
        // activity!! throws if the fragment is already detached.
        mViewModel = ViewModelProviders.of(activity!!).get(LoginViewModel::class.java)
        observeBanState()
        setupViews()
    }
    private fun observeBanState() {
        // The observer follows this fragment's lifecycle and hides the dialog opened by the login
        // click for either result; only true resets the ban flag.
        mViewModel.googleBindSuccess.observe(this, Observer<Boolean> {
            dismissLoadingDialog()
            if (it) {
                MultiProcessSharedPref.getInstance().putBoolean("key_ban_account", false)
            }
        })
    }
    private fun setupViews() {
        ImmersionBar.with(this).apply {
            transparentNavigationBar()
            init()
            init()
        }
        activity?.run {
            // The close button is hidden when the extra is 1 or missing, because the default is 1;
            // a null intent gives null == 1, which is false, so the button stays visible.
            if (intent?.getIntExtra("from_where_to_login", 1) == 1) {
                this@ThirdLoginFragment.close.visibility = View.GONE
            }
        }
        //登录
        gp_login.setOnClickListener {
            showLoadingDialog()
            // The !! throws if the host activity is not an AeFragmentActivity.
            mViewModel.loginGoogle(getAeActivity()!!)
        }
        //关闭
        close.setOnClickListener {
            getAeActivity()?.finish()
        }
        //协议
        var msg: String?
        if (BasicConfig.isLoggingEnabled && BasicConfig.isRunning) {
            msg = context?.resources?.getString(LoginResource.string.login_main_privacy_policy_guest_h5pay)
        } else {
            msg = context?.resources?.getString(LoginResource.string.login_main_privacy_policy)
        }
        val tip = context?.resources?.getString(LoginResource.string.login_main_tip)
        val h5_tip = context?.resources?.getString(LoginResource.string.login_main_h5_tip)
        if (!TextUtils.isEmpty(msg)) {
            val spannableString = SpannableString(msg!!)
            // indexOf finds the first occurrence, or -1 when the phrase is absent.
            val indexTip = msg.indexOf(tip!!)
            val indexH5 = msg.indexOf(h5_tip!!)
            // The span covers [indexTip, indexTip + tip.length), so for msg "Read Privacy Policy"
            // and tip "Privacy Policy" it spans 5 to 19.
            if (!TextUtils.isEmpty(tip) && indexTip >= 0) {
                spannableString.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        LogHelper.logWarning("LoginMainFragment", "ClickableSpan onClick gotoPrivacyPage")
                        gotoPrivacyPage()
                    }

                    // Because super is not called, only the underline is applied and the text
                    // keeps its normal colour.
                    override fun updateDrawState(ds: TextPaint) {
                        ds.isUnderlineText = true
                    }
                }, indexTip, indexTip + tip.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            // This span is added only when h5_tip is non-empty and found at an index above zero.
            if (!TextUtils.isEmpty(h5_tip) && indexH5 > 0) {
                spannableString.setSpan(
                        object : ClickableSpan() {
                            override fun onClick(widget: View) {
                                LogHelper.logWarning("LoginMainFragment", "ClickableSpan onClick gotoH5PayPrivacyPage")
                                gotoH5PayPrivacyPage()
                            }

                            override fun updateDrawState(ds: TextPaint) {
                                ds.isUnderlineText = true
                            }
                        }, indexH5, indexH5 + h5_tip.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
            // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan
            // onClick handlers.
            tv_privacy_policy.movementMethod = LinkMovementMethod.getInstance()
            tv_privacy_policy.text = spannableString
            // tv_name is shown only when a policy text exists, and the when below can still hide
            // it because it runs afterwards.
            tv_name.visibility = View.VISIBLE
        }
        when {
            BasicConfig.isKimuDatingPackage || BasicConfig.isKimuGpPackage -> tv_name?.visibility = View.GONE
        }
    }
    private fun getAeActivity(): AeFragmentActivity? {
        // Returns null for any other host type or when the fragment is not attached.
        return if (activity is AeFragmentActivity) activity as AeFragmentActivity else null
    }
    /**
     * 跳转H5支付隐私政策
     */
    fun gotoH5PayPrivacyPage() {
        activity?.let {
            ServiceAxis.getService(IWebViewService::class.java)?.run {
                // Passes the app version string as the second argument of toJSSupportedWebView.
                toJSSupportedWebView(it, BasicConfig.getAppVersion())
            }
        }
    }
    /**
     * 跳转用户政策
     */
    fun gotoPrivacyPage() {
        activity?.let {
            ServiceAxis.getService(IWebViewService::class.java)?.run {
                // return@let exits without opening a page when the personal service or its privacy
                // URL is null.
                toJSSupportedWebView(it, ServiceAxis.getService(IPersonalService::class.java)?.getPrivacyPolicyUrl() ?: return@let)
            }
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        ComponentRegistry.unregister(this)
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
