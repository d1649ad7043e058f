// Stand-in for the maker's auth SDK implementation (not served by any registry).
package tv.athena.auth.impl

import com.yy.platform.loginlite.ICreditLoginCallback
import com.yy.platform.loginlite.IGetSmsCallback
import com.yy.platform.loginlite.IAuthCore
import com.yy.platform.loginlite.ISmsLoginCallback
import com.yy.platform.loginlite.NextVerify
import com.yy.platform.loginlite.YYInfo
import com.dorvarex.callme.framework.rxbus.RxBus
import tv.athena.auth.api.Account
import tv.athena.auth.api.AccountProvider
import tv.athena.auth.api.AuthFacade
import tv.athena.auth.api.AuthFailResult
import tv.athena.auth.api.AuthState
import tv.athena.auth.api.IAuthListener
import tv.athena.auth.api.IAuthWithVerifyListener
import tv.athena.auth.api.NextVerifyInfo
import tv.athena.auth.api.event.LoginSuccessEvent
import tv.athena.auth.api.event.LogoutEvent
import tv.athena.core.sly.ComponentRegistry

/**
 * Keeps the login state in AccountModelImpl and tells the listener. Every login goes through the
 * loginlite core it is given; the account it reports is the one the core answers.
 */
internal object AuthImpl : AccountAuthImpl() {
    /**
     * Only one listener is held at a time. Every callback reads it through ?.let or ?., so a null
     * listener simply drops the result. It is volatile so that a write from one thread is seen by
     * callbacks that read it on another.
     */
    @Volatile private var listener: IAuthListener? = null
    /**
     * Sent with each getSms request. It stays empty until initAuth stores the value it is given.
     */
    private var smsLength = ""
    /**
     * Others can read it, but only initAuth sets it. It is true until then.
     */
    var autoLogoutWhenKickOut = true
        private set

    /**
     * authCore and the AuthFacade link are set before the auto-login step. This means the
     * credit-login callbacks and any AuthFacade caller find this object ready.
     */
    fun initAuth(appId: String, core: IAuthCore?, smsLength: String, emailLength: String, sCode: Int,
                 autoLogoutWhenKickOut: Boolean, autoLogin: Boolean) {
        authCore = core
        this.smsLength = smsLength
        this.autoLogoutWhenKickOut = autoLogoutWhenKickOut
        AuthFacade.setImpl(this)
        val last = AccountModelImpl.getLastLoginAccount()
        // Auto-login needs all four of these: the flag, a core, a saved uid, and the saved
        // account's isAutoLogin, which logout turns off and onAuthSuccess turns back on. Status
        // goes to LOGINING first, so the callback can move it to LOGINED or NOTLOGIN.
        if (autoLogin && core != null && last.hasUserId() && last.isAutoLogin) {
            AccountModelImpl.updateLoginStatus(AuthState.LOGINING)
            core?.creditLogin(last.userId, creditCallback(last))
        }
    }

    /**
     * A new callback is built for each login around the account to report. On success, that
     * account is kept and only its userId is replaced by the uid loginlite answers. For example,
     * saved uid 42 and answer 57 gives 57, while a null info keeps 42.
     */
    private fun creditCallback(last: Account) = object : ICreditLoginCallback {
        override fun onSuccess(requestId: Int, info: YYInfo?) {
            onAuthSuccess(Account.AccountBuilder(last).userId(info?.mUid ?: last.userId).build(), false)
        }

        override fun onFail(requestId: Int, codeType: Int, resCode: Int, resDesc: String?) {
            onAuthFail(AuthFailResult(AuthFailResult.fromCode(codeType), resCode, resDesc ?: ""))
        }

        // The credit login's next-verify step carries no code or description, so code 0 and an
        // empty description are passed on.
        override fun onNext(requestId: Int, dynVerify: NextVerify?) {
            onNextVerify(0, "", dynVerify)
        }
    }

    /**
     * One shared callback serves every SMS login. Unlike credit login, it builds a fresh account:
     * it takes the uid (0 when info is null) and the new-user flag from loginlite, and marks the
     * account for auto-login.
     */
    private val smsLoginCallback = object : ISmsLoginCallback {
        override fun onSuccess(requestId: Int, info: YYInfo?) {
            onAuthSuccess(Account.AccountBuilder().userId(info?.mUid ?: 0).newUser(info?.mIsNewUser ?: false)
                .autoLogin(true).build(), false)
        }

        override fun onFail(requestId: Int, codeType: Int, resCode: Int, resDesc: String?) {
            onAuthFail(AuthFailResult(AuthFailResult.fromCode(codeType), resCode, resDesc ?: ""))
        }

        override fun onNext(requestId: Int, authCode: Int, authDesc: String?, dynVerify: NextVerify?) {
            onNextVerify(authCode, authDesc, dynVerify)
        }
    }

    /**
     * The login is not finished, so status goes back to NOTLOGIN. A listener that is an
     * IAuthWithVerifyListener gets the challenge. Any other listener gets onLoginFailed with
     * AUTH_ARCH and the fixed code 900007.
     */
    private fun onNextVerify(authCode: Int, authDesc: String?, dynVerify: NextVerify?) {
        AccountModelImpl.updateLoginStatus(AuthState.NOTLOGIN)
        listener?.let {
            if (it is IAuthWithVerifyListener) {
                it.onLoginNextVerify(NextVerifyInfo(authCode, dynVerify?.mDynVer ?: "", authDesc ?: ""))
            } else {
                it.onLoginFailed(AuthFailResult(AuthFailResult.FailType.AUTH_ARCH, 900007, authDesc ?: ""))
            }
        }
    }

    override fun loginWithSms(codeType: Int, phoneNum: String, smsCode: String, dynCode: String, otp: String) {
        // The final state is set later by smsLoginCallback when loginlite answers.
        AccountModelImpl.updateLoginStatus(AuthState.LOGINING)
        authCore?.smsLogin(phoneNum, smsCode, dynCode, otp, smsLoginCallback)
    }

    override fun requestSmsCode(codeType: Int, phoneNum: String) {
        // codeType goes to loginlite as text, so 3 becomes "3". The outcome reaches
        // onRequestVerificationCodeRes, with SUCCESS and code 0 on success. Only the next-verify
        // branch changes the login status.
        authCore?.getSms(phoneNum, codeType.toString(), smsLength, "", object : IGetSmsCallback {
            override fun onSuccess(requestId: Int) {
                listener?.onRequestVerificationCodeRes(AuthFailResult(AuthFailResult.FailType.SUCCESS, 0, ""))
            }

            override fun onFail(requestId: Int, codeType: Int, resCode: Int, resDesc: String?) {
                val result = AuthFailResult(AuthFailResult.fromCode(codeType), resCode, resDesc ?: "")
                listener?.onRequestVerificationCodeRes(result)
            }

            override fun onNext(requestId: Int, authCode: Int, authDesc: String?, dynVerify: NextVerify?) {
                onNextVerify(authCode, authDesc, dynVerify)
            }
        })
    }

    override fun creditLogin(uid: Long, credit: String) {
        AccountModelImpl.updateLoginStatus(AuthState.LOGINING)
        val last = AccountModelImpl.getLastLoginAccount()
        // When the uid matches, the saved account is reused, so its other fields stay in the
        // reported account. Any other uid reports an account that carries just that uid.
        val account = if (last.userId == uid) last else Account.AccountBuilder().userId(uid).build()
        // An empty credit means the one the core saved for this uid at its last login.
        if (credit.isEmpty()) {
            authCore?.creditLogin(uid, creditCallback(account))
        } else {
            authCore?.creditLogin(uid, credit, creditCallback(account))
        }
    }

    /** The OTP comes from loginlite's native library, which loads on phones only: elsewhere there is none (""). */
    override fun getOTP(targetAppId: String): String {
        // Only UnsatisfiedLinkError is caught. A null core or a null answer also ends at the elvis
        // return.
        val otp = try {
            authCore?.getOtp(targetAppId)
        } catch (e: UnsatisfiedLinkError) {
            null
        } ?: return ""
        return String(otp)
    }

    override fun updateUser(uid: Long, nickName: String, headerUrl: String, flag: Boolean) {
        // Only the model changes; no listener or event hears of it.
        AccountModelImpl.updateUser(uid, nickName, headerUrl)
    }

    /** The listener set last replaces the one before, so each login result is handled once. */
    override fun setEventListener(listener: IAuthListener, needLogCallback: Boolean) {
        this.listener = listener
    }

    override fun removeEventListener(listener: IAuthListener) {
        // The argument is compared with the listener held now. Removing a listener that has since
        // been replaced therefore leaves the newer one in place.
        if (this.listener == listener) this.listener = null
    }

    override fun getAuthListener(): IAuthListener? = listener

    /**
     * Takes the same path as a non-interceptor success.
     */
    override fun onAuthSuccess(user: Account) {
        onAuthSuccess(user, false)
    }

    /**
     * The order matters. The account and the LOGINED status are stored before the listener and the
     * two events run, so handlers that read the model see the new login. The saved last-login copy
     * gets autoLogin set, which lets the next initAuth log in again.
     */
    override fun onAuthSuccess(account: Account, isInterceptor: Boolean) {
        AccountModelImpl.updateCurrentAccount(account)
        AccountModelImpl.updateLastLoginAccount(Account.AccountBuilder(account).autoLogin(true).build())
        AccountModelImpl.updateLoginStatus(AuthState.LOGINED)
        listener?.let {
            if (isInterceptor) it.onLoginInterceptor(account) else it.onLoginSuccess(account)
        }
        // Each bus gets its own LoginSuccessEvent instance.
        ComponentRegistry.sendMessage(LoginSuccessEvent(account))
        // LiveGlobalServiceImpl waits for the login on RxBus.
        RxBus.getDefault().publish(LoginSuccessEvent(account))
    }

    override fun onAuthFail(result: AuthFailResult) {
        // The current and last-login accounts stay as they were; only the status drops.
        AccountModelImpl.updateLoginStatus(AuthState.NOTLOGIN)
        listener?.onLoginFailed(result)
    }

    override fun onLoginCancelled() {
        AccountModelImpl.updateLoginStatus(AuthState.NOTLOGIN)
        listener?.onLoginCancel()
    }

    /**
     * super.logout runs first, then loginlite's logout. The current account is read before it is
     * replaced by an empty one, so it can be kept as the last logout account.
     */
    override fun logout() {
        super.logout()
        authCore?.logout(false)
        val current = AccountProvider.currentAccount
        AccountModelImpl.updateLastLogoutAccount(current)
        // An account with a uid stays as the last login, but with autoLogin off, so initAuth will
        // not log it back in. An account without a uid leaves the last login untouched.
        if (current.hasUserId()) {
            AccountModelImpl.updateLastLoginAccount(Account.AccountBuilder(current).autoLogin(false).build())
        }
        AccountModelImpl.updateCurrentAccount(Account.AccountBuilder().build())
        AccountModelImpl.updateLoginStatus(AuthState.NOTLOGIN)
        // Both buses hear LogoutEvent only after the model shows NOTLOGIN.
        ComponentRegistry.sendMessage(LogoutEvent())
        // LiveGlobalServiceImpl waits for the logout on RxBus.
        RxBus.getDefault().publish(LogoutEvent())
    }
}
