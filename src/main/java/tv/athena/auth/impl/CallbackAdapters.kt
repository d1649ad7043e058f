// Stand-in for the maker's auth SDK callback adapters (not served by any registry).
package tv.athena.auth.impl

import com.yy.platform.loginlite.IBaseCallBack
import tv.athena.auth.api.IAuthCallBack

/** Hands a loginlite result on to the app's callback unchanged. */
open class BaseCallbackAdapter(private val callback: IAuthCallBack) : IBaseCallBack {
    override fun onSuccess(requestId: Int) {
        callback.onSuccess(requestId)
    }

    override fun onFail(requestId: Int, codeType: Int, resCode: Int, resDesc: String?) {
        callback.onFail(requestId, codeType, resCode, resDesc ?: "")
    }
}

class EmailCodeCallbackAdapter(callback: IAuthCallBack) : BaseCallbackAdapter(callback)

class VerifyEmailCodeCallbackAdapter(callback: IAuthCallBack) : BaseCallbackAdapter(callback)

class ModifyPwdCallbackAdapter(callback: IAuthCallBack) : BaseCallbackAdapter(callback)
