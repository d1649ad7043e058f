/*
 * Decides whether a failed IM open is retried. retry passes a count that starts at 1, so counts 1
 * and 2 retry and 3 stops, giving three attempts in total.
 */
package com.im.hide

import com.dorvarex.callme.framework.FrameworkLog.LogHelper
import io.reactivex.functions.BiPredicate

class RetryPredicate : BiPredicate<Int, Throwable> {
    fun shouldRetry(times: Int, throwable: Throwable): Boolean {
        LogHelper.logWithoutThrowable(
            IMImpl.TAG,
            "openWithRetry#onIMOpenFailed, times = $times, maxRetry = $MAX_RETRY_TIME, Throwable = $throwable"
        )
        return times < MAX_RETRY_TIME.toLong()
    }

    @Throws(Exception::class)
    override fun test(times: Int, throwable: Throwable): Boolean {
        return shouldRetry(times, throwable)
    }

    companion object {
        private const val MAX_RETRY_TIME = 3

        /**
         * Shared instance used by IMImpl.openIm.
         */
        val instance = RetryPredicate()
    }

}
