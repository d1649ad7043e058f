// Stand-in for the maker's auth SDK hidden auth interface (not served by any registry).
package tv.athena.auth.api.hide

import tv.athena.auth.api.Account
import tv.athena.auth.api.IAuthCallBack
import tv.athena.auth.api.IAuthListener
import tv.athena.auth.api.IBindCallback
import tv.athena.auth.api.IBindThirdTokenCallback
import tv.athena.auth.api.IUserInfoCallBack
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.thirdparty.api.ThirdPartyProduct

/**
 * Each overload pair differs only by dynCode, the name Event.VerifyBean gives the code typed into
 * DialogActivity. The shorter forms take none.
 */
interface IAuth {
    /**
     * loginWithSms, requestSmsCode and creditLogin return nothing and take no callback, unlike
     * loginWithPassword, which returns an Int.
     */
    fun loginWithSms(codeType: Int, phoneNum: String, smsCode: String, dynCode: String, otp: String)
    fun requestSmsCode(codeType: Int, phoneNum: String)
    fun creditLogin(uid: Long, credit: String)
    fun getOTP(targetAppId: String): String
    fun updateUser(uid: Long, nickName: String, headerUrl: String, flag: Boolean)
    fun setEventListener(listener: IAuthListener, needLogCallback: Boolean)
    fun removeEventListener(listener: IAuthListener)
    /**
     * The return type is nullable, so a caller must handle getting no listener back.
     */
    fun getAuthListener(): IAuthListener?
    fun onAuthSuccess(account: Account, isInterceptor: Boolean)
    fun logout()

    /**
     * thirdLogin takes the token directly and returns an Int. loginThirdParty instead takes an
     * activity and a ThirdPartyProduct and returns nothing.
     */
    fun thirdLogin(channel: String, token: String, tokenType: Int, openid: String, authUrl: String, extInfo: String): Int
    /**
     * Both bind calls report through IBindThirdTokenCallback. unbindThirdParty takes no callback
     * and returns nothing.
     */
    fun bindThirdToken(channel: String, token: String, tokenType: Int, openId: String, uid: String, optToken: String,
                       authUrl: String, extInfo: String, bindCallback: IBindThirdTokenCallback)
    fun loginThirdParty(activity: AeFragmentActivity, product: ThirdPartyProduct, extInfo: String)
    fun bindThirdParty(activity: AeFragmentActivity, product: ThirdPartyProduct, extInfo: String, bindCallback: IBindThirdTokenCallback)
    fun unbindThirdParty(activity: AeFragmentActivity, product: ThirdPartyProduct, appId: String, deviceId: String,
                         otpTicket: String, region: String)
    /**
     * countryCode is passed as an Int separate from phoneNum, and the result comes through
     * IBindCallback.
     */
    fun bindPhone(countryCode: Int, phoneNum: String, smsCode: String, bindCallback: IBindCallback)

    /**
     * requestEmailCode only takes a callback, while verifyEmailCode takes one and also returns an
     * Int.
     */
    fun requestEmailCode(email: String, useType: Int, emailCodeCallback: IAuthCallBack)
    fun requestEmailCode(email: String, useType: Int, dynCode: String, emailCodeCallback: IAuthCallBack)
    fun verifyEmailCode(email: String, verifyCode: String, useType: Int, callback: IAuthCallBack): Int
    fun verifyEmailCode(email: String, verifyCode: String, useType: Int, dynCode: String, callback: IAuthCallBack): Int
    /**
     * The registration result arrives as a uid and an isNewUser flag through IUserInfoCallBack.
     */
    fun registerByVerifyCode(account: String, verifyCode: String, password: String, authInfoCallback: IUserInfoCallBack)
    fun registerByVerifyCode(account: String, verifyCode: String, password: String, dynCode: String, authInfoCallback: IUserInfoCallBack)
    /**
     * loginWithPassword and modifyPwdByVerifyCode both return an Int. modifyPwdByVerifyCode also
     * takes an IAuthCallBack.
     */
    fun loginWithPassword(account: String, password: String): Int
    fun loginWithPassword(account: String, password: String, dynCode: String): Int
    fun modifyPwdByVerifyCode(account: String, verifyCode: String, password: String, modifyPwdCallback: IAuthCallBack): Int
    fun modifyPwdByVerifyCode(account: String, verifyCode: String, password: String, dynCode: String, modifyPwdCallback: IAuthCallBack): Int
}
