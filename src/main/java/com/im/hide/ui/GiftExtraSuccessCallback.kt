/*
 * Success callback for a gift extra update that only writes a warning-level log line.
 */
package com.im.hide.ui

import com.dorvarex.callme.framework.log.FrameworkLog

internal object GiftExtraSuccessCallback : () -> Unit {
    override fun invoke() {
        FrameworkLog.logWarning("ChatActivity", "update GiftExtra Success")
    }
}
