/*
 * Snackbar holder for login failure feedback whose inflated layout has a tip text and a feedback
 * view. update casts its data to String and writes it into the tip TextView. setType maps code -1
 * to the login-failure string and -2 to the verification-code-error string, passing each to the
 * inherited setData; any other code changes nothing. setType returns the holder itself so calls
 * chain.
 */
package com.dorvarex.callme.login.snackbar.holders

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.dorvarex.callme.login.LoginResource
import com.yy.simpleui.snackbar.SnackbarBaseViewHoler

class SnackBarLoginFeedbackHolder(context: Context) : SnackbarBaseViewHoler<String>(context) {

    override fun update(data: Any) {
        showTipText(data as String)
    }

    override fun initView() {
        mRootView.findViewById<TextView>(LoginResource.id.tv_feedback).setOnClickListener { }
    }

    override fun onCreateView(context: Context?): View {
        return LayoutInflater.from(context).inflate(
            LoginResource.layout.login_snackbar_feedback, null
        )
    }

    protected fun showTipText(string: String?) {
        mRootView.findViewById<TextView>(LoginResource.id.tv_tip).text = string
    }

    override fun setType(type: Int): SnackbarBaseViewHoler<String> {
        when (type) {
            -1 -> {
                setData(mContext.resources.getString(LoginResource.string.login_tip_fail))
            }
            -2 -> {
                setData(mContext.resources.getString(LoginResource.string.login_tip_verifycode_error))
            }
        }
        return this
    }

}
