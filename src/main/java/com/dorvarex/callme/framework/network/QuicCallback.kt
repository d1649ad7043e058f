/*
 * Lets one thread wait for a request that runs on another. finish stores the response or
 * IOException and releases the latch. waitForDone blocks until then, then rethrows the error or
 * returns the response.
 */
package com.dorvarex.callme.framework.network

import java.io.IOException
import java.util.concurrent.CountDownLatch
import okhttp3.Interceptor
import okhttp3.Response

/** Receives the outcome of one QUIC request; waitForDone hands it to the interceptor. */
class QuicCallback(val chain: Interceptor.Chain) {
    private val done = CountDownLatch(1)
    private var response: Response? = null
    private var error: IOException? = null

    fun finish(call: () -> Response) {
        try {
            response = call()
        } catch (e: IOException) {
            error = e
        } finally {
            done.countDown()
        }
    }

    fun waitForDone(): Response {
        done.await()
        error?.let { throw it }
        return response!!
    }
}
