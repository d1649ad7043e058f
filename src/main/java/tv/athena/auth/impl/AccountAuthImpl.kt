/*
 * Implements email-code requests and checks, registration by verification code, password login and
 * password reset on top of the inherited authCore. Each shorter overload passes an empty dynCode
 * to the full version. Requests go through authCore with adapter objects that turn its callbacks
 * into the api callback types. When authCore is null, no request is sent and the Int-returning
 * methods give -1. Password login differs: its result goes to the single passwordLoginCallback,
 * which reports through the inherited onAuthSuccess, onAuthFail and auth listener rather than a
 * caller-supplied callback.
 */
package tv.athena.auth.impl

import com.yy.platform.loginlite.IAuthInfoCallBack
import com.yy.platform.loginlite.IPasswordLoginCallback
import com.yy.platform.loginlite.NextVerify
import com.yy.platform.loginlite.YYInfo
import tv.athena.auth.api.Account
import tv.athena.auth.api.AccountProvider
import tv.athena.auth.api.AuthFailResult
import tv.athena.auth.api.IAuthCallBack
import tv.athena.auth.api.IAuthWithVerifyListener
import tv.athena.auth.api.IUserInfoCallBack
import tv.athena.auth.api.NextVerifyInfo
import tv.athena.klog.api.KLog
import tv.athena.util.hiido.HiidoReporter

internal abstract class AccountAuthImpl : ThirdPartyAuth() {

    override fun requestEmailCode(email: String, useType: Int, emailCodeCallback: IAuthCallBack) {
        requestEmailCode(email, useType, "", emailCodeCallback)
    }

    override fun requestEmailCode(email: String, useType: Int, dynCode: String, emailCodeCallback: IAuthCallBack) {
        KLog.debug(TAG,"requestSmsCode email:$email")
        // The OTP is taken with an empty argument before sending. The report below runs even when
        // authCore is null and no request was made.
        val otp = getOTP("")
        authCore?.getEmailVerifyCode(email, useType.toString(), appId, dynCode, otp, EmailCodeCallbackAdapter(emailCodeCallback))
        HiidoReporter.report(channel, "requestEmailCode", "click", 1)
    }

    override fun verifyEmailCode(email: String, verifyCode: String, useType: Int, callback: IAuthCallBack): Int {
        return verifyEmailCode(email, verifyCode, useType, "", callback)
    }

    override fun verifyEmailCode(email: String, verifyCode: String, useType: Int, dynCode: String, callback: IAuthCallBack): Int {
        KLog.debug(TAG,"verifyEmailCode email:$email")

        val ret: Int

        val otp = getOTP("")
        // The returned request result is passed back unchanged; -1 stands only for a missing
        // authCore.
        ret = authCore?.verifyEmailCode(email, useType.toString(), appId, verifyCode, dynCode, VerifyEmailCodeCallbackAdapter(callback)) ?: -1

        return ret
    }

    override fun registerByVerifyCode(account: String, verifyCode: String, password: String, authInfoCallback: IUserInfoCallBack) {
        registerByVerifyCode(account, verifyCode, password, "", authInfoCallback)
    }

    override fun registerByVerifyCode(account: String, verifyCode: String, password: String,
                                      dynCode: String, authInfoCallback: IUserInfoCallBack) {
        // There is no return value here, so with a null authCore the call is skipped and
        // authInfoCallback is never invoked.
        authCore?.registerByVerifyCode(account, verifyCode, password, dynCode, UserInfoCallbackAdapter(authInfoCallback))
    }

    override fun loginWithPassword(account: String, password: String): Int {
        return loginWithPassword(account, password, "")
    }

    override fun loginWithPassword(account: String, password: String, dynCode: String): Int {
        // No callback parameter: the outcome arrives later on passwordLoginCallback, and the Int
        // returned is only the request result or -1.
        return authCore?.passwordLogin(account, password, dynCode, passwordLoginCallback) ?: -1
    }

    override fun modifyPwdByVerifyCode(account: String, verifyCode: String, password: String, modifyPwdCallback: IAuthCallBack): Int {
        return modifyPwdByVerifyCode(account, verifyCode, password, "", modifyPwdCallback)
    }

    override fun modifyPwdByVerifyCode(account: String, verifyCode: String, password: String,
                                       dynCode: String, modifyPwdCallback: IAuthCallBack): Int {
        // An OTP is attached only when a user is logged in; a reset while logged out sends an
        // empty string in its place.
        var otp = ""
        if (AccountProvider.isLogin) {
            otp = getOTP("")
        }
        return authCore?.modifyPwdByVerifyCode(account, verifyCode, password, otp, dynCode,
            ModifyPwdCallbackAdapter(modifyPwdCallback)) ?: -1
    }

    /**
     * A null user info becomes uid 0 and isNewUser false, and a null description becomes an empty
     * string, so the api callback never receives nulls.
     */
    class UserInfoCallbackAdapter(private val authInfoCallback: IUserInfoCallBack) : IAuthInfoCallBack {
        override fun onSuccess(requestId: Int, uinfo: YYInfo?) {
            authInfoCallback.onSuccess(requestId, uinfo?.mUid ?: 0, uinfo?.mIsNewUser ?: false)
        }

        override fun onFail(requestId: Int, codeType: Int, resCode: Int, resDesc: String?) {
            authInfoCallback.onFail(requestId, codeType, resCode, resDesc ?: "")
        }
    }

    /**
     * Every loginWithPassword call shares this object, and requestId is ignored on success and
     * failure, so results are not matched to a particular request.
     */
    private val passwordLoginCallback = object : IPasswordLoginCallback {
        override fun onSuccess(requestId: Int, user: YYInfo?) {
            this@AccountAuthImpl.onAuthSuccess(Account.AccountBuilder().userId(user?.mUid ?: 0)
                .newUser(user?.mIsNewUser ?: false).build(), false)
        }

        override fun onFail(requestId: Int, codeType: Int, resCode: Int, resDesc: String?) {
            // The numeric codeType is turned into a failure type by AuthFailResult.fromCode, while
            // resCode passes through unchanged.
            this@AccountAuthImpl.onAuthFail(AuthFailResult(
                AuthFailResult.fromCode(codeType),
                resCode, resDesc ?: ""))
        }

        // Called when another verification step is required. A listener implementing
        // IAuthWithVerifyListener gets the code, the dynamic verification value and the
        // description, with empty strings for nulls. Any other listener gets a login failure of
        // type AUTH_ARCH with code 900007, and a null listener gets nothing.
        override fun onNext(requestId: Int, authCode: Int, authDesc: String?, dynVerify: NextVerify?) {
            val listener = this@AccountAuthImpl.getAuthListener()
            if (listener is IAuthWithVerifyListener) {
                listener.onLoginNextVerify(NextVerifyInfo(authCode, dynVerify?.mDynVer ?: "", authDesc ?: ""))
            } else {
                listener?.onLoginFailed(AuthFailResult(AuthFailResult.FailType.AUTH_ARCH, 900007, authDesc ?: ""))
            }
        }
    }

    companion object {
        private const val TAG = "AccountAuth"
    }
}
