/*
 * Reports statistics event 10729 with the value "0001" each time it is invoked.
 */
package com.im.hide.ui

import com.im.hide.utils.EventStatistics

internal object UseCoinDialogCallback : () -> Unit {
    override fun invoke() {
        EventStatistics.reportEventValue(10729, "0001", null)
    }
}
