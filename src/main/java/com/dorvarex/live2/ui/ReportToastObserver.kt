package com.dorvarex.live2.ui

import androidx.lifecycle.Observer
import com.dorvarex.live2.ResourceIds
import tv.athena.util.ToastUtils

/** Tells the result of a report: sent, or not sent for the network. */
object ReportToastObserver : Observer<Boolean> {
    override fun onChanged(t: Boolean) {
        showReportResult(t)
    }

    fun showReportResult(result: Boolean) {
        if (result) {
            ToastUtils.ToastUtil.show(ResourceIds.string.commonresource_live_report_toast)
        } else {
            ToastUtils.ToastUtil.show(ResourceIds.string.network_error_tip)
        }
    }
}
