/*
 * Snackbar holder that shows a single alert string: onCreateView inflates the alert layout without
 * a parent, and update casts its data to String and writes it into the alert TextView, so
 * non-String data throws. setType ignores its argument and returns the same holder, so calls can
 * still be chained.
 */
package com.dorvarex.callme.login.snackbar.holders

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.dorvarex.callme.login.LoginResource
import com.yy.simpleui.snackbar.SnackbarBaseViewHoler

class SnackBarAlertHolder(context: Context) : SnackbarBaseViewHoler<String>(context) {

    override fun initView() {

    }

    override fun update(data: Any) {
        showAlertText(data as String)
    }

    override fun onCreateView(context: Context?): View {
        return LayoutInflater.from(context).inflate(
            LoginResource.layout.login_snackbar_alert, null
        )
    }

    protected fun showAlertText(string: String?) {
        mRootView.findViewById<TextView>(LoginResource.id.alert).text = string
    }

    override fun setType(type: Int): SnackbarBaseViewHoler<String> {
        return this
    }

}
