/*
 * A report-choice dialog that the user cannot dismiss by tapping outside. Each of its three
 * options dismisses the dialog first and then calls the matching IReportListener method. The back
 * key counts as cancel.
 */
package com.dorvarex.guestclient.live.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.KeyEvent
import android.widget.TextView
import com.dorvarex.callme.commonresource.dialog.BaseDialog
import com.dorvarex.guestclient.R

class ReportTipDialog : BaseDialog, DialogInterface.OnKeyListener {

    /**
     * Set only by the constructor; when it is null, each option just dismisses the dialog.
     */
    var listener: IReportListener? = null
        private set

    constructor(context: Context, listener: IReportListener?) : super(context, 0) {
        this.listener = listener
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_report_tip
    }

    override fun setupViews() {
        findViewById<TextView>(R.id.tv_porn).setOnClickListener {
            dismiss()
            listener?.pornFraud()
        }

        findViewById<TextView>(R.id.tv_incorrect)?.setOnClickListener {
            dismiss()
            listener?.incorrectInfo()
        }

        findViewById<TextView>(R.id.tv_cancel)?.setOnClickListener {
            dismiss()
            listener?.cancel()
        }
        // With cancelable off, onKey is the only way back closes the dialog, and it also reports
        // cancel.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        setOnKeyListener(this)
    }

    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        // Only the down event is handled and consumed; the up event returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_DOWN) {
            dismiss()
            listener?.cancel()
            return true
        }
        return false
    }

}
