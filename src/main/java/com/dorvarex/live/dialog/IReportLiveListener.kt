package com.dorvarex.live.dialog

/**
 * The reasons offered by ReportDialog, and its cancel button.
 */
interface IReportLiveListener {
    fun harassment()

    fun pornFraud()

    fun politically()

    fun incorrectInfo()

    fun cancel()
}
