/*
 * Builds the main login screen: a phone-login entry, a feedback link below the status bar, an
 * optional close button and a privacy-policy line with a tappable span. The fragment registers
 * with ComponentRegistry in onCreate and unregisters in onDestroy. In between, it receives
 * GoogleAccountEvent and NetworkConnectEvent through its @MessageBinding methods. A
 * GoogleAccountEvent with the token "eula_action_phone" opens the same phone-login fragment as the
 * phone button, through the host SmsLoginActivity. Feedback and the privacy page go through
 * services looked up on ServiceAxis, and nothing opens if a service is absent.
 */
package com.dorvarex.callme.login.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.dorvarex.callme.feedback.IFeedbackLogService
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.util.ScreenUtil
import com.dorvarex.callme.login.R
import com.dorvarex.callme.login.activity.SmsLoginActivity
import com.dorvarex.callme.login.message.GoogleAccountEvent
import com.dorvarex.callme.login.message.NetworkConnectEvent
import com.dorvarex.callme.login.viewmodel.LoginViewModel
import com.dorvarex.callme.personal.api.IPersonalService
import com.dorvarex.callme.webview.api.IWebViewService
import com.yy.simpleui.util.SpannableUtil
import tv.athena.annotation.MessageBinding
import tv.athena.core.axis.ServiceAxis
import tv.athena.core.sly.ComponentRegistry
import tv.athena.klog.api.KLog
import tv.athena.util.NetworkUtils

class LoginMainFragment : Fragment() {

    private lateinit var viewModel: LoginViewModel

    companion object;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with unsubscribe in onDestroy. The message handlers are called only while the
        // fragment is registered.
        ComponentRegistry.subscribe(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return  inflater.inflate(R.layout.login_main_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Activity-scoped, so this is the same instance BindGoogleDialog obtains from that
        // activity.
        viewModel = ViewModelProviders.of(activity!!).get(LoginViewModel::class.java)
        setupViews()
        setupStatusBar()
    }

    private fun setupViews() {
        val closeView = requireView().findViewById<ImageView>(R.id.close)
        requireView().findViewById<FrameLayout>(R.id.tv_phone).setOnClickListener {
            openPhoneLogin()
        }

        // The close button is shown and wired only when BasicConfig reports isPandoraApp.
        // Otherwise it keeps the layout's visibility.
        if (BasicConfig.instance.isPandoraApp) {
            closeView.visibility = View.VISIBLE
            closeView.run {
                setOnClickListener {
                    activity?.finish()
                }
            }
        }

        val feedbackView = (requireView().findViewById<TextView>(R.id.tv_feedback))
        val feedbackParams = feedbackView.layoutParams as ConstraintLayout.LayoutParams
        // The top margin equals the status bar height, so a 24 px status bar pushes the feedback
        // text down by 24 px.
        feedbackParams.setMargins(0, ScreenUtil.readStatusBarHeight(context!!), 0, 0)
        feedbackView.layoutParams = feedbackParams
        requireView().findViewById<TextView>(R.id.tv_feedback).setOnClickListener {
            openFeedback()
        }
        val tip: String? = context?.resources?.getString(R.string.login_main_tip)
        val textView = requireView().findViewById<TextView>(R.id.tv_privacy_policy)
        // The layout text must be a plain String for this cast. The tip is located inside it so
        // that only the tip becomes clickable.
        val agreement = textView.text as String
        if (TextUtils.isEmpty(agreement) || TextUtils.isEmpty(tip)) {
            return
        }
        // The rebuilt text is the part before the first occurrence of tip, followed by tip itself.
        // For example, "Read our Privacy Policy" with tip "Privacy Policy" gives index 9, so "Read
        // our " stays plain and "Privacy Policy" gets the span.
        val index = agreement.indexOf(tip!!)
        if (index == -1) {
            return
        }
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        textView.movementMethod = LinkMovementMethod.getInstance()

        textView.text = SpannableUtil.newInstance()
                .append(agreement.substring(0, index))
                .append(tip, object : ClickableSpan() {
                    override fun updateDrawState(ds: TextPaint) {
                        ds.isUnderlineText = true
                        // Underlined white at alpha 0x66, which is about 40% opacity.
                        ds.color = Color.parseColor("#66FFFFFF")
                    }

                    override fun onClick(widget: View) {
                        onAgreementClick()
                    }

                })
                .build()


        // Tapping the text view opens a web view with the privacy policy.
        textView.setOnClickListener {
            // If the personal service or its privacy URL is null, return@let leaves the block and
            // no web view opens.
            activity?.let {
                (ServiceAxis.getService(IWebViewService::class.java))?.toJSSupportedWebView(it, ServiceAxis.getService(IPersonalService::class.java)?.getPrivacyPolicyUrl() ?: return@let)
            }
        }
    }

    fun onAgreementClick() {

    }

    @MessageBinding
    fun channelEvent(event: GoogleAccountEvent) {
        handleEulaEvent(event)
    }

    private fun handleEulaEvent(event: GoogleAccountEvent) {
        // Only this token triggers an action, and any other GoogleAccountEvent is ignored.
        if (TextUtils.equals(event.token, "eula_action_phone")) {
            openPhoneLogin()
        }
    }

    /**
     * The cast requires the host activity to be an SmsLoginActivity and throws otherwise.
     */
    private fun openPhoneLogin() {
        (activity as SmsLoginActivity).showFragment("login_phone_fragment")
    }

    private fun openFeedback() {
        activity?.let {
            (ServiceAxis.getService(IFeedbackLogService::class.java))?.toFeedback(it, 0)
        }
    }

    private fun setupStatusBar() {
        // Its only step initializes NetworkUtils with the host activity.
        NetworkUtils.init(activity!!)
    }

    @MessageBinding
    fun networkConnect(event: NetworkConnectEvent) {
        // Only logs the connection state, and the screen does not change.
        KLog.info("LoginMainFragment", "networkConnect() state is: " + event.isConnected)
    }

    override fun onDestroy() {
        super.onDestroy()
        ComponentRegistry.unsubscribe(this)
    }
}
