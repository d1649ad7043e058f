/*
 * A blocking tip dialog with two buttons. Cancel only dismisses it; OK dismisses it and then opens
 * the personal edit page through IPersonalPageService, if that service is available.
 */
package com.dorvarex.hostclient.home

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dorvarex.callme.framework.widget.dialog.BaseDialog
import com.dorvarex.callme.personal.api.IPersonalPageService
import com.dorvarex.hostclient.R
import kotlinx.android.synthetic.main.dialog_perfect_info_tip.*
import tv.athena.core.axis.ServiceAxis

class PerfectInfoTipDialog : BaseDialog() {

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The back key and taps outside the dialog do not close it, so only the two buttons can.
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_perfect_info_tip, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        cancelBtn.setOnClickListener {
            dismiss()
        }
        okBtn.setOnClickListener {
            dismiss()
            ServiceAxis.getService(IPersonalPageService::class.java)?.toPersonalEditPage(context!!)
        }
    }

    override fun onResume() {
        // The window background is made transparent so that only the layout's own shapes show.
        // This is reapplied every time the dialog resumes.
        dialog?.window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        super.onResume()
    }

    override fun getLogTag(): String = "PerfectInfoTipDialog"
}
