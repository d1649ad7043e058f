/*
 * Implements ILoginService, registered through @ServiceRegister, mostly by delegating to
 * LoginBusiness, the athena auth facade and account provider, and the two login activities.
 * Login-state queries read the current account's product either as an enum or as a string. One
 * LoginViewModel is created on first use and kept for later binding checks. Logout and silent
 * re-login run their steps in a fixed order.
 */
package com.dorvarex.callme.login.service

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.login.ILoginService
import com.dorvarex.callme.login.IUdbCooieService
import com.dorvarex.callme.login.IsBindAccountCallback
import com.dorvarex.callme.login.KickOutHandler
import com.dorvarex.callme.login.LoginBusiness
import com.dorvarex.callme.login.activity.ClientLoginActivity
import com.dorvarex.callme.login.activity.SmsLoginActivity
import com.dorvarex.callme.login.bindgoogle.BindGoogleUtil
import com.dorvarex.callme.login.dialog.BindGoogleDialog
import com.dorvarex.callme.login.util.LoginWatcher
import com.dorvarex.callme.login.viewmodel.ApplyAnchorViewModel
import com.dorvarex.callme.login.viewmodel.LoginViewModel
import com.dorvarex.callme.push.IPushService
import io.reactivex.Observable
import tv.athena.annotation.ServiceRegister
import tv.athena.thirdparty.api.ThirdPartyProduct

@ServiceRegister(serviceInterface = ILoginService::class)
class LoginServiceImpl : ILoginService {

    override fun isBindThirdLogin(callback: IsBindAccountCallback) {
        // Creates the shared view model on first use, then hands it the callback.
        ensureViewModel()
        loginViewModel?.checkBindThirdLogin(callback)
    }

    override fun isBusLogin(): Boolean {
        return LoginBusiness.isLoggedIn()
    }

    override fun isSmsLogin(): Boolean {
        // Accounts that support the product enum count as SMS when no third-party product is set.
        // Other accounts fall back to a case-insensitive check of otherProduct.
        return if (tv.athena.auth.api.AccountProvider.currentAccount.isSupportProduct) {
            (tv.athena.auth.api.AccountProvider.currentAccount.thirdPartyProduct == ThirdPartyProduct.NONE)
        } else tv.athena.auth.api.AccountProvider.currentAccount.otherProduct.equals("", true)
    }

    override fun toClientSmsLoginActivity(context: Context, clearTask: Boolean, extraIntent: Intent?) {
        SmsLoginActivity.start(context,clearTask,extraIntent)
    }

    override fun toClientSmsLoginActivityForResult(context: Context, clearTask: Boolean, requestCode: Int, extraIntent: Intent?) {
        SmsLoginActivity.startForResult(context, clearTask,requestCode, extraIntent)
    }

    override fun toClientLoginActivity(context: Context, intent: Intent?, from : Int, clearTask: Boolean) {
        ClientLoginActivity.start(context, intent, from,clearTask)
    }

    override fun toClientLoginActivityForResult(context: Context, intent: Intent?, from: Int, clearTask: Boolean, requestCode: Int) {
        // Unlike toClientLoginActivity, passes a requestCode, so a result comes back only when
        // context is an Activity.
        ClientLoginActivity.launch(context, intent, from,clearTask, requestCode)
    }

    override fun hostUpdateSelfUserInfo(uid : Long) {
        LoginBusiness.updateHostSelfUserInfo(uid)
    }

    override fun hostQueryApplyStatusWithLogin() {
        LoginBusiness.queryHostApplyStatus()
    }

    override fun hostQueryApplyStatus() {
        LoginBusiness.fetchUserInfo()
    }

    override fun guestQueryBindOrToLoginHiido(data: Intent?) {
        LoginBusiness.checkThirdLoginBinding(data)
    }

    override fun logOut() {
        // Local state is cleared first. The push unbind reads AccountProvider.uid before
        // AuthFacade.logout runs last, and services that are not registered are skipped.
        LoginBusiness.clearLoggedIn()
        val service = tv.athena.core.axis.ServiceAxis.getService(IPushService::class.java)
        service?.unbindAccount(tv.athena.auth.api.AccountProvider.uid)
        val cookieService = tv.athena.core.axis.ServiceAxis.getService(IUdbCooieService::class.java)
        cookieService?.logOut()
        tv.athena.auth.api.AuthFacade.logout()
    }

    override fun init(appId: Long) {
        // Native library and runtime failures are logged rather than thrown, so startup continues
        // without the auth listener or watcher. Other errors still propagate.
        try {
            tv.athena.auth.api.AuthFacade.setEventListener(LoginBusiness.authListener, false)
            LoginWatcher.runWatcher()
        } catch (error: UnsatisfiedLinkError) {
            tv.athena.klog.api.KLog.error("LoginService", "initLogin failed", error)
        } catch (error: RuntimeException) {
            tv.athena.klog.api.KLog.error("LoginService", "initLogin failed", error)
        }

    }

    override fun isLoginGoogle(): Boolean {
        // Returns false whenever BasicConfig.isActive is off, before the account is read.
        if (!BasicConfig.isActive) {
            return false
        }
        return if (tv.athena.auth.api.AccountProvider.currentAccount.isSupportProduct) {
            // Uses the same two-path check as isSmsLogin, matching GOOGLE or its key without
            // regard to case.
            tv.athena.auth.api.AccountProvider.currentAccount.thirdPartyProduct == ThirdPartyProduct.GOOGLE
        } else tv.athena.auth.api.AccountProvider.currentAccount.otherProduct.equals(ThirdPartyProduct.GOOGLE.key, true)
    }

    override fun toSmsLoginActivity(context: Context) {
        // Always clears the task.
        SmsLoginActivity.start(context, true)
    }

    override fun queryAnchorStatus(application: Application, callback: ILoginService.AnchorStatusCallback) {
        // Creates a fresh ApplyAnchorViewModel for each call and keeps none.
        val anchorViewModel = ApplyAnchorViewModel(application)
        anchorViewModel.checkAnchorStatus(callback)
    }

    override fun checkShowBindGoogle(level: Int?): Observable<Boolean> {
        return BindGoogleUtil.checkShouldShow(level)
    }

    override fun showBindGoogleDialog(activity: FragmentActivity?) {
        // Shows no dialog for the Pandora package or for a null activity.
        if (BasicConfig.isPandoraPackage) {
            return
        }
        activity?.let {
            BindGoogleDialog().show(it)
        }
    }

    override fun registerMessage(application: Application) {
        KickOutHandler.observeKickOut(application)
    }

    /**
     * Set by ensureViewModel and reused by later calls.
     */
    private var loginViewModel: LoginViewModel? = null

    private fun ensureViewModel() {
        if (loginViewModel == null) {
            loginViewModel = LoginViewModel()
        }
    }


    override fun loginByUid(context: Context, clearTask: Boolean) {
        // There are three outcomes. A stored uid logs in by credit with no screen. A uid of 0 with
        // logging enabled opens ClientLoginActivity with from 0 and the given clearTask. Otherwise
        // the SMS screen opens and clearTask is ignored, since toSmsLoginActivity always clears.
        // For example, uid 0 with isLoggingEnabled false leads to SmsLoginActivity.
        val uid = tv.athena.auth.api.AccountProvider.lastLoginUid
        if (uid != 0L) {
            tv.athena.auth.api.AuthFacade.creditLogin(uid, "")
        } else if (BasicConfig.isLoggingEnabled) {
            toClientLoginActivity(context, null, 0, clearTask)
        } else {
            // The anchor build logs in by phone, as its failed logins and kick-outs do.
            toSmsLoginActivity(context)
        }
    }
}
