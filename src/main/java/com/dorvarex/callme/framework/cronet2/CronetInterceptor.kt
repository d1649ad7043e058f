/*
 * Serves an OkHttp request through a Cronet HttpURLConnection and builds the OkHttp Response
 * itself, without calling chain.proceed. proceed copies the headers, streams any request body
 * through a forwarding sink, reads the status and headers into a Response.Builder, and wraps the
 * body stream in a forwarding source. Before each stage, and on every body read or write, it
 * checks whether the call was canceled, disconnecting and throwing IOException if so. A
 * finished-listener on the shared executor turns Cronet's metrics into a CallTiming and reports
 * it, reading the response variable that proceed assigns once headers arrive.
 */
package com.dorvarex.callme.framework.cronet2

import com.dorvarex.callme.framework.http.CallTiming
import com.dorvarex.callme.framework.http.CallTimingListener
import com.dorvarex.callme.framework.util.BasicConfig
import java.io.IOException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import java.util.Date
import java.util.Random
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import okhttp3.Call
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.internal.Util
import okhttp3.internal.http.RealInterceptorChain
import okhttp3.internal.http.RealResponseBody
import okio.Buffer
import okio.BufferedSink
import okio.BufferedSource
import okio.ForwardingSink
import okio.ForwardingSource
import okio.Okio
import org.chromium.custom.net.CronetEngine
import org.chromium.custom.net.NetworkException
import org.chromium.custom.net.RequestFinishedInfo
import org.chromium.custom.net.urlconnection.CronetHttpURLConnection
import tv.athena.klog.api.KLog
import tv.athena.util.NetworkUtils

class CronetInterceptor: Interceptor {

    /**
     * One non-daemon thread is shared by every call through this interceptor, so finished-listener
     * callbacks run one at a time.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor(Util.threadFactory("Cronet-Callback", false))
    private val random = Random()

    override fun intercept(chain: Interceptor.Chain): Response {
        return proceed(chain, chain.request())
    }

    fun proceed(chain: Interceptor.Chain, request: Request): Response {

        // The cast throws ClassCastException unless the chain is OkHttp's RealInterceptorChain,
        // which supplies the read timeout and the Call used for cancellation checks.
        val realChain = chain as RealInterceptorChain
        val httpUrl: HttpUrl = request.url()
        val url = httpUrl.toString()
        var response : Response? = null
        val connection = CronetHttpURLConnection(URL(url), CronetManager.getEngine() as CronetEngine)
        // Only the read timeout is carried over from the chain.
        connection.readTimeout = realChain.readTimeoutMillis()
        connection.instanceFollowRedirects = true
        connection.setRequestFinishedListener(object : RequestFinishedInfo.Listener(executor){
            override fun onRequestFinished(requestFinishedInfo: RequestFinishedInfo) {
                val metrics = requestFinishedInfo.metrics
                val time = metrics.totalTimeMs
                // The listener may run before response is set, for example when the call fails
                // before headers arrive; protocol then reports HTTP_1_0 and the response length an
                // empty string. A missing total time counts as 0, and a null exception is reported
                // as the text "null".
                val entity: CallTiming = CallTiming(
                        url,
                        (response?.protocol() ?: Protocol.HTTP_1_0).toString(),
                        timeDiff(metrics.dnsStart, metrics.dnsEnd, (time ?: 0L).toInt()),
                        timeDiff(metrics.sslStart, metrics.sslEnd, (time ?: 0L).toInt()),
                        timeDiff(metrics.connectStart, metrics.connectEnd, (time ?: 0L).toInt()),
                        timeDiff(metrics.requestStart, metrics.requestEnd, (time ?: 0L).toInt()),
                        timeDiff(metrics.pushStart, metrics.pushEnd, (time ?: 0L).toInt()),
                        time?:0L,
                        metrics.sentByteCount?:0L,
                        metrics.receivedByteCount?:0L,
                        resultCode(requestFinishedInfo, realChain.call()),
                        requestFinishedInfo.exception.toString(),
                        response?.header("content-length")?:"",
                        realChain.request().header("content-length")?:""
                )
                CallTimingListener.reportStatistics(entity)
            }
        })

        // Taken before headers and body are sent, and later used as sentRequestAtMillis.
        val queuingStartTime = System.currentTimeMillis()
        //request headers
        for (name in request.headers().names()) {
            // names() yields each name once and header(name) returns its last value, so a repeated
            // header is sent with only that value.
            connection.addRequestProperty(name, request.header(name))
        }
        //call canceled
        realChain.call().abortIfCanceled(connection)
        //request method
        connection.setRequestMethod(request.method())

        //handle body
        val requestBody: RequestBody? = request.body()
        val doOutput = requestBody != null
        connection.setDoOutput(doOutput)
        if (requestBody != null) {
            // An explicit Content-Type header wins over the body's media type.
            if (requestBody.contentType() != null && request.header("Content-Type") == null) {
                connection.addRequestProperty("Content-Type", requestBody.contentType()!!.toString())
            }
            val contentLength = requestBody.contentLength()
            // A length of -1 means unknown, so the body is sent in 8192-byte chunks; otherwise the
            // exact length is declared up front.
            if (contentLength<0) {
                connection.setChunkedStreamingMode(8192)
            } else {
                connection.setFixedLengthStreamingMode(contentLength)
            }
            KLog.info("CronetQuic","Upload Request Body Size: $contentLength")
            val outputStream = connection.getOutputStream()
            val requestBodyOut: BufferedSink = Okio.buffer(object: ForwardingSink(Okio.sink(outputStream)){
                override fun write(source: Buffer, byteCount: Long) {
                    // Checked on every write, so canceling mid-upload stops the stream.
                    realChain.call().abortIfCanceled(connection)
                    super.write(source, byteCount)
                }
            })
            try {
                requestBody.writeTo(requestBodyOut)
                requestBodyOut.flush()
                requestBodyOut.close()
            } catch (ce: IOException) {
                // On a failed upload the stream is closed and the connection disconnected before
                // the exception propagates.
                Util.closeQuietly(outputStream)
                connection.disconnect()
                throw ce
            }
        }
        //call canceled
        realChain.call().abortIfCanceled(connection)
        //connect server and receive headers
        val builder: Response.Builder = try {
            connection.connect()
            // Blocks until the status line and headers are received.
            val code = connection.getResponseCode()
            val protocol: String = connection.getNegotiatedProtocol()
            Response.Builder()
                    .code(code)
                    .message(connection.getResponseMessage())
                    .protocol(parseProtocol(protocol))
                    .let { builder ->
                        connection.getHeaderFields()
                                .filterValues { it.isNotEmpty() }
                                .forEach {
                                    // Only the first value of each header name is kept, and names
                                    // with no values are skipped.
                                    builder.addHeader(it.key, it.value[0])
                                }
                        builder
                    }
        } catch (ce: IOException) {
            connection.disconnect()
            throw ce
        }

        //call canceled
        realChain.call().abortIfCanceled(connection)
        // From here on, the finished-listener can read the real protocol and Content-Length.
        response = builder
                .request(request)
                .sentRequestAtMillis(queuingStartTime)
                .receivedResponseAtMillis(System.currentTimeMillis())
                .build()

        // A missing Content-Length becomes -1, which marks the body length as unknown.
        val contentLength = response.header("Content-Length", "-1")?.toLong()?:-1.toLong()
        // Statuses of 400 and above read their body from the error stream.
        val responseBodyInput =
                if (response.code() >= 400) connection.getErrorStream() else connection.getInputStream()

        //read response body
        val bodyOut: BufferedSource = Okio.buffer(object: ForwardingSource(Okio.source(responseBodyInput)){
            override fun read(sink: Buffer, byteCount: Long): Long {
                return try {
                    realChain.call().abortIfCanceled(connection)
                    super.read(sink, byteCount)
                } catch (ce: IOException) {
                    // A read failure, including cancellation, disconnects before rethrowing; the
                    // caller still has to close the body.
                    connection.disconnect()
                    throw ce
                }
            }
        })
        response = response.newBuilder().body(
                RealResponseBody(response.header("Content-Type"),
                        contentLength,
                        bodyOut)).build()

        //call canceled
        realChain.call().abortIfCanceled(connection)
        return response
    }

    private fun Call.abortIfCanceled(connection: HttpURLConnection){
        if(this.isCanceled()) {
            connection.disconnect()
            throw IOException("Canceled")
        }
    }

    private fun parseProtocol(protocol: String): Protocol {
        // The checks run in order, so "h2-quic" maps to QUIC and a string such as "http/1.1" falls
        // through to HTTP_1_0; only the exact text "unknown" gives HTTP_1_1.
        return if (protocol == "unknown") {
            Protocol.HTTP_1_1
        } else if (protocol.contains("quic")) {
            Protocol.QUIC
        } else if (protocol.contains("h2")) {
            Protocol.HTTP_2
        } else if (protocol.contains("spdy")) {
            Protocol.SPDY_3
        } else {
            Protocol.HTTP_1_0
        }
    }

    // Falls back to the total time when only one of the two timestamps is known
    private fun timeDiff(startTs: Date?, endTs: Date?, totalTime: Int): Int {
        if ((endTs == null && startTs != null) || (endTs != null && startTs == null)) {
            return totalTime
        }
        // With both times null the result is 0. Otherwise start 1000 and end 1250 give 250 in
        // either order, and a gap too large for Int that turns negative on toInt is clamped to 0.
        return Math.max(0, Math.abs((endTs?.time ?: 0L) - (startTs?.time ?: 0L)).toInt())
    }

    private fun resultCode(info: RequestFinishedInfo, call: Call): Int {
        val exception = info.exception
        // The initial value is always replaced by one of the branches below.
        var retCode = -100
        // Cancellation takes precedence over any exception or status, giving -1.
        if (call.isCanceled()) {
            retCode = -1
        } else if (exception != null) {
            retCode =
                    if (exception is NetworkException) {
                        // A Cronet error code of 3 with the network available gives -103; without
                        // network, every such error gives -100.
                        if(NetworkUtils.isNetworkAvailable(BasicConfig.instance.requireAppContext())){-100 - exception.errorCode}
                        else -100
                    } else {
                        // Any other exception gives -2 for a socket timeout and -3 otherwise.
                        if (exception is SocketTimeoutException) -2 else -3
                    }
        } else if (info.responseInfo != null) {
            val responseCode = info.responseInfo!!.httpStatusCode
            // Any 2xx status is reported as 200 and other statuses as they are, for example 404;
            // with no exception and no response info the result is 0.
            retCode = if (responseCode in 200..299) 200 else responseCode
        } else {
            retCode = 0
        }

        return retCode
    }

    companion object
}
