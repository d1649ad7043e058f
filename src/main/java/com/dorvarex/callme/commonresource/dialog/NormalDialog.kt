/*
 * A two-button message dialog. A Builder holds the texts, cancelability and listeners, build()
 * attaches that Builder to a new dialog, and onCreateDialog reads it to make an AlertDialog. A
 * dialog the system recreates has lost its Builder, so onCreate dismisses it.
 */
package com.dorvarex.callme.commonresource.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import com.dorvarex.callme.framework.widget.dialog.BaseDialog

/** A message with a cancel and a confirm button, made by [Builder]. */
class NormalDialog : BaseDialog() {
    /**
     * A dialog made directly, without build(), keeps this default: empty texts, cancelable, no
     * listeners.
     */
    private var builder = Builder()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The Builder, with the caller's texts and listeners, is not saved; a dialog the system
        // recreates has none of them, so it closes.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Cancelability comes from the same builder, so cancelable(false) stops back-press and
        // outside dismissal.
        isCancelable = builder.cancelable
        return AlertDialog.Builder(requireContext())
            .setMessage(builder.message)
            .setNegativeButton(builder.cancelText) { _, _ -> builder.cancelListener?.onCancel() }
            .setPositiveButton(builder.confirmText) { _, _ -> builder.confirmListener?.onConfirm() }
            .create()
    }

    class Builder {
        internal var message: String = ""
        internal var cancelText: String = ""
        internal var confirmText: String = ""
        internal var cancelable = true
        internal var cancelListener: OnCancelListener? = null
        internal var confirmListener: OnConfirmListener? = null

        fun message(message: String) = apply { this.message = message }
        fun cancelText(text: String) = apply { cancelText = text }
        fun confirmText(text: String) = apply { confirmText = text }
        fun cancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }
        fun onCancelListener(listener: OnCancelListener?) = apply { cancelListener = listener }
        fun onConfirmListener(listener: OnConfirmListener?) = apply { confirmListener = listener }

        /**
         * The Builder is attached by reference, so changing it after build() but before the dialog
         * is created still takes effect.
         */
        fun build(): NormalDialog = NormalDialog().also { it.builder = this }

        interface OnCancelListener {
            fun onCancel()
        }

        interface OnConfirmListener {
            fun onConfirm()
        }
    }
}
