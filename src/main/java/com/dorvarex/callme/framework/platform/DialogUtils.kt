package com.dorvarex.callme.framework.platform

import android.app.Activity
import android.app.Dialog
import android.content.ContextWrapper
import android.view.WindowManager

/**
 * Shows dialogs only while their activity is alive and dismisses them whenever showing, so
 * no window leaks or BadTokenException follow.
 */
object DialogUtils {

    private fun ownerAlive(dialog: Dialog): Boolean {
        var context = dialog.context
        while (context is ContextWrapper && context !is Activity) {
            context = context.baseContext
        }
        return context !is Activity || ActivityUtils.isActivityValid(context)
    }

    @JvmStatic
    fun showDialog(dialog: Dialog?) {
        if (dialog != null && !dialog.isShowing && ownerAlive(dialog)) {
            dialog.show()
        }
    }

    @JvmStatic
    fun show(dialog: Dialog?) = showDialog(dialog)

    @JvmStatic
    fun dismissDialog(dialog: Dialog?) {
        if (dialog != null && dialog.isShowing) {
            dialog.dismiss()
        }
    }

    @JvmStatic
    fun dismiss(dialog: Dialog?) = dismissDialog(dialog)

    /** The dialog window spans the screen width, so touches across the row reach it. */
    @JvmStatic
    fun adjustDialog(dialog: Dialog?) {
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    @JvmStatic
    fun enlargeTouchArea(dialog: Dialog?) = adjustDialog(dialog)
}
