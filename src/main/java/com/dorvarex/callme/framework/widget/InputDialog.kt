/*
 * Keeps the settings for a text-input alert dialog: a confirm callback, an input validator, title,
 * hint, content and maximum length. It also defines listeners that act on an AlertDialog whose
 * layout contains the edit_dialog_edit field. Two click handlers decide when the dialog closes,
 * either after a validator check or after running the callback. A dismiss listener hides the soft
 * keyboard, and a runnable shows it on the edit field. The nested classes read the outer
 * instance's private fields directly, so they see values set after they were built.
 */
package com.dorvarex.callme.framework.widget

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import com.dorvarex.callme.framework.ResourceIds
import tv.athena.util.common.KeyboardUtils

class InputDialog {
    private var confirmCallback: (() -> Unit)? = null
    private var inputValidator: ((String) -> Boolean)? = null
    private var title: String = ""
    private var hint: String = ""
    private var content: String = ""
    private var maxLength: Int = Int.MAX_VALUE

    /**
     * Closes the dialog only if a validator exists and accepts the current text. With no
     * validator, or a false result, the dialog stays open.
     */
    private class ValidatedConfirmListener(
            private val dialog: AlertDialog,
            private val inputDialog: InputDialog
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            // The edit text is only looked up when a validator is set
            val accepted = inputDialog.inputValidator?.invoke(
                    dialog.findViewById<EditText>(ResourceIds.id.edit_dialog_edit).text.toString())
            // accepted is a nullable Boolean, so comparing with true treats both null (no
            // validator) and false as a rejection.
            if (accepted == true)
                dialog.dismiss()
        }
    }

    private class ConfirmClickListener(
            private val dialog: AlertDialog,
            private val inputDialog: InputDialog
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            // The callback is optional, but the dialog closes either way.
            inputDialog.confirmCallback?.invoke()
            dialog.dismiss()
        }
    }

    private class KeyboardHideListener(
            private val activity: Activity
    ) : DialogInterface.OnDismissListener {
        /**
         * Runs on every dismissal, including those caused by the click listeners above.
         */
        override fun onDismiss(dialog: DialogInterface?) {
            KeyboardUtils.hideSoftInput(activity)
        }
    }

    private class KeyboardShowTask(
            private val dialog: AlertDialog
    ) : Runnable {
        /**
         * Looks up the edit field only when it runs, so the dialog must already contain
         * edit_dialog_edit at that point.
         */
        override fun run() {
            KeyboardUtils.showSoftInput(dialog.findViewById<EditText>(ResourceIds.id.edit_dialog_edit))
        }
    }

}
