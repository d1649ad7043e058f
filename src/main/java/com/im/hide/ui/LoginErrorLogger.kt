/*
 * Rx error consumer that logs any error from observing IM login events as a warning, without
 * rethrowing or retrying.
 */
package com.im.hide.ui

import com.dorvarex.callme.framework.log.FrameworkLog
import io.reactivex.functions.Consumer

internal object LoginErrorLogger : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        FrameworkLog.logWarning("ChatActivity", "startAfterHMROpened observe IMLoginEvent error: $error")
    }
}
