/*
 * Facade over Cronet: getInstance exposes the engine from CronetManager. Each QuicRequest, when
 * started, runs its request through CronetInterceptor on the calling thread and passes the outcome
 * to its QuicCallback.
 */
package com.dorvarex.callme.framework.network

import com.dorvarex.callme.framework.cronet2.CronetInterceptor
import com.dorvarex.callme.framework.cronet2.CronetManager
import okhttp3.Request

/** The QUIC engine behind QuicInterceptor: Cronet's engine (null until built), run through CronetInterceptor. */
object QuicEngine {
    private val executor = CronetInterceptor()

    @JvmStatic
    fun getInstance(): Any? = CronetManager.getEngine()

    @JvmStatic
    fun newRequest(request: Request, callback: QuicCallback): QuicRequest = QuicRequest(request, callback)

    class QuicRequest(private val request: Request, private val callback: QuicCallback) {
        fun start() = callback.finish { executor.proceed(callback.chain, request) }
    }
}
