package tv.athena.auth.api

import tv.athena.auth.api.hide.IAuth
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.thirdparty.api.ThirdPartyProduct

/**
 * This is the static entry point that forwards every call to the IAuth given to setImpl. Until
 * then, or after setImpl(null), calls do nothing and raise no error, and getOtp returns an empty
 * string.
 */
object AuthFacade {
    private var impl: IAuth? = null

    fun setImpl(auth: IAuth?) {
        impl = auth
    }

    /**
     * 使用验证码登录
     *
     * @param codeType 验证码类型
     * @param phoneNum
     * @param smsCode 短信验证码或者邮箱验证码。
     * @param dynCode 获取短信中的dynCode。
     * @param otp 获取短信中的otp。
     */
    @JvmStatic
    fun loginWithSms(codeType: Int, phoneNum: String, smsCode: String, dynCode: String, otp: String) {
        impl?.loginWithSms(codeType, phoneNum, smsCode, dynCode, otp)
    }

    /**
     * 使用三方平台进行登录
     *
     * @param activity AeFragmentActivity
     * @param product [ThirdPartyProduct]
     */
    @JvmStatic
    fun loginThirdParty(activity: AeFragmentActivity, product: ThirdPartyProduct) {
        // This is the same as loginThirdPartyWithExt with an empty extInfo.
        impl?.loginThirdParty(activity, product, "")
    }

    /**
     * 使用三方平台进行登录，并携带扩展信息
     * @param activity AeFragmentActivity
     * @param product [ThirdPartyProduct]
     * @param extInfo 扩展信息
     */
    @JvmStatic
    fun loginThirdPartyWithExt(activity: AeFragmentActivity, product: ThirdPartyProduct,extInfo: String) {
        impl?.loginThirdParty(activity, product, extInfo)
    }

    @JvmStatic
    fun thirdLogin(channel: String, token: String, type: Int, openid: String, authUrl: String, extInfo: String) {
        impl?.thirdLogin(channel, token, type, openid, authUrl, extInfo)
    }

    /**
     * 绑定三方平台账号
     *
     * @param activity AeFragmentActivity
     * @param product [ThirdPartyProduct]
     * @param bindCallback [IBindThirdTokenCallback]
     */
    @JvmStatic
    fun bindThirdParty(activity: AeFragmentActivity, product: ThirdPartyProduct, extInfo: String, bindCallback: IBindThirdTokenCallback) {
        impl?.bindThirdParty(activity, product, extInfo, bindCallback)
    }

    /**
     * 使用凭证 credit 登录
     */
    @JvmStatic
    fun creditLogin(uid: Long, credit: String) {
        impl?.creditLogin(uid, credit)
    }

    /**
     * 登出
     */
    @JvmStatic
    fun logout() {
        impl?.logout()
    }

    /**
     * 请求验证码
     * @param codeType 验证码类型
     * @param phoneNum
     */
    @JvmStatic
    fun requestSmsCode(codeType: Int, phoneNum: String) {
        impl?.requestSmsCode(codeType, phoneNum)
    }

    /**
     * 获取otp
     * @param targetAppId 目标服务的appId
     * @return otp
     */
    @JvmStatic
    fun getOtp(targetAppId: String = ""): String {
        // An empty result can also mean that no implementation is set, not only that no otp was
        // produced.
        return impl?.getOTP(targetAppId) ?: ""
    }

    /**
     * 更新用户信息
     *
     * @param uid
     * @param nickName
     * @param headerUrl
     * @param flag
     */
    @JvmStatic
    fun updateUser(uid: Long, nickName: String, headerUrl: String, flag: Boolean) {
        impl?.updateUser(uid, nickName, headerUrl, flag)
    }

    /**
     * 设置登录时相关事件回调
     *
     * @param listener
     * @param needLogCallback 是否下发所有的log信息
     */
    @JvmStatic
    fun setEventListener(listener: IAuthListener, needLogCallback: Boolean) {
        impl?.setEventListener(listener, needLogCallback)
    }

    /**
     * 移除登录事件回调
     *
     * @param listener
     */
    @JvmStatic
    fun removeEventListener(listener: IAuthListener) {
        impl?.removeEventListener(listener)
    }

    /**
     * The name is fixed and does not reflect which IAuth was passed to setImpl.
     */
    @JvmStatic
    val implName: String
        get() = "AuthImpl"

}
