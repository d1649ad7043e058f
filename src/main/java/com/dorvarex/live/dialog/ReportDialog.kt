/*
 * Shows report reasons. Tapping any reason or the cancel option dismisses the dialog first and
 * then calls the matching IReportLiveListener method; with a null listener the dialog only closes.
 */
package com.dorvarex.live.dialog

import android.content.Context
import android.widget.TextView
import com.dorvarex.callme.commonresource.dialog.BaseDialog
import com.dorvarex.live.R

class ReportDialog(
    context: Context,
    val listener: IReportLiveListener?
) : BaseDialog(context, R.style.DialogStyleWithDim) {

    override fun getLayoutId(): Int {
        return R.layout.dialog_live_report_tip
    }

    override fun initViews() {
        findViewById<TextView>(R.id.tv_harassment).setOnClickListener {
            dismiss()
            listener?.harassment()
        }
        findViewById<TextView>(R.id.tv_porn).setOnClickListener {
            dismiss()
            listener?.pornFraud()
        }
        findViewById<TextView>(R.id.tv_politically).setOnClickListener {
            dismiss()
            listener?.politically()
        }
        // Safe calls here mean a layout without tv_incorrect or tv_cancel is skipped instead of
        // crashing. The three lookups above have no such guard.
        findViewById<TextView>(R.id.tv_incorrect)?.setOnClickListener {
            dismiss()
            listener?.incorrectInfo()
        }

        findViewById<TextView>(R.id.tv_cancel)?.setOnClickListener {
            dismiss()
            listener?.cancel()
        }
    }
}
