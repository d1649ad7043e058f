/*
 * Routes OkHttp requests whose URL carries quic=true through QuicEngine when an engine exists, and
 * passes every other request along the normal chain.
 */
package com.dorvarex.callme.framework.network

import com.dorvarex.callme.framework.log.LogHelper
import okhttp3.Interceptor
import okhttp3.Response

class QuicInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // Only a value equal to "true", ignoring case, enables QUIC; a missing or different value
        // means false.
        val openQuic = chain.request().url().queryParameter("quic")?.toBoolean() ?: false
        LogHelper.logWarning("FastNet", "intercept quic = $openQuic,url = ${chain.request().url()}")
        return if (openQuic && QuicEngine.getInstance() != null) {
            interceptWithQuic(chain)
        } else {
            val request = chain.request()
            chain.proceed(request)
        }
    }

    private fun interceptWithQuic(chain: Interceptor.Chain): Response {
        val quicCallback = QuicCallback(chain)
        val request = chain.request()
        QuicEngine.newRequest(request, quicCallback).start()
        return quicCallback.waitForDone()
    }

}
