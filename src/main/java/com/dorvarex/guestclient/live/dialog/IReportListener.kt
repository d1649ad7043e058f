package com.dorvarex.guestclient.live.dialog

/** The three ways out of ReportTipDialog. */
interface IReportListener {
    fun pornFraud()
    fun incorrectInfo()
    fun cancel()
}
