/*
 * Handles an error that reaches the end of the IM open chain: it logs the error and publishes a
 * failed IMLoginEvent, so listeners still receive a result.
 */
package com.im.hide

import com.dorvarex.callme.framework.FrameworkLog.LogHelper
import com.dorvarex.callme.framework.rxbus.RxBus
import com.im.hide.event.IMLoginEvent
import io.reactivex.functions.Consumer

class LoginErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        onLoginError(e)
    }

    private fun onLoginError(e: Throwable) {
        LogHelper.logWithoutThrowable(
            IMImpl.TAG,
            "openWithRetry#IM open failed, ex = $e"
        )
        e.printStackTrace()
        // Publish the event.
        RxBus.getDefault().publish(IMLoginEvent(false))
    }

    companion object {
        /**
         * Shared instance passed to subscribe by IMImpl.openIm.
         */
        val instance = LoginErrorConsumer()
    }
}
