package com.dorvarex.callme.commonresource.dialog

import android.app.Activity
import android.app.AlertDialog
import com.dorvarex.callme.commonresource.R

/** The two answers of the tip that offers the web (H5) payment after Play payments went wrong. */
interface IH5PayDlgClickListener {
    fun goNow()
    fun close()
}

/** Tells the user why (contentRes) and offers the web payment: "go now" or close. */
object H5PayTipsDialog {

    @JvmStatic
    fun show(activity: Activity, contentRes: Int, listener: IH5PayDlgClickListener): AlertDialog =
        AlertDialog.Builder(activity)
            .setMessage(contentRes)
            .setPositiveButton(R.string.h5_pay_tip_go_now) { _, _ -> listener.goNow() }
            .setNegativeButton(R.string.cancel) { _, _ -> listener.close() }
            .setCancelable(false)
            .show()
}
