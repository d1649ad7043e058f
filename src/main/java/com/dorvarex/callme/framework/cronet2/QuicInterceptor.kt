/*
 * Decides for each OkHttp request whether it goes through the Cronet engine or continues down the
 * normal interceptor chain. A request uses Cronet only when its URL has quic=true and the
 * preference switch for its kind is on; UrlUtil.isVideoUrl decides between video and image.
 * proceedWithCronet falls back to the chain when CronetManager has no engine yet. Otherwise it
 * passes the request to one CronetInterceptor shared by all instances and tracks consecutive
 * IOExceptions.
 */
package com.dorvarex.callme.framework.cronet2

import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.util.MultiProcessSharedPref
import com.dorvarex.callme.framework.util.UrlUtil
import java.io.IOException
import java.net.InetAddress
import java.util.concurrent.atomic.AtomicInteger
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.http.RealInterceptorChain
import tv.athena.klog.api.KLog

class QuicInterceptor: Interceptor {

    /**
     * Counts consecutive Cronet failures and is reset to zero after each success.
     */
    private val failureCount = AtomicInteger(0)
    private var resolvedAddresses: MutableList<InetAddress> = ArrayList()
    private val hosts: MutableList<String> = ArrayList()
    /**
     * Both switches are read once, when the instance is built, so later preference changes don't
     * reach an existing interceptor.
     */
    private val imgQuicEnabled = MultiProcessSharedPref.getInstance().getBoolean("img_quic_switch", false)
    private val videoQuicEnabled = MultiProcessSharedPref.getInstance().getBoolean("video_quic_switch", false)

    override fun intercept(chain: Interceptor.Chain): Response {
        // This cast throws ClassCastException if the chain has any other implementation.
        return interceptWithQuic(chain as RealInterceptorChain)
    }

    private fun interceptWithQuic(chain: RealInterceptorChain): Response {
        val url = chain.request().url()
        val isVideo = UrlUtil.isVideoUrl(url.url())
        val quicTag = url.queryParameter("quic")
        // toBoolean is true only for "true" in any letter case; "1", "yes" or a missing parameter
        // give false.
        val quicEnabled = quicTag?.toBoolean() ?: false
        LogHelper.logWarning("CronetQuic", "transformUrl url = $url,quic = $quicEnabled，imgCronet=$imgQuicEnabled,videoCronet=$videoQuicEnabled")
        if (quicEnabled) {
            // For example, a video URL with quic=true but the video switch off goes down the plain
            // chain.
            if (isVideo && videoQuicEnabled || !isVideo && imgQuicEnabled) {
                return proceedWithCronet(url, chain, chain.request())
            } else {
                return chain.proceed(chain.request())
            }
        } else {
            return chain.proceed(chain.request())
        }
    }

    private fun proceedWithCronet(url: HttpUrl, chain: RealInterceptorChain, request: Request): Response {
        // The only caller passes the request's own URL, so this normally takes the else branch and
        // builds a copy of the request.
        val cronetRequest = if (url != request.url()) {
            request.newBuilder().url(url).build()
        } else {
            request.newBuilder().build()
        }
        LogHelper.logWarning("CronetQuic", "transformProtocol,CronetEngineMgr.cronetEngine()=${CronetManager.getEngine()},url = $url")
        // Until CronetManager's background build finishes, requests fall back to the plain chain.
        if (CronetManager.getEngine() == null) {
            return chain.proceed(cronetRequest)
        } else {
            try {
                val response = executor.proceed(chain, cronetRequest)
                failureCount.set(0)
                return response
            } catch (e: IOException) {
                // The count is only logged; the exception is rethrown, so the caller still sees
                // the failure.
                failureCount.getAndIncrement()
                val value = failureCount.toString()
                val car = chain.call()
                KLog.info("HttpCoreResolver", "cronet failed! " + value + " Forbidden Quic, " + car.isCanceled() + "  $e")
                throw e
            }
        }
    }

    companion object {
        /**
         * One CronetInterceptor is shared by every QuicInterceptor instance.
         */
        private val executor: CronetInterceptor = CronetInterceptor()
    }
}
