/*
 * Declares the login service contract: setup, logout, anchor and apply status queries, login-type
 * checks, third-party binding, and ways to open the full, SMS or result-returning login screens.
 * Anchor status comes back through AnchorStatusCallback, whose success value is limited to
 * @ApplyConstants values, and binding state comes back through IsBindAccountCallback.
 */
package com.dorvarex.callme.login

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable

interface ILoginService {

    fun init(appId: Long)
    fun logOut()
    fun queryAnchorStatus(application: Application, callback: AnchorStatusCallback)

    fun hostQueryApplyStatus()
    fun hostQueryApplyStatusWithLogin()

    fun registerMessage(application: Application)
    fun hostUpdateSelfUserInfo(uid: Long)
    /**
     * 登陆相关
     */
    fun isLoginGoogle(): Boolean
    fun isBusLogin(): Boolean
    fun isSmsLogin(): Boolean

    interface UserInfoCallback<T> {
        fun onSuccess(info: T)
        fun onFailure(errorCode: Int, desc: String)
    }

    interface AnchorStatusCallback {
        fun onSuccess(@ApplyConstants status: Int)
        fun onFailure(errorCode: Int, desc: String)
    }

    /**
     * 获取绑定第三方账号信息
     * @param callback 回调是否有绑定账号
     */
    fun isBindThirdLogin(callback: IsBindAccountCallback)

    // 弹出绑定第三方
    fun showBindGoogleDialog(activity: FragmentActivity?)
    // 检查是否需要绑定第三方账号
    fun checkShowBindGoogle(count: Int?): Observable<Boolean>

    /**
     * KickOutHandler calls this with a null intent, from = 2 and clearTask true after a kick-out.
     */
    fun toClientLoginActivity(context: Context, intent: Intent?, from: Int, clearTask: Boolean)

    fun toClientSmsLoginActivity(context: Context, clearTask: Boolean = false, extraIntent: Intent? = null)

    fun toSmsLoginActivity(context: Context)

    fun guestQueryBindOrToLoginHiido(intent: Intent?)

    /**
     * Logs the last account back in with its saved credential, or opens the login screen when
     * there is none.
     */
    fun loginByUid(context: Context, clearTask: Boolean)


    /**
     * 以startActivityForResult方式拉起登录页
     */
    fun toClientLoginActivityForResult(context: Context, intent: Intent?, from: Int, clearTask: Boolean = false, requestCode: Int)
    /**
     * requestCode has no default and follows the defaulted clearTask, so a caller that skips
     * clearTask must pass requestCode by name.
     */
    fun toClientSmsLoginActivityForResult(context: Context, clearTask: Boolean = false, requestCode: Int, extraIntent: Intent? = null)

    companion object

}
