// Stand-in for the maker's auth SDK login listener (not served by any registry).
package tv.athena.auth.api

interface IAuthListener {
    fun onLoginSuccess(info: Account)
    fun onLoginInterceptor(account: Account)
    fun onLoginFailed(result: AuthFailResult)
    fun onRequestVerificationCodeRes(result: AuthFailResult)
    fun onLoginCancel()
}

/**
 * Only this subtype has onLoginNextVerify, so a plain IAuthListener has no method that can receive
 * a next-verify step.
 */
interface IAuthWithVerifyListener : IAuthListener {
    fun onLoginNextVerify(info: NextVerifyInfo)
}

data class NextVerifyInfo(val code: Int, val dynVer: String, val description: String)

/**
 * IBindThirdTokenCallback and IBindCallback declare identical methods yet are separate types, so
 * one object serves both only by implementing both.
 */
interface IBindThirdTokenCallback {
    fun onBindSuccess()
    fun onBindFailed(result: AuthFailResult)
}

interface IBindCallback {
    fun onBindSuccess()
    fun onBindFailed(result: AuthFailResult)
}

interface IAuthCallBack {
    fun onSuccess(requestId: Int)
    fun onFail(requestId: Int, codeType: Int, resCode: Int, resDesc: String)
}

interface IUserInfoCallBack {
    fun onSuccess(requestId: Int, uid: Long, isNewUser: Boolean)
    fun onFail(requestId: Int, codeType: Int, resCode: Int, resDesc: String)
}
