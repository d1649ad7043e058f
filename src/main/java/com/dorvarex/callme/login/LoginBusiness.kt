/*
 * Drives sign-in once the auth SDK reports an account, branching on BasicConfig's isLoggingEnabled
 * flag. With the flag set, an account login triggers a guest login over ChannelService. Its JSON
 * reply is decoded into UserInfo, and only a successful reply sets loggedIn and initialises the
 * wallet, cookie, pay and moment services. Without the flag, the code queries the host apply
 * status, routes to the anchor home, review or application screen, and then refreshes user data.
 * Both paths first bind push, report the login to statistics and A/B testing, and send an app
 * start-up request whose reply stores country codes. Failures are toasted, retried, routed to
 * another login screen or reported, depending on where they occur.
 */
package com.dorvarex.callme.login

import android.content.Intent
import android.os.SystemClock
import com.selnovel.live.gift.IGiftService
import com.selnovel.live.gift.IH5BankPayService
import com.selnovel.live.gift.WalletApi
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ChannelService
import com.selnovel.service.util.ServiceHeaderUpdater
import com.dorvarex.callme.EventWhitelist
import com.dorvarex.callme.IABTestService
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.framework.service.MessageSender
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.util.IpCountryCodeUtil
import com.dorvarex.callme.framework.util.MultiProcessSharedPref
import com.dorvarex.callme.framework.util.OnValueListener
import com.dorvarex.callme.framework.util.UserIdUtils
import com.dorvarex.callme.hiido.api.IHiido
import com.dorvarex.callme.login.bean.AppStartUpVO
import com.dorvarex.callme.login.message.BindGoogleFailEvent
import com.dorvarex.callme.login.message.UnbindGoogleEvent
import com.dorvarex.callme.moment.ICallmeMomentService
import com.dorvarex.callme.personal.api.HostApplyStatusCallback
import com.dorvarex.callme.personal.api.IApplyAnchorService
import com.dorvarex.callme.personal.api.IUserInfoService
import com.dorvarex.callme.push.IPushService
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.callme.videobeauty.IVideoBeautyService
import com.dorvarex.guestclient.IGuestClientService
import com.dorvarex.hostclient.IHostClientService
import com.dorvarex.hostclient.IHostHeartBeatService
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.google.protobuf.nano.MessageNano
import com.yy.audioengine.MainHandler
import com.yy.hiidostatis.api.HiidoSDK
import java.lang.reflect.Type
import tv.athena.auth.api.Account
import tv.athena.auth.api.AccountProvider
import tv.athena.auth.api.AuthFacade
import tv.athena.auth.api.AuthFailResult
import tv.athena.auth.api.IAuthListener
import tv.athena.core.axis.ServiceAxis
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage
import tv.athena.util.ToastUtil

/**
 * A singleton whose only mutable state is loggedIn, so every nested callback class below reads and
 * writes the same flag.
 */
object LoginBusiness {

    /**
     * Set to true only by onLoginSucceeded, after a guest login reply with code 0 and a user, and
     * reset by clearLoggedIn. It is read only by isLoggedIn, and only while logging is enabled.
     */
    private var loggedIn = false

    /**
     * With logging enabled, both the auth SDK session and a completed guest login are needed. An
     * account signed in with the SDK whose guest login failed or is still pending therefore counts
     * as logged out. Otherwise the SDK session alone decides.
     */
    fun isLoggedIn(): Boolean {
        return if (BasicConfig.getInstance().isLoggingEnabled) {
            AccountProvider.isLogin && this.loggedIn
        } else AccountProvider.isLogin

    }

    /**
     * Resets only the local guest-login flag and leaves the AccountProvider session as is, so
     * isLoggedIn turns false only while logging is enabled.
     */
    fun clearLoggedIn() {
        this.loggedIn = false
    }

    /**
     * Registered with AuthFacade by loginWithHdid. Every event is forwarded with isFromClientLogin
     * set to false, so failures arriving here always show the bind-failure toast and start a
     * follow-up login step.
     */
    val authListener = object : IAuthListener {
        override fun onLoginSuccess(info: Account) {
            LoginBusiness.onLoginSuccess(info, false)
        }

        override fun onLoginInterceptor(account: Account) {
            LoginBusiness.onLoginInterceptor(account, false)
        }

        override fun onLoginFailed(result: AuthFailResult) {
            LoginBusiness.onLoginFailed(result, false)
        }

        override fun onRequestVerificationCodeRes(result: AuthFailResult) {
            LoginBusiness.onRequestVerificationCodeRes(result, false)
        }

        override fun onLoginCancel() {
            LoginBusiness.onLoginCancel(false)
        }
    }

    /**
     * Normal success and interceptor success share onAccountLogin; only the isInterceptor flag
     * differs. It matters only when logging is disabled, where it skips the host apply status
     * query.
     */
    fun onLoginSuccess(info: Account, isFromClientLogin: Boolean = false) {
        FrameworkLog.LogHelper.logWarning(
            TAG,
            "UDB onLoginSuccess isClient = " + BasicConfig.getInstance()
                .isLoggingEnabled + ",info = " + info
        )
        onAccountLogin(info, false, isFromClientLogin)
    }

    fun onLoginInterceptor(account: Account, isFromClientLogin: Boolean = false) {
        FrameworkLog.LogHelper.logWarning(
            TAG,
            "UDB onLoginInterceptor isClient = " + BasicConfig.getInstance()
                .isLoggingEnabled + ",account = " + account
        )
        onAccountLogin(account, true, isFromClientLogin)
    }

    /**
     * Every failure goes to handleLoginFailure, which picks a follow-up screen or retry from
     * isFromClientLogin and the build flags, and always reports an event.
     */
    fun onLoginFailed(result: AuthFailResult, isFromClientLogin: Boolean = false) {
        FrameworkLog.LogHelper.logWarning(
            TAG,
            "UDB onLoginFailed fromLogIn = " + isFromClientLogin
                    + ", isClient = " + BasicConfig.getInstance().isLoggingEnabled
                    + ",result = " + result + ",fromLogIn"
        )
        handleLoginFailure(result, isFromClientLogin)
    }

    /**
     * Only logs the result; no state changes and no follow-up action is taken.
     */
    fun onRequestVerificationCodeRes(
        result: AuthFailResult,
        isFromClientLogin: Boolean = false
    ) {
        FrameworkLog.LogHelper.logWarning(
            TAG,
            "UDB onRequestVerificationCodeRes isClient = " + BasicConfig.getInstance()
                .isLoggingEnabled + ",result = " + result
        )
        BasicConfig.getInstance().isLoggingEnabled
    }

    /**
     * Only logs; a cancelled login triggers no retry and opens no screen.
     */
    fun onLoginCancel(isFromClientLogin: Boolean = false) {
        FrameworkLog.LogHelper.logWarning(
            TAG,
            "UDB onLoginCancel isClient = " + BasicConfig.getInstance().isLoggingEnabled
        )
        BasicConfig.getInstance().isLoggingEnabled
    }

    /**
     * Acts only when logging is disabled. The reply goes to UserInfoFetchCallback, which only
     * forwards to OnValueListener's default methods.
     */
    fun fetchUserInfo() {
        if (BasicConfig.getInstance().isLoggingEnabled) {
            return
        }
        val startTime = SystemClock.uptimeMillis()
        val userInfoService =
            ServiceAxis.getService(IUserInfoService::class.java)
        if (userInfoService != null) {
            userInfoService.getUserInfo(UserIdUtils.getUserId(), 16, UserInfoFetchCallback())
        }

    }

    /**
     * The anchor build (logging disabled) has no guest login: it goes to the login by uid, which
     * opens the phone login when no account signed in here before. startTime is taken before the
     * asynchronous binding query, so the later delay includes the query's round trip.
     */
    fun checkThirdLoginBinding(intent: Intent?) {
        if (!BasicConfig.getInstance().isLoggingEnabled) {
            loginByUid(intent)
            return
        }
        val startTime = SystemClock.uptimeMillis()
        val loginService = ServiceAxis.getService(ILoginService::class.java)
        // If ILoginService is not registered, nothing happens and no login screen opens.
        if (loginService != null) {
            loginService.isBindThirdLogin(BindAccountCallback(startTime, intent))
        }
    }

    /**
     * Runs only when logging is disabled. isFromClientLogin becomes ApplyStatusListener's
     * shouldOpenAnchorHome, so an approved host lands on anchor home only when the login came from
     * the client login path. Logins through authListener pass false.
     */
    fun queryHostApplyStatus(isFromClientLogin: Boolean = false) {
        if (BasicConfig.getInstance().isLoggingEnabled) {
            return
        }
        val startTime = SystemClock.uptimeMillis()
        val userInfoService =
            ServiceAxis.getService(IUserInfoService::class.java)
        userInfoService?.queryHostApplyStatus(
            ApplyStatusListener(
                isFromClientLogin,
                startTime
            )
        )
    }

    /**
     * Fetches the given uid's info. Through SelfUserInfoUpdateCallback, a reply with code 0 is
     * stored and its nickname and avatar are pushed to AuthFacade.
     */
    fun updateHostSelfUserInfo(uid: Long) {
        val userInfoService = ServiceAxis.getService(IUserInfoService::class.java)
        userInfoService?.getUserInfo(uid, 16, SelfUserInfoUpdateCallback())
    }

    /**
     * Runs applyAnchor at once when the time since startTime already covers the delay; otherwise
     * it posts ApplyAnchorTask for the remainder. Both values come from uptimeMillis, so cost is
     * never negative. With getDelayMillis at 0, the call always runs immediately.
     */
    private fun scheduleApplyAnchorDelayed(startTime: Long) {
        val now = SystemClock.uptimeMillis()
        val cost = now - startTime
        val delayMills = getDelayMillis()
        if (cost >= delayMills) {
            applyAnchor()
        } else {
            val delays = delayMills - cost
            MainHandler.getInstance().postDelayed(ApplyAnchorTask, delays)
        }
    }

    /**
     * Same timing rule as scheduleApplyAnchorDelayed, ending in reviewAnchor instead.
     */
    private fun scheduleReviewAnchorDelayed(startTime: Long) {
        val now = SystemClock.uptimeMillis()
        val cost = now - startTime
        val delayMills = getDelayMillis()
        if (cost >= delayMills) {
            reviewAnchor()
        } else {
            val delays = delayMills - cost
            MainHandler.getInstance().postDelayed(ReviewAnchorTask, delays)
        }
    }

    /**
     * A fixed zero delay, so the posting branches of both anchor schedulers are not reached.
     */
    private fun getDelayMillis(): Int {
        return 0
    }

    /**
     * Kept as single objects so every post of the apply or review step uses the same Runnable
     * instance.
     */
    private object ApplyAnchorTask : Runnable {
        override fun run() {
            applyAnchor()
        }
    }

    private object ReviewAnchorTask : Runnable {
        override fun run() {
            reviewAnchor()
        }
    }

    /**
     * Uses the application context; does nothing when IApplyAnchorService is not registered.
     */
    private fun reviewAnchor() {
        val applyAnchorService =
            ServiceAxis.getService(IApplyAnchorService::class.java)
        applyAnchorService?.toReviewAnchor(
            BasicConfig.getInstance().requireAppContext(),
            true,
            true
        )
    }

    private fun applyAnchor() {
        val applyAnchorService =
            ServiceAxis.getService(IApplyAnchorService::class.java)
        applyAnchorService?.toApplyAnchor(
            BasicConfig.getInstance().requireAppContext(),
            true,
            true
        )
    }

    /**
     * Opens anchor home with the application context and no extra data; does nothing without
     * IHostClientService.
     */
    private fun openAnchorHome() {
        val hostClientService = ServiceAxis.getService(IHostClientService::class.java)
        hostClientService?.toAnchorHome(BasicConfig.getInstance().requireAppContext(), null, true)
    }

    /**
     * Maps the host apply status to a screen. Status 1 opens anchor home only when
     * shouldOpenAnchorHome is set, and status 2 schedules the review screen. Every other value,
     * including 0 or negatives, schedules the application screen; for example, status 3 leads to
     * scheduleApplyAnchorDelayed.
     */
    class ApplyStatusListener(
        private val shouldOpenAnchorHome: Boolean,
        private val startTime: Long
    ) : HostApplyStatusCallback {
        override fun onStatus(status: Int) {
            FrameworkLog.LogHelper.logWarning(TAG, "hostQueryApplyStatusWithLogin status = $status")
            if (status == 1) {
                if (shouldOpenAnchorHome) {
                    openAnchorHome()
                }
            } else {
                if (status == 2) {
                    scheduleReviewAnchorDelayed(startTime)
                } else {
                    scheduleApplyAnchorDelayed(startTime)
                }
            }


        }
    }

    /**
     * Used when the binding query reports no third-party binding; starts the device-id login right
     * away.
     */
    private fun initAuthLogin() {
        loginWithHdid()
    }

    /**
     * @param startTime 开始计算耗时的时间
     */
    private fun scheduleClientLoginDelayed(startTime: Long, iIntent: Intent?) {
        // Example with the default 1500 ms delay: if the binding query took 400 ms, cost is 400
        // and the client login screen is posted 1100 ms later. If the query took 1600 ms, the
        // screen opens at once.
        val now = SystemClock.uptimeMillis()
        val cost = now - startTime
        val delayMills = getGuestLoginDelay()
        if (cost >= delayMills) {
            openClientLoginActivity(iIntent)
        } else {
            val delays = delayMills - cost
            MainHandler.getInstance().postDelayed(OpenClientLoginTask(iIntent), delays)
        }
    }

    /**
     * uid登录
     */
    private fun scheduleLoginByUidDelayed(startTime: Long, iIntent: Intent?) {
        // Uses the same guest login delay as the client login path, so both bound-account branches
        // wait at least that long, counted from the start of the binding query.
        val now = SystemClock.uptimeMillis()
        val cost = now - startTime
        val delayMills = getGuestLoginDelay()
        if (cost >= delayMills) {
            loginByUid(iIntent)
        } else {
            val delays = delayMills - cost
            MainHandler.getInstance().postDelayed(LoginByUidTask(iIntent), delays)
        }
    }

    /**
     * Starts the login by uid with the application context; does nothing when ILoginService is
     * absent.
     */
    private fun loginByUid(iIntent: Intent?) {
        val loginService = ServiceAxis.getService(ILoginService::class.java)
        loginService?.loginByUid(BasicConfig.getInstance().requireAppContext(), true)
    }

    /**
     * Carries the intent into a posted Runnable so the delayed uid login gets the same argument as
     * an immediate one.
     */
    private class LoginByUidTask(private val intent: Intent?) : Runnable {
        override fun run() {
            loginByUid(intent)
        }
    }

    /**
     * Carries the caller's intent into the delayed launch of the client login screen.
     */
    private class OpenClientLoginTask(private val intent: Intent?) : Runnable {
        override fun run() {
            openClientLoginActivity(intent)
        }
    }

    /**
     * The caller's intent, possibly null, is handed to the client login screen together with the
     * application context.
     */
    private fun openClientLoginActivity(iIntent: Intent?) {
        val loginService = ServiceAxis.getService(ILoginService::class.java)
        loginService?.toClientLoginActivity(
            BasicConfig.getInstance().requireAppContext(),
            iIntent,
            1,
            true
        )
    }

    /**
     * Read from the multi-process shared preferences under guest_google_login_delay, falling back
     * to 1500 ms when unset. It also spaces the retries after guest login transport failures.
     */
    private fun getGuestLoginDelay(): Int {
        return MultiProcessSharedPref.getInstance().getInt("guest_google_login_delay", 1500)
    }

    /**
     * Registers authListener before starting the third-party login so its callbacks reach this
     * object. The hdid from IHiido is passed in two argument positions, and the !! throws if
     * IHiido is not registered.
     */
    private fun loginWithHdid() {
        AuthFacade.setEventListener(authListener, false)
        val deviceId = ServiceAxis.getService(IHiido::class.java)!!.hdid
        AuthFacade.thirdLogin("hd", deviceId, 0, deviceId, "", "");
    }

    /**
     * The request map is left empty, so the body sent is always "{}". The reply is decoded by
     * GuestLoginRequestCallback and handed to GuestLoginResultCallback, which carries startTime
     * forward only into retries.
     */
    private fun guestLogin(startTime: Long) {
        val request = HashMap<String, Any>()
        val callback = GuestLoginResultCallback(startTime)

        val extras = HashMap<String, String>()

        val requestJsonString: String =
            if (request.isEmpty()) {
                "{}"
            } else {
                try {
                    Gson().toJson(request)
                } catch (e: JsonIOException) {
                    FrameworkLog.LogHelper.logWithoutThrowable(
                        "ServiceWorker",
                        " parse map --> $request  to json string failed !!  msg --> " + e.message
                    )
                    e.printStackTrace()
                    "{}"
                }
            }

        // Sends to the callme_ordinary_user server's ordinaryLogin function with no extras.
        ChannelService
            .request(
                "callme_ordinary_user",
                "ordinaryLogin",
                requestJsonString,
                GuestLoginRequestCallback(callback),
                "",
                extras,
                true
            )
    }

    /**
     * Turns the decoded guest login reply into one of four outcomes: success, a bind-fail event, a
     * toast, or another guest login attempt.
     */
    class GuestLoginResultCallback(private val startTime: Long) :
        IMessageCallback3<Any> {
        override fun onMessageSuccess(
            response: Any?,
            code: Int,
            msg: String
        ) {
            // The cast relies on GuestLoginRequestCallback passing only a UserInfo or null.
            onGuestLogin(response as UserInfo?, code, msg)
        }

        /**
         * Every transport failure shows a toast and re-sends the guest login with the same
         * startTime after the guest login delay. Nothing here limits the number of attempts.
         */
        override fun onMessageFail(errorCode: Int, ex: Exception?) {
            FrameworkLog.LogHelper.logWarning(
                TAG,
                "onMessageFail errorCode = $errorCode,ex = $ex"
            )
            showLoginErrorToast(errorCode, ex)
            MainHandler.getInstance().postDelayed(Runnable { guestLogin(startTime) }, getGuestLoginDelay().toLong())
        }

        fun onGuestLogin(
            response: UserInfo?,
            code: Int,
            msg: String
        ) {
            FrameworkLog.LogHelper.logWarning(
                TAG,
                "guestLoginBusiness code = $code,msg = $msg,response = $response"
            )
            // Codes are checked in order: 0 with a user succeeds, 13 publishes
            // BindGoogleFailEvent, and 203 shows the package-not-allowed toast and stops. Anything
            // else, including code 0 with a null user after a JSON parse failure, re-sends the
            // guest login at once and shows a toast with -110110. For example, code 500 retries
            // immediately, whereas transport failures wait the guest login delay.
            if (code == 0 && response != null) {
                onLoginSucceeded(response)
            } else {
                if (code == 13) {
                    postLoginEvent()
                } else {
                    if (code == 203) {
                        showLoginErrorToast(code, Exception(msg))
                    } else {
                        guestLogin(startTime)
                        showLoginErrorToast(-110110, Exception("response is null"))
                    }
                }
            }
        }
    }

    /**
     * Code 203 gets a fixed message. Every other code is formatted into the generic failure text
     * together with the current AccountProvider uid.
     */
    private fun showLoginErrorToast(errorCode: Int, e: Exception?) {
        val message: String = if (errorCode == 203) {
            BasicConfig.getInstance().requireAppContext()
                .getString(R.string.login_user_pkg_not_allow_anchor)
        } else {
            BasicConfig.getInstance().requireAppContext()
                .getString(R.string.login_bus_login_fail, errorCode, AccountProvider.uid)
        }
        ToastUtil.show(message, 1)
    }

    /**
     * Sets loggedIn before any service call, so isLoggedIn is already true while the services
     * below initialise. isKimuGpPackage splits the extras: without it the recharge discount is
     * initialised, with it the moment service is told of the login.
     */
    private fun onLoginSucceeded(response: UserInfo) {
        loggedIn = true
        if (!BasicConfig.getInstance().isKimuGpPackage) {
            val guestClientService = ServiceAxis.getService(IGuestClientService::class.java)
            if (guestClientService != null) {
                guestClientService.rechargeDiscountInit()
            }
        }
        updateUserInfo(response)
        // Evaluate-anchor data is requested whatever the package type.
        ServiceAxis.getService(IGuestClientService::class.java)?.requestEvaluateAnchorData()
        val wallet = ServiceAxis.getService(
            WalletApi::class.java
        )
        if (wallet != null) {
            wallet.initWalletInfo()
        }
        val udbCookie = ServiceAxis.getService(IUdbCooieService::class.java)
        if (udbCookie != null) {
            udbCookie.initUdbCookie()
        }
        val hostClientService = ServiceAxis.getService(IHostClientService::class.java)
        // The H5 bank pay config is subscribed only when IHostClientService exists and the user
        // did not arrive through a Google referrer deep link.
        if (hostClientService != null && !hostClientService.isGoogleReferrerDeepLinkUser()) {
            val h5BankPayService = ServiceAxis.getService(IH5BankPayService::class.java)
            if (h5BankPayService != null) {
                val payConfig = h5BankPayService.getH5PayConfig()
                payConfig?.subscribe()

            }
        }
        // UnbindGoogleEvent goes out after all service setup, on every successful guest login.
        RxBus.getDefault().publish(UnbindGoogleEvent())
        if (BasicConfig.getInstance().isKimuGpPackage) {
            val momentService =
                ServiceAxis.getService(ICallmeMomentService::class.java)
            momentService?.loginSuccessEvent()
        }
    }

    /**
     * Publishes BindGoogleFailEvent on the RxBus for reply code 13; what follows is left to its
     * subscribers.
     */
    private fun postLoginEvent() {
        RxBus.getDefault().publish(BindGoogleFailEvent())
    }

    /**
     * Bridges the channel's protobuf reply to IMessageCallback3. The PbMessage data field holds
     * JSON that is decoded into UserInfo, while code and msg are passed through unchanged.
     */
    class GuestLoginRequestCallback(private val callback: IMessageCallback3<Any>?) :
        IMessageCallback2<MessageNano> {
        /**
         * Supplies a new, empty PbMessage on each call.
         */
        override fun get(): MessageNano {
            return newMessage()
        }

        fun newMessage(): CommonPbConfig.PbMessage {
            return CommonPbConfig.PbMessage()
        }

        /**
         * Passes the numeric code of the ServiceFailResult and the exception to the wrapped
         * callback; with a null callback the failure is dropped.
         */
        override fun onMessageFail(
            errorCode: ServiceFailResult,
            e: Exception?
        ) {
            if (callback != null) {
                callback.onMessageFail(errorCode.code(), e);
            }
        }

        /**
         * A JSON syntax error yields a null result, but the server's code and msg are still
         * forwarded, so the result callback decides from the code. Casting response.message to
         * PbMessage throws if the channel returns another message type.
         */
        override fun onMessageSuccess(response: ServiceMessage<MessageNano>) {
            val responseJsonString: String = (response.message as CommonPbConfig.PbMessage).data
            val responseType: Type = object :

                TypeToken<UserInfo>() {

            }.type
            FrameworkLog.LogHelper.logError(
                "ServiceWorker",
                "gsonConvert type R is " + UserInfo::class.java.simpleName
            )
            var result: UserInfo?
            try {
                result = Gson().fromJson<Any>(
                    responseJsonString,
                    responseType
                ) as UserInfo?
            } catch (e: JsonSyntaxException) {
                FrameworkLog.LogHelper.logWithoutThrowable(
                    "ServiceWorker",
                    " gsonConvert  error, source json --> $responseJsonString"
                )
                e.printStackTrace()
                result = null
            }
            FrameworkLog.LogHelper.logWarning(
                "ServiceWorker",
                "IMessageCallback2 resultJson to gson success,   resultData = " + result +
                            " origin =" + (response.message as CommonPbConfig.PbMessage).data
            )

            if (callback != null) {
                callback.onMessageSuccess(
                    result,
                    (response.message as CommonPbConfig.PbMessage).code,
                    (response.message as CommonPbConfig.PbMessage).msg
                );
            }
        }

    }

    /**
     * Stores the reply in IUserInfoService, asks it to refresh the own user info, then updates the
     * AuthFacade user. response.uid must not be null: the !! throws NullPointerException, even
     * after onLoginSucceeded has set loggedIn. A missing nickname or avatar becomes an empty
     * string.
     */
    private fun updateUserInfo(response: UserInfo) {
        val userInfo = ServiceAxis.getService(IUserInfoService::class.java)
        if (userInfo != null) {
            userInfo.updateUserInfo(response)
        }
        val userInfoService = ServiceAxis.getService(IUserInfoService::class.java)
        if (userInfoService != null) {
            userInfoService.updateSelfUserInfo()
        }
        val uid = response.uid!!
        val nickname = response.nickname ?: ""
        val avatar = response.avatar ?: ""
        AuthFacade.updateUser(uid, nickname, avatar, false)
    }

    /**
     * Only failures with isFromClientLogin false show the toast with both result codes and start a
     * follow-up; failures from the client login path are only reported. With logging enabled,
     * isActive opens the client login screen with no intent, and otherwise the device-id login is
     * retried at once. When logging is disabled, the SMS login screen opens instead.
     */
    private fun handleLoginFailure(
        result: AuthFailResult,
        isFromClientLogin: Boolean
    ) {
        if (!isFromClientLogin) {
            // 绑定Google失败显示错误码
            ToastUtil.show(
                BasicConfig.getInstance().requireAppContext()
                    .getString(R.string.login_bind_google_fail)
                        + "(" + result.codeValue + "," + result.resultCode + ")"
            )
            if (BasicConfig.getInstance().isLoggingEnabled) {
                if (BasicConfig.getInstance().isActive) {
                    val loginService =
                        ServiceAxis.getService(ILoginService::class.java)
                    if (loginService != null) {
                        loginService.toClientLoginActivity(
                            BasicConfig.getInstance().requireAppContext(),
                            null,
                            1,
                            true
                        )
                    }
                } else {
                    loginWithHdid()
                }
            } else {
                val loginService = ServiceAxis.getService(ILoginService::class.java)
                if (loginService != null) {
                    loginService.toSmsLoginActivity(BasicConfig.getInstance().requireAppContext())
                }
            }
        }
        reportLoginEvent("fromLogIn = " + isFromClientLogin + ",resCode = " + result.codeValue + ",resultCode = " + result.resultCode)
    }

    /**
     * Reports a statistics event with the failure summary under key1; nothing is sent when
     * IEventReporter is not registered.
     */
    private fun reportLoginEvent(reason: String) {
        val eventReporter = ServiceAxis.getService(IEventReporter::class.java)
        if (eventReporter != null) {
            eventReporter.reportEvent(
                "30210",
                "0003",
                mapOf("key1" to reason)
            )

        }
    }

    /**
     * Follow-up when logging is disabled, run after each account login, interceptor logins
     * included. The user info fetch passes no callback, so its result is not handled here.
     */
    private fun refreshAfterLogin() {
        val userInfo = ServiceAxis.getService(IUserInfoService::class.java)
        if (userInfo != null) {
            userInfo.getUserInfo(UserIdUtils.getUserId(), 16, null)
        }
        val userInfoService = ServiceAxis.getService(IUserInfoService::class.java)
        if (userInfoService != null) {
            userInfoService.updateSelfUserInfo()
        }
        val videoBeautyService =
            ServiceAxis.getService(IVideoBeautyService::class.java)
        if (videoBeautyService != null) {
            videoBeautyService.preLoadEffectDataByLogin()
        }
        // Publishes the same UnbindGoogleEvent as the guest success path.
        RxBus.getDefault().publish(UnbindGoogleEvent())
        val udbCookie = ServiceAxis.getService(IUdbCooieService::class.java)
        if (udbCookie != null) {
            udbCookie.initUdbCookie()
        }

        val hostHeartBeatService =
            ServiceAxis.getService(IHostHeartBeatService::class.java)
        hostHeartBeatService?.isStartHeartBeat()
    }

    /**
     * Used by updateHostSelfUserInfo. Only a remote reply with code 0 and a user is written back
     * through updateUserInfo. Cached replies and errors fall to the default listener behaviour,
     * and errors are also logged.
     */
    class SelfUserInfoUpdateCallback : OnValueListener<UserInfo> {
        override fun onCache(response: UserInfo?) {
            super.onCache(response)
        }

        override fun onRemote(
            response: UserInfo?,
            code: Int,
            msg: String
        ) {
            onSelfUserInfoUpdated(response, code, msg)
        }

        override fun onError(errorCode: Int, e: Throwable?) {
            super.onError(errorCode, e)
            FrameworkLog.LogHelper.logWarning(
                TAG,
                "hostUpdateSelfUserInfo errorCode = $errorCode,e = $e"
            )
        }

        fun onSelfUserInfoUpdated(
            response: UserInfo?,
            code: Int,
            msg: String
        ) {
            // Runs the default onRemote first, then applies the reply only when code is 0 and
            // response is non-null.
            super.onRemote(response, code, msg)
            FrameworkLog.LogHelper.logWarning(
                TAG,
                "hostUpdateSelfUserInfo code = $code,msg = $msg,t = $response"
            )
            if (code == 0 && response != null) {
                updateUserInfo(response)
            }
        }

    }

    /**
     * Every method forwards to OnValueListener's defaults, so fetchUserInfo's request has a
     * listener without any handling of its own.
     */
    class UserInfoFetchCallback : OnValueListener<UserInfo> {

        override fun onCache(response: UserInfo?) {
            onUserInfo(response)
        }

        override fun onRemote(
            response: UserInfo?,
            code: Int,
            msg: String
        ) {
            onUserInfoRemote(response, code, msg)
        }

        override fun onError(errorCode: Int, e: Throwable?) {
            super.onError(errorCode, e)
        }

        fun onUserInfo(response: UserInfo?) {
            super.onCache(response)
        }

        fun onUserInfoRemote(
            response: UserInfo?,
            code: Int,
            msg: String
        ) {
            super.onRemote(response, code, msg)
        }
    }


    /**
     * Chooses the follow-up to the binding query. A bound account goes to the uid login on Pandora
     * apps and to the client login screen otherwise, both delayed by the guest login delay counted
     * from startTime. An unbound account starts the device-id login at once.
     */
    class BindAccountCallback(
        private val startTime: Long,
        private val intent: Intent?
    ) :
        IsBindAccountCallback {
        public override fun bind(isBinding: Boolean) {
            if (isBinding) {

                if (BasicConfig.getInstance().isPandoraApp) {
                    scheduleLoginByUidDelayed(startTime, intent)
                } else {
                    scheduleClientLoginDelayed(startTime, intent)
                }
            } else {
                initAuthLogin()
            }
        }
    }

    /**
     * Runs for every successful auth SDK login. Push binding, the statistics login report, the A/B
     * uid and layer config request, and the app start-up report always come first; then the
     * logging flag picks guest login or the host path.
     */
    private fun onAccountLogin(account: Account, isInterceptor: Boolean, isFromClientLogin: Boolean) {
        val pushService = ServiceAxis.getService(IPushService::class.java)
        if (pushService != null) {
            pushService.bindAccount(account.userId)
        }
        val sdk = HiidoSDK.instance()
        sdk.reportLogin(account.userId)
        val aBTestService =
            ServiceAxis.getService(IABTestService::class.java)
        aBTestService?.setUid(account.userId)

        val aBTestService2 =
            ServiceAxis.getService(IABTestService::class.java)
        // The EventWhitelist commands are cast to List<String>; the cast throws if getCmds returns
        // another type.
        aBTestService2?.requestAllLayerConfig(EventWhitelist.getCmds() as List<String>)

        reportAppStartUp()
        if (BasicConfig.getInstance().isLoggingEnabled) {
            guestLogin(account.userId)
        } else {
            // Interceptor logins skip the host apply status query, so no anchor screen opens for
            // them, but user data is still refreshed.
            if (!isInterceptor) {
                queryHostApplyStatus(isFromClientLogin)
            }
            refreshAfterLogin()
        }
    }

    //App应用启动
    private fun reportAppStartUp() {
        // The map stays empty, so the start-up request body is always "{}". The reply updates the
        // country data through AppStartUpResultCallback.
        val request = HashMap<String, Any>()
        val callback = AppStartUpResultCallback()

        val extras = HashMap<String, String>()

        val requestJsonString: String =
            if (request.isEmpty()) {
                "{}"
            } else {
                try {
                    Gson().toJson(request)
                } catch (e: JsonIOException) {
                    FrameworkLog.LogHelper.logWithoutThrowable(
                        "ServiceWorker",
                        " parse map --> $request  to json string failed !!  msg --> " + e.message
                    )
                    e.printStackTrace()
                    "{}"
                }
            }
        ChannelService.request(
            "callme_common",
            "appStartUp",
            requestJsonString,
            AppStartUpRequestCallback(callback),
            "",
            extras,
            true
        )
    }

    /**
     * Only a decoded, non-null reply changes anything: the country and language country are saved,
     * and the country is pushed into MessageSender, ServiceHeaderUpdater and the gift service. A
     * parse failure gives a null response and leaves the previous country in place. Channel
     * failures are only logged.
     */
    class AppStartUpResultCallback : IMessageCallback3<Any> {
        override fun onMessageSuccess(response: Any?, code: Int, msg: String) {
            onAppStartUp(response as AppStartUpVO?, code, msg)
        }

        fun onAppStartUp(response: AppStartUpVO?, code: Int, msg: String?) {
            FrameworkLog.LogHelper.logWarning(
                TAG,
                "appStartUp onMessageSuccess code = $code,msg = $msg,response = $response"
            )
            if (response != null) {
                IpCountryCodeUtil.saveIpCountryCode(
                    response.country,
                    response.languageCountry
                )
                MessageSender.updateCountry(response.country)
                ServiceHeaderUpdater.updateCountry(response.country)
                val giftService =
                    ServiceAxis.getService(IGiftService::class.java)
                giftService?.updateCountryCode(response.country)
            }
        }

        override fun onMessageFail(errorCode: Int, ex: Exception?) {
            FrameworkLog.LogHelper.logWarning(
                TAG,
                "appStartUp onMessageFail errorCode = $errorCode,ex = $ex"
            )
        }

    }

    /**
     * Same decoding bridge as GuestLoginRequestCallback, with AppStartUpVO as the JSON target.
     */
    class AppStartUpRequestCallback(private val callback: IMessageCallback3<Any>?) :
        IMessageCallback2<MessageNano> {
        override fun get(): MessageNano {
            return newMessage()
        }

        fun newMessage(): CommonPbConfig.PbMessage {
            return CommonPbConfig.PbMessage()
        }

        override fun onMessageFail(
            errorCode: ServiceFailResult,
            e: Exception?
        ) {
            if (callback != null) {
                callback.onMessageFail(errorCode.code(), e);
            }
        }

        /**
         * On a JSON syntax error the result becomes null, and AppStartUpResultCallback then skips
         * the country updates.
         */
        override fun onMessageSuccess(response: ServiceMessage<MessageNano>) {
            val responseJsonString: String = (response.message as CommonPbConfig.PbMessage).data
            val responseType: Type = object :

                TypeToken<AppStartUpVO>() {

            }.type
            FrameworkLog.LogHelper.logError(
                "ServiceWorker",
                "gsonConvert type R is " + AppStartUpVO::class.java.simpleName
            )
            var result: AppStartUpVO?
            try {
                result = Gson().fromJson<Any>(
                    responseJsonString,
                    responseType
                ) as AppStartUpVO?
            } catch (e: JsonSyntaxException) {
                FrameworkLog.LogHelper.logWithoutThrowable(
                    "ServiceWorker",
                    " gsonConvert  error, source json --> $responseJsonString"
                )
                e.printStackTrace()
                result = null
            }
            FrameworkLog.LogHelper.logWarning(
                "ServiceWorker",
                "IMessageCallback2 resultJson to gson success,   resultData = " + result +
                            " origin =" + (response.message as CommonPbConfig.PbMessage).data
            )

            if (callback != null) {
                callback.onMessageSuccess(
                    result,
                    (response.message as CommonPbConfig.PbMessage).code,
                    (response.message as CommonPbConfig.PbMessage).msg
                );
            }
        }

    }

    private const val TAG = "LoginBusiness"
}
