/*
 * Bridges AuthFacade sign-in to LiveData for the login screens. It registers itself as the auth
 * listener and with ComponentRegistry on creation, and unregisters both in onCleared. Caller
 * actions start SMS, Facebook or Google sign-in, a Google bind that is followed by a Google login,
 * or a server check of whether the account is bound. Each auth event is forwarded to LoginBusiness
 * and mirrored in loginSuccess, googleBindSuccess, smsCodeState or errorState, with toasts for
 * user-facing outcomes. loginType must be set before the SMS calls, since it is passed through
 * unchanged.
 */
package com.dorvarex.callme.login.viewmodel

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ChannelService
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.hiido.api.IHiido
import com.dorvarex.callme.login.IPhoneCodeModel
import com.dorvarex.callme.login.IsBindAccountCallback
import com.dorvarex.callme.login.LoginBusiness
import com.dorvarex.callme.login.R
import com.dorvarex.callme.login.bean.BindAccountVO
import tv.athena.auth.api.Account
import tv.athena.auth.api.AuthFacade
import tv.athena.auth.api.AuthFailResult
import tv.athena.auth.api.IAuthListener
import tv.athena.auth.api.IBindThirdTokenCallback
import tv.athena.core.axis.ServiceAxis
import tv.athena.core.sly.ComponentRegistry
import tv.athena.klog.api.KLog
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.thirdparty.api.ThirdPartyApi
import tv.athena.thirdparty.api.ThirdPartyProduct
import tv.athena.util.toast.ToastUtil

/**
 * 登录UI切换ViewModel内部表现的Model，请勿在外部直接使用
 */
class LoginViewModel : ViewModel(), IAuthListener {

    /**
     * hasSend records whether an earlier code had already been sent successfully; it is private,
     * so only isSuccess is readable from outside.
     */
    class SmsSendState(val isSuccess: Boolean, private val hasSend: Boolean)

    /**
     * Posted only when an SMS request succeeds; failures go to errorState instead.
     */
    val smsCodeState = MutableLiveData<SmsSendState>()

    /**
     * Set to true each time an SMS request fails, together with a toast.
     */
    val errorState = MutableLiveData<Boolean>()
    /**
     * Stays at -1 until a caller sets it, and is passed as-is to both requestSmsCode and
     * loginWithSms.
     */
    var loginType = -1
    /**
     * Updated only by requestVerificationCode; verifyCode uses its own argument instead of this
     * field.
     */
    var phoneNumber: String = ""
    /**
     * Holds (true, 0) after a successful bind and (false, codeValue) after a failed one.
     */
    var googleBindResult = MutableLiveData<Pair<Boolean, Int>>()
    /**
     * Set to true only for Google accounts on success or interception, and to false on any cancel
     * or failure.
     */
    var googleBindSuccess = MutableLiveData<Boolean>()
    /**
     * Set to true for every successful or intercepted login, whatever the provider.
     */
    var loginSuccess = MutableLiveData<Boolean>()

    /**
     * Holds the server's bind flag from checkBindThirdLogin, or false when that request fails.
     */
    private var bindStatus = MutableLiveData<Boolean>()

    /**
     * Flips to true after the first successful SMS request, e.g. the first success posts
     * SmsSendState(true, false) and later ones post (true, true).
     */
    private var hasSentCode = false

    /**
     * Both registrations are undone in onCleared; without that, AuthFacade would keep calling a
     * cleared ViewModel.
     */
    init {
        AuthFacade.setEventListener(this, false)
        ComponentRegistry.register(this)
    }

    override fun onCleared() {
        super.onCleared()
        AuthFacade.removeEventListener(this)
        ComponentRegistry.unregister(this)
    }

    /**
     * Clears both success flags before notifying LoginBusiness of the cancel.
     */
    override fun onLoginCancel() {
        KLog.info(TAG, "onLoginCancel")
        googleBindSuccess.value = false
        loginSuccess.value = false
        LoginBusiness.onLoginCancel(true)
    }

    /**
     * Picks the toast text from resultCode: 400011 and 400012 get their own SMS messages, and any
     * other code gets the Google-bind failure text. Both codes are appended, e.g.
     * "text(codeValue,400011)".
     */
    override fun onLoginFailed(result: AuthFailResult) {
        KLog.info(TAG, "onLoginFailed,result:$result")
        /**
         * 400011	验证码错误
        400012	验证码过期
         */
        val failMsg =
            if (result.resultCode == 400011) {
                BasicConfig.requireAppContext()
                    .getString(R.string.svr_smscode_err)
            } else if (result.resultCode == 400012) {
                BasicConfig.requireAppContext()
                    .getString(R.string.svr_smscode_expire)
            } else {
                BasicConfig.requireAppContext()
                    .getString(R.string.login_bind_google_fail)
            }

        ToastUtil.show("$failMsg(${result.codeValue},${result.resultCode})")
        googleBindSuccess.value = false
        loginSuccess.value = false
        LoginBusiness.onLoginFailed(
            result,
            true
        )
    }

    /**
     * Handled like a successful login: forwarded to LoginBusiness, Google accounts get the bind
     * toast and flag, and loginSuccess becomes true.
     */
    override fun onLoginInterceptor(account: Account) {
        KLog.info(TAG, "onLoginInterceptor,account:$account")

        LoginBusiness.onLoginInterceptor(
            account,
            true
        )
        if (account.thirdPartyProduct == ThirdPartyProduct.GOOGLE) {
            ToastUtil.show(R.string.login_bind_google_suc)
            googleBindSuccess.value = true
        }

        loginSuccess.value = true
    }

    override fun onLoginSuccess(info: Account) {
        KLog.info(TAG, "onLoginSuccess,info:$info")

        LoginBusiness.onLoginSuccess(
            info,
            true
        )
        if (info.thirdPartyProduct == ThirdPartyProduct.GOOGLE) {
            ToastUtil.show(R.string.login_bind_google_suc)
            googleBindSuccess.value = true
        }
        loginSuccess.value = true
    }

    /**
     * resultCode 0 means the code was sent; the state is posted before hasSentCode flips, so it
     * tells whether an earlier code existed.
     */
    override fun onRequestVerificationCodeRes(result: AuthFailResult) {
        KLog.info(TAG, "onRequestVerificationCodeRes,result:$result")

        LoginBusiness.onRequestVerificationCodeRes(
            result,
            true
        )

        if (result.resultCode == 0) {
            smsCodeState.value = SmsSendState(true, hasSentCode)
            hasSentCode = true
        } else {
            ToastUtil.show(R.string.login_request_sms_failed)
            errorState.value = true
        }
    }

    /**
     * 请求短信验证码
     */
    fun requestVerificationCode(phoneNumber: String) {
        // Stores the number so later screens can read it from phoneNumber.
        this.phoneNumber = phoneNumber
        AuthFacade.requestSmsCode(loginType, this.phoneNumber)
    }

    /**
     * Logs in with the given number and code under the current loginType; nothing is returned
     * here.
     */
    fun verifyCode(phoneNumber: String, code: String) {
        AuthFacade.loginWithSms(
            loginType,
            phoneNumber,
            code,
            "",
            AuthFacade.getOtp("")
        )
    }

    /**
     * Returns null when no IPhoneCodeModel service is registered.
     */
    fun getLastPhone(): String? {
        val service =
            ServiceAxis.getService(IPhoneCodeModel::class.java)
        return service?.getLastPhone()
    }

    /**
     * Falls back to -1 when no IPhoneCodeModel service is registered.
     */
    fun getCountryCode(): Int {
        val service =
            ServiceAxis.getService(IPhoneCodeModel::class.java)
        return service?.getCountryCode() ?: -1
    }

    fun loginFacebook(currentActivity: AeFragmentActivity) {
        AuthFacade.loginThirdParty(currentActivity, ThirdPartyProduct.FACEBOOK)
    }

    /**
     * Sends the device hdid and the Google client id as an extension string in Map.toString form,
     * e.g. "{hdid=null, thirdAppid=...}" when no IHiido service is registered.
     */
    fun loginGoogle(currentActivity: AeFragmentActivity) {
        val hiido = ServiceAxis.getService(IHiido::class.java)
        val hdid: String? = hiido?.hdid
        val thirdAppid =
            currentActivity.getString(R.string.com_google_android_CLIENT_ID)
        val map = mapOf("hdid" to hdid, "thirdAppid" to thirdAppid)
        val thirdPartyExt = map.toString()
        LogHelper.logWarning(TAG, "loginGoogle expand:$thirdPartyExt")
        if (TextUtils.isEmpty(thirdPartyExt)) {
            AuthFacade.loginThirdParty(currentActivity, ThirdPartyProduct.GOOGLE)
        } else {
            AuthFacade.loginThirdPartyWithExt(
                currentActivity,
                ThirdPartyProduct.GOOGLE,
                thirdPartyExt
            )
        }
    }

    /**
     * Does nothing for a null activity. A successful bind posts (true, 0) and then starts the
     * Google login with its extension string.
     */
    fun bindGoogle(currentActivity: AeFragmentActivity?) {
        if (currentActivity != null) {
            AuthFacade.bindThirdParty(
                currentActivity,
                ThirdPartyProduct.GOOGLE,
                "",
                object : IBindThirdTokenCallback {
                    override fun onBindSuccess() {
                        googleBindResult.value = Pair(first = true, second = 0)
                        loginGoogle(currentActivity)
                        LogHelper.logWarning(TAG, "google onBindSuccess")
                    }

                    override fun onBindFailed(result: AuthFailResult) {
                        // Clears the Google third-party session before posting the failure code.
                        ThirdPartyApi.logout(ThirdPartyProduct.GOOGLE)
                        googleBindResult.value = Pair(first = false, second = result.codeValue)
                        LogHelper.logWarning(
                            TAG,
                            "google onBindFailed desc:" + result.description +
                                    ",code:" + result.resultCode
                        )
                    }
                })
        }
    }

    /**
     * Asks "callme_ordinary_user"/"isBindAccount" with an empty parameter map;
     * BindAccountMessageCallback parses the reply. callback.bind gets the server flag, or false on
     * a null response or a failed request. The hdid is only logged.
     */
    fun checkBindThirdLogin(callback: IsBindAccountCallback) {
        val hiido =
            ServiceAxis.getService(IHiido::class.java)
        val hiidoId = hiido?.hdid
        LogHelper.logWarning(TAG, "LoginViewModel isBindThirdLogin start:${System.currentTimeMillis()}")
        LogHelper.logWarning(TAG, "hiidoId:$hiidoId")
        val messageCallback = object : IMessageCallback3<BindAccountVO> {
            override fun onMessageSuccess(response: BindAccountVO?, code: Int, msg: String) {
                LogHelper.logWarning(
                    TAG,
                    "LoginViewModel isBindThirdLogin onMessageSuccess:${System.currentTimeMillis()}"
                )
                LogHelper.logError(TAG, "isBindThirdLogin :: onMessageSuccess response = ${response?.bind}")
                // A null response leaves bindStatus unchanged, but the callback still receives
                // false.
                response?.let {
                    bindStatus.value = it.bind
                }
                callback.bind(response?.bind ?: false)
            }

            override fun onMessageFail(code: Int, exception: Exception?) {
                LogHelper.logWarning(
                    TAG,
                    "LoginViewModel isBindThirdLogin onMessageFail:${System.currentTimeMillis()}"
                )
                LogHelper.logError(TAG, "LoginViewModel onMessageFail :${exception?.message}")
                bindStatus.value = false
                callback.bind(false)
            }
        }
        val paramMap = HashMap<String, String>()
        ChannelService.sendMessage(
            "callme_ordinary_user", "isBindAccount",
            "", BindAccountMessageCallback(messageCallback), "", paramMap, false
        )
    }

    companion object {
        /**
         * Log tag used by every message in this class.
         */
        private var TAG = "LoginViewModel"
    }

}
