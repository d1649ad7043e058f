/*
 * Builds a centred, full-width dialog with a transparent background and an 80% dim behind it. It
 * inflates the given layout resource as the content and shows the dialog before returning it.
 * AlertCallback is declared alongside for callers that report whether the left choice was clicked.
 */
package com.dorvarex.callme.framework.util

import android.app.AlertDialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import com.dorvarex.callme.framework.platform.DialogUtils

object DialogCommentUtils {

    /**
     *提示框样式
     */
    fun createDialog(context: Context?, contentView: Int): AlertDialog {
        val mdialog = AlertDialog.Builder(context).create()
        val window = mdialog.window
        if (null != window) {
            // A fully transparent colour, so only the inflated layout's own background is visible.
            window.setBackgroundDrawable(ColorDrawable(0x00000000))
            window.setGravity(Gravity.CENTER)
            // The width matches the screen and the height wraps the content.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            val layoutParams = window.attributes
            // This dim level only takes effect because FLAG_DIM_BEHIND is added below.
            layoutParams.dimAmount = 0.8f
            window.attributes = layoutParams
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }

        mdialog.setCanceledOnTouchOutside(true)
        val view = LayoutInflater.from(context).inflate(contentView, null)
        // Zero spacing on every side, so the layout fills the dialog window.
        mdialog.setView(view, 0, 0, 0, 0)
        DialogUtils.adjustDialog(mdialog)
        // Shown here, so its callers find the content's views at once.
        mdialog.show()
        return mdialog
    }

    interface AlertCallback {
        fun onClick(isLeft: Boolean)
    }
}
