/*
 * Failure callback for a gift extra update that logs the IM error, which may be null, as a
 * warning.
 */
package com.im.hide.ui

import com.dorvarex.callme.framework.log.FrameworkLog

internal object GiftExtraFailureCallback : (com.hummer.im.Error?) -> Unit {
    override fun invoke(error : com.hummer.im.Error?) {
        FrameworkLog.logWarning("ChatActivity", "update GiftExtra Failed: $error")
    }
}
