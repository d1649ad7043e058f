/*
 * Holds three snackbar view holders for one context, each created lazily on first access, so no
 * holder is built until it is first read; the anchor view is kept alongside them.
 */
package com.dorvarex.callme.login.snackbar

import android.content.Context
import android.view.View
import com.dorvarex.callme.login.snackbar.holders.SnackBarAlertHolder
import com.dorvarex.callme.login.snackbar.holders.SnackBarLoginFeedbackHolder
import com.dorvarex.callme.login.snackbar.holders.SnackBarLoginTextViewHolder

class SnackBarLoginManager(private val mContext: Context, private val anchor: View) {

    private val tipHolder: SnackBarLoginTextViewHolder by lazy {
        SnackBarLoginTextViewHolder(mContext)
    }

    private val feebackHolder: SnackBarLoginFeedbackHolder by lazy {
        SnackBarLoginFeedbackHolder(mContext)
    }

    private val alertHolder: SnackBarAlertHolder by lazy {
        SnackBarAlertHolder(mContext)
    }

}
