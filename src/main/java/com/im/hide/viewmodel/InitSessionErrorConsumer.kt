/*
 * Handles errors from app-session initialization by logging them under the ChatActivityViewModel
 * tag. It does not rethrow, so an RxJava subscription can use it as its error handler.
 */
package com.im.hide.viewmodel

import com.dorvarex.callme.framework.log.LogHelper
import io.reactivex.functions.Consumer

object InitSessionErrorConsumer: Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        logInitError(t)
    }

    private fun logInitError(t: Throwable?) {
        LogHelper.logWithoutThrowable("ChatActivityViewModel", "initForAppSession occur error = $t")
    }
}
