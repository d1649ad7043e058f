/*
 * Shows a contact screen with entries for applying as an anchor, sending feedback and logging out,
 * plus the app version name. A tap on the apply entry registers observers on two LiveData streams
 * of ApplyAnchorViewModel and then starts a query. The first value that matches a branch opens the
 * apply or review flow and finishes the screen. The anchorStateObserved flag stops observers from
 * being registered twice, and it is cleared when the query fails. Logout clears the session, opens
 * a login screen chosen by app variant, and closes the task's stack.
 */
package com.dorvarex.guestclient.live

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dorvarex.callme.feedback.IFeedbackLogService
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.platform.ActivityUtils
import com.dorvarex.callme.framework.platform.BaseActivity
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.login.ILoginService
import com.dorvarex.callme.personal.api.IApplyAnchorService
import com.dorvarex.guestclient.ContactUsViewHelper
import com.dorvarex.guestclient.R
import com.dorvarex.guestclient.live.dialog.WhatsAppLaunchTipDialog
import com.dorvarex.guestclient.viewmodel.ApplyAnchorViewModel
import tv.athena.core.axis.ServiceAxis
import tv.athena.util.StringUtil

/**
 * @Description 联系我们页面
 */
class ContactUsActivity : BaseActivity() {

    private var tipDialog: WhatsAppLaunchTipDialog? = null
    private lateinit var applyAnchorViewModel: ApplyAnchorViewModel
    /**
     * True while the two observers are registered, so repeated taps neither add duplicate
     * observers nor start parallel queries.
     */
    private var anchorStateObserved = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (BasicConfig.isOffline()) {
            ActivityUtils.applyOfflineMode(this)
        }
        setContentView(R.layout.activity_contact_us)
        // Scoped to this activity through ViewModelProviders.of(this); it must exist before
        // initViews wires the apply click that uses it.
        applyAnchorViewModel = ViewModelProviders.of(this).get(ApplyAnchorViewModel::class.java)
        initViews()
        initData()
        ContactUsViewHelper.hideApplyAnchorGroup(this)
    }

    override fun onDestroy() {
        // Dismisses any shown dialog before the window goes away, so it does not outlive the
        // activity.
        tipDialog?.dismiss()
        super.onDestroy()
    }

    /**
     * 创建View
     */
    private fun initViews() {
        findViewById<Toolbar>(R.id.tool_bar)?.setTitle(R.string.contact_us)
        findViewById<Toolbar>(R.id.tool_bar)?.setNavigationOnClickListener {
            this.finish()
        }
        findViewById<View>(R.id.v_apply_anchor).setOnClickListener { observeAnchorState() }
        findViewById<View>(R.id.v_contact_whatsapp).setOnClickListener {

        }
        findViewById<View>(R.id.v_contact_feedback).setOnClickListener { openFeedback() }
        // The button shows only for Google or SMS logins; if the service is absent, the safe call
        // yields null and null == true is false, so the button is hidden.
        if (ServiceAxis.getService<ILoginService>(ILoginService::class.java)?.isLoginGoogle() == true
                || ServiceAxis.getService<ILoginService>(ILoginService::class.java)?.isSmsLogin() == true) findViewById<TextView>(R.id.setting_logout_btn).visibility = View.VISIBLE
        else findViewById<TextView>(R.id.setting_logout_btn).visibility = View.GONE
        findViewById<TextView>(R.id.setting_logout_btn).setOnClickListener { logout() }
        findViewById<TextView>(R.id.txv_current_version).text = StringUtil.getVersionName(BasicConfig.getAppContext())
    }

    /**
     * 申请/查看miss 过程
     */
    private fun observeAnchorState() {
        if (anchorStateObserved) return
        anchorStateObserved = true
        // Only a false value acts here and opens the apply flow; a true value is left to the
        // second observer. Both observers are tied to this activity's lifecycle.
        applyAnchorViewModel.anchorInfoLiveData().observe(this, Observer {
            if (!it) {
                LogHelper.logInfo("ContactUsActivity", "hasAnchor info: false")
                ServiceAxis.getService<IApplyAnchorService>(IApplyAnchorService::class.java)?.
                        toApplyAnchor(this@ContactUsActivity, false, false)
                this.finish()
            }

        })
        // True opens the apply flow and false opens the review flow; either way the screen
        // finishes, so only the first delivered decision navigates.
        applyAnchorViewModel.needApplyLiveData().observe(this, Observer {
            if (it) {
                LogHelper.logInfo("ContactUsActivity", "hasAnchor info: true")
                ServiceAxis.getService<IApplyAnchorService>(IApplyAnchorService::class.java)?.
                        toApplyAnchor(this@ContactUsActivity, false, false)
                this.finish()

            } else {
                ServiceAxis.getService<IApplyAnchorService>(IApplyAnchorService::class.java)?.
                        toReviewAnchor(this@ContactUsActivity, false, false)
                this.finish()
            }
        })
        // The query starts only after both observers are registered, so its results reach them. A
        // failed query removes them again, so a later tap asks anew.
        applyAnchorViewModel.queryAnchorInfo(object : ILoginService.AnchorStatusCallback {
            override fun onSuccess(status: Int) {
            }

            override fun onFailure(errorCode: Int, desc: String) {
                applyAnchorViewModel.anchorInfoLiveData().removeObservers(this@ContactUsActivity)
                applyAnchorViewModel.needApplyLiveData().removeObservers(this@ContactUsActivity)
                anchorStateObserved = false
            }
        })
    }

    /**
     *  反馈
     */
    private fun openFeedback() {
        ServiceAxis.getService<IFeedbackLogService>(IFeedbackLogService::class.java)?.toFeedback(this, 0)
        LogHelper.logInfo("ContactUsActivity", "my_feedback_item_btn")
    }

    /**
     *  登出
     */
    private fun logout() {
        LogHelper.logInfo("ContactUsActivity", "setting_logout_btn")
        // The session is cleared before navigating, so the login screen opens logged out.
        ServiceAxis.getService<ILoginService>(ILoginService::class.java)?.logOut()
        // The Pandora variant goes to the SMS login screen; every other variant uses the client
        // login screen.
        if (BasicConfig.isPandoraApp()) {
            ServiceAxis.getService<ILoginService>(ILoginService::class.java)?.toSmsLoginActivity(this)
        } else {
            ServiceAxis.getService<ILoginService>(ILoginService::class.java)?.toClientLoginActivity(this, null, 2, true)
        }
        // Closes this activity and those below it with the same affinity, so Back cannot return to
        // logged-in screens.
        finishAffinity()
    }

    private fun initData() {

    }

    companion object Launcher {

        fun start(context: Context) {
            context.startActivity(Intent(context, ContactUsActivity::class.java))
        }
    }
}
