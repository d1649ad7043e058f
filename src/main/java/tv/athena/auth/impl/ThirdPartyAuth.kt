/*
 * Runs third-party sign-in and account binding on top of authCore and ThirdPartyApi.
 * loginThirdParty sets thirdPartyListener and starts the platform login. On success the listener
 * saves the product and user info and calls doThirdLogin, which sends a token to authCore with
 * thirdLoginCallback. That callback builds an Account from the saved user info and the server's
 * JSON, then calls the abstract onAuthSuccess, onAuthFail or onLoginCancelled. thirdLogin skips
 * the platform step and calls authCore directly. channel, extInfo, isFreshLogin, currentProduct
 * and userInfo are shared between a start call and its callbacks, so a second login started before
 * the first answers overwrites them. While authCore is null, every call on it is skipped.
 */
package tv.athena.auth.impl

import android.net.Uri
import com.yy.platform.loginlite.IAuthCore
import com.yy.platform.loginlite.IBindMobilePhoneCallback
import com.yy.platform.loginlite.IThirdLoginCallback
import com.yy.platform.loginlite.NextVerify
import com.yy.platform.loginlite.ThirdInfo
import org.json.JSONObject
import tv.athena.auth.api.Account
import tv.athena.auth.api.AuthFacade
import tv.athena.auth.api.AuthFailResult
import tv.athena.auth.api.AuthState
import tv.athena.auth.api.AccountProvider
import tv.athena.auth.api.IBindCallback
import tv.athena.auth.api.IBindThirdTokenCallback
import tv.athena.auth.api.hide.IAuth
import tv.athena.core.axis.ServiceAxis
import tv.athena.klog.api.KLog
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.thirdparty.api.IThirdPartyListener
import tv.athena.thirdparty.api.IThirdPartyService
import tv.athena.thirdparty.api.ThirdPartyApi
import tv.athena.thirdparty.api.ThirdPartyFailResult
import tv.athena.thirdparty.api.ThirdPartyProduct
import tv.athena.thirdparty.api.ThirdPartyUserInfo
import tv.athena.util.hiido.HiidoReporter

/**
 * 第三方登陆助手
 */
internal abstract class ThirdPartyAuth : IAuth {

    /**
     * 鉴权接口
     */
    protected var authCore: IAuthCore? = null
    /**
     *  是否处于登录状态
     */
    var isLoggedIn: Boolean = false
    /**
     * 业务线ID
     */
    val appId = 50227
    /**
     * 扩展字段
     */
    private var extInfo: String? = ""

    /**
     * 第三方产品渠道
     */
    var channel: String = ""
        /**
         * Empty for platform logins and set from the argument of thirdLogin. It is copied into
         * Account.otherProduct on success.
         */
        private set

    /**
     * 是否完成全新登录
     */
    var isFreshLogin = true
        /**
         * True after loginThirdParty and false after thirdLogin. Passed as supportProduct to every
         * Account built in thirdLoginCallback.
         */
        private set

    /**
     * 保存当前选中的产品，第三方返回后再进行使用
     */
    private var currentProduct = ThirdPartyProduct.NONE

    /**
     * Empty placeholder meaning no platform result is held. Its empty token makes onSuccess skip
     * copying the name and token from it.
     */
    private var userInfo = ThirdPartyUserInfo("", "", "", -1, Uri.EMPTY, "")

    /**
     * Shared by doThirdLogin and thirdLogin. It reads the fields those calls set, so they must be
     * assigned before authCore is called.
     */
    private val thirdLoginCallback = object : IThirdLoginCallback {
        override fun onSuccess(requestId: Int, thirdInfo: ThirdInfo) {
            KLog.info(AuthFacade.implName, "onLoginSuccess thirdInfo $thirdInfo, ${thirdInfo.mThirdInfo}")
            // The avatar is always taken from userInfo, even when userInfo is the empty
            // placeholder, in which case it is Uri.EMPTY and gets refilled below.
            val accountBuilder = Account.AccountBuilder()
                .userId(thirdInfo.mUid)
                .newUser(thirdInfo.mIsNewUser)
                .supportProduct(isFreshLogin) // 是否是全新登录
                .otherProduct(channel) // 第三方渠道
                .thirdPartyProduct(currentProduct)
                .headUrl(userInfo.avatar)
            // Name, thirdInfo and access token come from the platform result only when it carried
            // a token. After thirdLogin, userInfo is reset, so these stay unset here.
            if (userInfo.token.isNotEmpty()) {
                accountBuilder.name(userInfo.nickname)
                    .thirdInfo(userInfo.thirdInfo)
                    .thirdPartyAccessToken(userInfo.token)
            }
            // Blank name or avatar is filled from the server JSON keys "nickname" and "avatar".
            // For example, after thirdLogin the name is blank, so it becomes the server's
            // nickname. A parse error is logged and both stay as they were.
            if (accountBuilder.name.isBlank() || accountBuilder.headUrl.toString().isBlank()) {
                if (thirdInfo.mThirdInfo != null) {
                    try {
                        val userObj = JSONObject(thirdInfo.mThirdInfo!!)
                        if (accountBuilder.name.isBlank()) {
                            accountBuilder.name(userObj.optString("nickname", ""))
                        }
                        if (accountBuilder.headUrl.toString().isBlank()) {
                            accountBuilder.headUrl(Uri.parse(userObj.optString("avatar", "")))
                        }
                    } catch (e: Exception) {
                        KLog.error(AuthFacade.implName, "parse thirdInfo fail.", e)
                    }
                }
            }
            if (thirdInfo.mThirdInfo != null) {
                // An unparsable string gives an empty object, so sex falls to -1 below while the
                // raw string is still stored as thirdInfo.
                val obj = try {
                    JSONObject(thirdInfo.mThirdInfo!!)
                } catch (e: Exception) {
                    KLog.error(AuthFacade.implName, "parse thirdInfo fail.", e)
                    JSONObject()
                }
                // The text form is read first: "male" or "1" gives 1, "female" or "2" gives 2, and
                // anything else, including a missing key, gives -1.
                val sex = obj.optString("sex", "")
                when (sex) {
                    "male", "1" -> accountBuilder.loginType(1)
                    "female", "2" -> accountBuilder.loginType(2)
                    else -> accountBuilder.loginType(-1)
                }
                try {
                    // The numeric read overrides only on 1 or 2. For {"sex":"female"}, optInt
                    // yields -1, so the 2 set above stays. For {"sex":2}, both reads give 2.
                    val sexNum = obj.optInt("sex", -1) //性别 1: 男，2: 女
                    if (sexNum == 1) {
                        accountBuilder.loginType(1)
                    } else if (sexNum == 2) {
                        accountBuilder.loginType(2)
                    }
                } catch (e: Exception) {
                    KLog.error(AuthFacade.implName, "parse sex fail.", e)
                }
                // The server's raw JSON replaces any thirdInfo copied from the platform result at
                // the token step.
                accountBuilder.thirdInfo(thirdInfo.mThirdInfo!!)
            }
            val user = accountBuilder.build()
            //以userId是否有效判断登录是否成功
            if (user.hasUserId()) {
                isLoggedIn = true
                onAuthSuccess(user)
            } else {
                onAuthFail(AuthFailResult(AuthFailResult.FailType.AUTH_ARCH, 900010, "user is empty."))
                // Reset so a failed attempt's product and user info are not reused by the next
                // login.
                currentProduct = ThirdPartyProduct.NONE//reset
                userInfo = ThirdPartyUserInfo("", "", "", -1, Uri.EMPTY, "")
            }
        }

        override fun onFail(requestId: Int, codeType: Int, resCode: Int, resDesc: String) {
            // The server's codeType chooses the failure category, and resCode and resDesc are
            // passed through unchanged.
            onAuthFail(AuthFailResult(AuthFailResult.fromCode(codeType), resCode, resDesc))
            currentProduct = ThirdPartyProduct.NONE//reset
            userInfo = ThirdPartyUserInfo("", "", "", -1, Uri.EMPTY, "")
        }
    }

    private val thirdPartyListener = object : IThirdPartyListener {
        // The product and user info are saved before doThirdLogin because thirdLoginCallback reads
        // them when the server answers.
        override fun onTPLSuccess(product: ThirdPartyProduct, userInfo: ThirdPartyUserInfo) {
            KLog.info(AuthFacade.implName, "onTPLSuccess product $product, userInfo $userInfo")
            currentProduct = product
            this@ThirdPartyAuth.userInfo = userInfo
            // Each outcome removes the listener before doing anything else, so later platform
            // events no longer reach it.
            ThirdPartyApi.removeListener()
            doThirdLogin(product, userInfo.token, userInfo.openId, userInfo.code, userInfo.accessToken)
            HiidoReporter.report(appId, "loginThirdPartySuc", product.key, 1)
        }

        override fun onTPLFailed(product: ThirdPartyProduct, result: ThirdPartyFailResult, throwable: Throwable) {
            KLog.error(AuthFacade.implName, "onTPLFailed product $product, result $result", throwable)
            ThirdPartyApi.removeListener()
            // The category comes from ThirdPartyFailMapper. A throwable without a message yields
            // the text "null".
            onAuthFail(
                AuthFailResult(
                    ThirdPartyFailMapper.mapFailType(result.type),
                    result.code,
                    throwable.message.toString()
                )
            )
            HiidoReporter.report(appId, "loginThirdPartyFail", product.key, 1)
            // The second event name has the product key appended and carries the platform result
            // code as its value.
            HiidoReporter.report(appId, "loginThirdParty" + product.key, 1, result.code.toString())
        }

        override fun onCancel(product: ThirdPartyProduct) {
            ThirdPartyApi.removeListener()
            KLog.info(AuthFacade.implName, "onCancel product $product")
            // Unlike a failure, cancelling leaves currentProduct and userInfo as they were.
            onLoginCancelled()
            HiidoReporter.report(appId, "loginThirdPartyCancel", product.key, 1)
        }
    }

    /**
     * Asks the registered IThirdPartyService for its config and applies it. Nothing happens when
     * no service is registered or it returns no config.
     */
    fun applyThirdPartyConfig(isPrd: Boolean) {
        ServiceAxis.getService(IThirdPartyService::class.java)?.let {
            it.config()?.apply()
        }
    }

    /**
     * 登录成功的处理回调
     * @see [com.yy.platform.loginlite.ThirdInfo]
     */
    abstract fun onAuthSuccess(user: Account)

    /**
     * 登录失败的处理回调
     */
    abstract fun onAuthFail(result: AuthFailResult)

    /**
     * 登录被取消的回调处理
     */
    abstract fun onLoginCancelled()

    /**
     * Logs in with a token the caller already holds, skipping the platform login. Returns
     * authCore's request id, or -1 when authCore is null.
     */
    override fun thirdLogin(
        channel: String, token: String,
        tokenType: Int, openid: String,
        authUrl: String, extInfo: String
    ): Int {
        isFreshLogin = false
        this.channel = channel
        // Cleared so thirdLoginCallback builds the Account from the server JSON alone, with no
        // platform info from an earlier login.
        currentProduct = ThirdPartyProduct.NONE//reset
        userInfo = ThirdPartyUserInfo("", "", "", -1, Uri.EMPTY, "")
        val loginId =
            authCore?.thirdLogin(channel, token, tokenType, openid, authUrl, extInfo, thirdLoginCallback)
                ?: -1
        return loginId

    }


    /**
     * 绑定第三方平台
     */
    override fun bindThirdToken(
        channel: String, token: String, tokenType: Int, openId: String, uid: String,
        optToken: String, authUrl: String, extInfo: String, bindCallback: IBindThirdTokenCallback
    ) {
        // Wraps bindCallback for this one request. The report key is read from the current account
        // when the server answers, not when the call starts.
        val loginCallback = object : IThirdLoginCallback {
            override fun onSuccess(requestId: Int, thirdInfo: ThirdInfo?) {
                KLog.info(AuthFacade.implName, "bindThirdToken success, requestId:$requestId")
                bindCallback.onBindSuccess()
                HiidoReporter.report(
                    appId, "bindThirdToken ${AccountProvider.currentAccount.thirdPartyProduct.key}",
                    "suc", 1
                )
            }

            override fun onFail(requestId: Int, codeType: Int, resCode: Int, resDesc: String?) {
                KLog.info(
                    AuthFacade.implName,
                    "bindThirdToken onFail requestId: $requestId, codeType: $codeType, resCode: $resCode, resDesc: $resDesc"
                )
                bindCallback.onBindFailed(
                    AuthFailResult(
                        AuthFailResult.FailType.BIND_ARCH,
                        resCode,
                        resDesc ?: ""
                    )
                )
                HiidoReporter.report(
                    appId, "bindThirdToken ${AccountProvider.currentAccount.thirdPartyProduct.key}",
                    "fail", 1
                )
            }
        }
        // The request id is only logged; it is null when authCore is null.
        val loginId =
            authCore?.bindThirdToken(channel, token, tokenType, openId, uid, optToken, authUrl, extInfo, loginCallback)
        KLog.info(
            AuthFacade.implName,
            "bindThirdToken start, traceId:$loginId,  uid:$uid"
        )
    }

    /**
     * 登录第三方授权
     */
    override fun loginThirdParty(activity: AeFragmentActivity, product: ThirdPartyProduct, extInfo: String) {
        // These must be set before the platform login, because doThirdLogin and thirdLoginCallback
        // read them later. The state becomes LOGINING before any result can arrive.
        this.isFreshLogin = true
        this.channel = ""
        this.extInfo = extInfo
        AccountModelImpl.updateLoginStatus(AuthState.LOGINING)
        // The listener is set before login so that the platform result reaches thirdPartyListener.
        ThirdPartyApi.setListener(thirdPartyListener)
        ThirdPartyApi.login(activity, product)
        HiidoReporter.report(this.appId, "loginThirdParty", product.key, 1)
    }


    /**
     * 绑定手机号
     */
    override fun bindPhone(countryCode: Int, phoneNum: String, smsCode: String, bindCallback: IBindCallback) {
        // The attempt is reported before the checks, so refused calls are counted too.
        HiidoReporter.report(appId, "bindPhone", AccountProvider.currentAccount.thirdPartyProduct.key, 1)
        // Refuses with 1900001 when nobody is logged in, or with 1900002 when the account has no
        // third-party product. No request is sent in either case.
        if (!AccountProvider.isLogin || !AccountProvider.currentAccount.hasProduct()) {
            if (!AccountProvider.isLogin) {
                bindCallback.onBindFailed(
                    AuthFailResult(
                        AuthFailResult.FailType.BIND_ARCH, 1900001, "User has not login"
                    )
                )

            } else {
                bindCallback.onBindFailed(
                    AuthFailResult(
                        AuthFailResult.FailType.BIND_ARCH, 1900002, "Current account is not thirdparty type"
                    )
                )
            }
            return
        }

        // The number is sent in the international form from toInternationalPhone, with the current
        // uid.
        authCore?.bindMobilePhone(toInternationalPhone(countryCode, phoneNum),
            AccountProvider.uid, smsCode, object : IBindMobilePhoneCallback {
                override fun onSuccess(requestId: Int) {
                    KLog.info(AuthFacade.implName, "bindPhone onBindSuccess")
                    bindCallback.onBindSuccess()
                    HiidoReporter.report(
                        appId, "bindMobilePhone"
                            + AccountProvider.currentAccount.thirdPartyProduct.key, "suc", 1
                    )
                }

                override fun onFail(requestId: Int, codeType: Int, resCode: Int, resDesc: String?) {
                    KLog.info(
                        AuthFacade.implName,
                        "bindPhone onFail requestId: $requestId, codeType: $codeType, resCode: $resCode, resDesc: $resDesc"
                    )
                    bindCallback.onBindFailed(
                        AuthFailResult(
                            AuthFailResult.FailType.BIND_ARCH, resCode,
                            resDesc ?: ""
                        )
                    )
                    HiidoReporter.report(
                        appId, "bindMobilePhone"
                            + AccountProvider.currentAccount.thirdPartyProduct.key,
                        "fail", 1
                    )
                }

                // A further verification step is only logged, and bindCallback is not called for
                // it.
                override fun onNext(requestId: Int, dynVerify: NextVerify?) {
                    KLog.info(AuthFacade.implName, "bindPhone onNext $dynVerify")
                }
            })

    }

    override fun unbindThirdParty(
        activity: AeFragmentActivity,
        product: ThirdPartyProduct,
        appId: String,
        deviceId: String,
        otpTicket: String,
        region: String,
    ) {
        // The appId parameter hides the field, so the numeric business id is reached through
        // this.appId for the report.
        ThirdPartyApi.unbind(activity, appId, deviceId, otpTicket, region, product)
        HiidoReporter.report(this.appId, "unbindThirdParty", product.key, 1)
    }

    /**
     * Only reports the reason through bindCallback and cannot stop its caller, so the caller must
     * repeat the same test to return early.
     */
    private fun checkBindable(bindCallback: IBindThirdTokenCallback) {
        if (!AccountProvider.isLogin || !AccountProvider.currentAccount.hasProduct()) {
            if (!AccountProvider.isLogin) {
                bindCallback.onBindFailed(
                    AuthFailResult(
                        AuthFailResult.FailType.BIND_ARCH, 1900001, "User has not login"
                    )
                )

            } else {
                bindCallback.onBindFailed(
                    AuthFailResult(
                        AuthFailResult.FailType.BIND_ARCH,
                        1900002, "Current account is  thirdparty type"
                    )
                )
            }
            return
        }
    }

    /**
     * Binds the token from a platform login to uid. The otp is passed as the optToken argument and
     * authUrl is always empty.
     */
    private fun requestBindThirdToken(
        product: String,
        uid: String,
        otp: String,
        token: String,
        accessToken: String,
        openId: String,
        extInfo1: String,
        bindCallback: IBindThirdTokenCallback
    ) {
        val loginCallback = object : IThirdLoginCallback {
            override fun onSuccess(requestId: Int, thirdInfo: ThirdInfo?) {
                KLog.info(AuthFacade.implName, "bindThirdToken success, requestId:$requestId")
                bindCallback.onBindSuccess()
                HiidoReporter.report(
                    appId, "bindThirdToken ${AccountProvider.currentAccount.thirdPartyProduct.key}",
                    "suc", 1
                )
            }

            override fun onFail(requestId: Int, codeType: Int, resCode: Int, resDesc: String?) {
                KLog.info(
                    AuthFacade.implName,
                    "bindThirdToken onFail requestId: $requestId, codeType: $codeType, resCode: $resCode, resDesc: $resDesc"
                )
                bindCallback.onBindFailed(
                    AuthFailResult(
                        AuthFailResult.FailType.BIND_ARCH,
                        resCode, resDesc ?: ""
                    )
                )
                HiidoReporter.report(
                    appId, "bindThirdToken ${AccountProvider.currentAccount.thirdPartyProduct.key}",
                    "fail", 1
                )
            }
        }

        // A blank token means the access token is sent with tokenType 0. Otherwise the token is
        // sent with tokenType 1, matching doThirdLogin.
        if (token.isBlank()) {
            val loginId =
                authCore?.bindThirdToken(product, accessToken, 0, openId, uid, otp, "", extInfo1, loginCallback)
            KLog.info(
                AuthFacade.implName,
                "bindThirdToken start, traceId:$loginId uid:$uid"
            )

        } else {
            val loginId =
                authCore?.bindThirdToken(product, token, 1, openId, uid, otp, "", extInfo1, loginCallback)
            KLog.info(
                AuthFacade.implName,
                "bindThirdToken start, traceId:$loginId uid:$uid"
            )
        }
    }

    /**
     * 绑定第三方平台（内部会进行登陆动作，用于绑定等流程）
     * 流程： 点击 --> 登陆第三方平台 --> 成功后请求绑定第三方 --> 回调结果返回
     */
    override fun bindThirdParty(
        activity: AeFragmentActivity,
        product: ThirdPartyProduct,
        extInfo: String,
        bindCallback: IBindThirdTokenCallback
    ) {
        // uid and otp are captured before the platform login, so the bind uses the account that
        // was current when binding started.
        val uid = AccountProvider.uid.toString()
        val otp = AuthFacade.getOtp()
        HiidoReporter.report(appId, "bindThirdToken", AccountProvider.currentAccount.thirdPartyProduct.key, 1)
        // The failure has already been sent to bindCallback by checkBindable; this repeated test
        // is what stops the method.
        checkBindable(bindCallback)
        if (!AccountProvider.isLogin || !AccountProvider.currentAccount.hasProduct()) {
            return
        }

        var accessToken: String? = null
        var token: String? = null
        var openId: String? = null
        // This one-off listener replaces any listener already set, including thirdPartyListener. A
        // login started in between would lose its result.
        ThirdPartyApi.setListener(object : IThirdPartyListener {
            override fun onTPLSuccess(product: ThirdPartyProduct, userInfo: ThirdPartyUserInfo) {
                KLog.info(AuthFacade.implName, "bindThirdParty onTPLSuccess product $product, userInfo $userInfo")
                ThirdPartyApi.removeListener()
                accessToken = userInfo.accessToken
                token = userInfo.token
                openId = userInfo.openId
                // The key string of the product, not the enum, goes to the bind request. The
                // login's extInfo is passed through as extInfo1.
                requestBindThirdToken(product.key, uid, otp, token!!, accessToken!!, openId!!, extInfo, bindCallback)
            }

            override fun onTPLFailed(product: ThirdPartyProduct, result: ThirdPartyFailResult, throwable: Throwable) {
                KLog.error(AuthFacade.implName, "bindThirdParty onTPLFailed product $product, result $result", throwable)
                ThirdPartyApi.removeListener()
                // Platform failure and cancellation both reach bindCallback as THIRDPARTY_SDK,
                // with codes 900010 and 900011.
                bindCallback.onBindFailed(
                    AuthFailResult(
                        AuthFailResult.FailType.THIRDPARTY_SDK,
                        900010, "$product login fail, result: $result, error: ${throwable.message}"
                    )
                )
            }

            override fun onCancel(product: ThirdPartyProduct) {
                ThirdPartyApi.removeListener()
                KLog.info(AuthFacade.implName, "onCancel product $product")
                HiidoReporter.report(appId, "bindThirdParty loginThirdPartyCancel", product.key, 1)
                bindCallback.onBindFailed(
                    AuthFailResult(
                        AuthFailResult.FailType.THIRDPARTY_SDK,
                        900011, "$product login cancel"
                    )
                )
            }
        })
        ThirdPartyApi.login(activity, product)
        return
    }

    /**
     * 登出
     */
    override fun logout() {
        KLog.info(AuthFacade.implName, "logout")
        try {
            // Signs out of the product of the current account. Any exception is logged and not
            // rethrown, so logout never fails for the caller.
            ThirdPartyApi.logout(AccountProvider.currentAccount.thirdPartyProduct)
        } catch (e: Exception) {
            KLog.error(AuthFacade.implName, "logout fail", e)
        }
    }

    /**
     * 第三方登陆，上行参数都是字符串类型
     * tokenType = 0 表示使用 extInfo1 登陆，tokenType = 1 表示使用 token。
     */
    private fun doThirdLogin(product: ThirdPartyProduct, token: String, openId: String, code: String, extInfo1: String) {
        // The stored extInfo wins when it is non-empty and the product is GOOGLE or no code came
        // back; otherwise the code is sent. For example, with extInfo "x" and code "c", GOOGLE
        // sends "x" and any other product sends "c". With an empty extInfo the code is sent even
        // if it is empty.
        val finalExtInfo = if (!extInfo.isNullOrEmpty() && (product == ThirdPartyProduct.GOOGLE
                    || code.isNullOrEmpty())
        ) {
            extInfo!!
        } else {
            code
        }
        when {
            // Here extInfo1 holds userInfo.accessToken, as passed from onTPLSuccess. Both branches
            // leave authUrl empty and report through thirdLoginCallback.
            token.isBlank() -> {
                authCore?.thirdLogin(product.key, extInfo1, 0, openId, "", finalExtInfo, thirdLoginCallback)
            }
            else -> {
                authCore?.thirdLogin(product.key, token, 1, openId, "", finalExtInfo, thirdLoginCallback)
            }
        }
    }

    /**
     * 国际电话区号转换，由原国内电话号码添加国号， 00
     */
    private fun toInternationalPhone(countryCode: Int, phoneNum: String): String {
        // For example, country code 44 and number "7000" give "00447000". No digits are stripped
        // from phoneNum.
        return "00$countryCode$phoneNum"
    }
}
