/*
 * Records when each phase of one OkHttp call happens and reports the phase durations to the hiido
 * statistics service once the call ends or fails. OkHttp creates one listener per call through the
 * nested factory, so every timestamp and response field belongs to a single call and is written as
 * that call's events arrive. Each event stores the current time in milliseconds. callEnd,
 * callFailed and connectFailed all go through reportCall, which turns the stored timestamps into
 * costs and sends both a content record and one return code for each non-zero cost. The static
 * reportStatistics sends the same record built from an already computed CallTiming.
 */
package com.dorvarex.callme.framework.http;

import androidx.annotation.NonNull;

import com.dorvarex.callme.framework.log.LogHelper;
import com.dorvarex.callme.framework.util.UrlHashes;
import com.yy.hiidostatis.api.StatisContent;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import tv.athena.core.axis.ServiceAxis;
import tv.athena.hiido.api.IHiidoService;

public class CallTimingListener extends EventListener {

    /**
     * nanoTime divided by this gives whole milliseconds, so 5_000_123_456 ns becomes 5000 ms;
     * every timestamp below uses this unit.
     */
    private final long nanosPerMilli = 1000000L;

    /**
     * Zero means the event never fired for this call, and reportToHiido relies on that to report 0
     * instead of a negative or meaningless span.
     */
    private long callStart = 0;
    private long dnsStart = 0;
    private long dnsEnd = 0;
    private long connectStart = 0;
    private long secureConnectStart = 0;
    private long secureConnectEnd = 0;
    private long connectEnd = 0;
    private long requestBodyStart = 0;
    private long requestBodyEnd = 0;
    private long callEnd = 0;

    private long receivedBytes = 0;
    private long sentBytes = 0;
    private String protocol = "";
    private String contentLength = "";
    private int responseCode = 0;

    private long requestHeadersStart = 0;
    private long requestHeadersEnd = 0;
    private long responseHeadersStart = 0;
    private long responseBodyStart = 0;
    private long callFailTime = 0;

    private Call call;

    /**
     * Private so that instances come only from TimingListenerFactory, one per call; the call is
     * kept to read its request URL and headers when reporting.
     */
    private CallTimingListener(Call call) {
        this.call = call;
    }

    @Override
    public void callStart(Call call) {
        callStart = System.nanoTime() / nanosPerMilli;
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        dnsStart = System.nanoTime() / nanosPerMilli;
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        dnsEnd = System.nanoTime() / nanosPerMilli;
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        connectStart = System.nanoTime() / nanosPerMilli;
    }

    @Override
    public void secureConnectStart(Call call) {
        secureConnectStart = System.nanoTime() / nanosPerMilli;
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        secureConnectEnd = System.nanoTime() / nanosPerMilli;
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        connectEnd = System.nanoTime() / nanosPerMilli;
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        // A route's connect attempt failing reports right away, so a call that goes on to end or
        // fail may be reported more than once. A null exception message is passed on as null,
        // which reportToHiido treats as a failure rather than a success.
        callFailTime = System.nanoTime() / nanosPerMilli;
        reportCall(ioe.getMessage());

    }


    @Override
    public void connectionAcquired(Call call, Connection connection) {
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
    }

    @Override
    public void requestHeadersStart(Call call) {
        // Keeps the first timestamp when headers are written more than once within the same call,
        // so the request cost starts at the first attempt.
        if (requestHeadersStart == 0) {
            requestHeadersStart = System.nanoTime() / nanosPerMilli;
        }

    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        requestHeadersEnd = System.nanoTime() / nanosPerMilli;
    }

    @Override
    public void requestBodyStart(Call call) {
        if (requestBodyStart == 0) {
            requestBodyStart = System.nanoTime() / nanosPerMilli;
        }
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        requestBodyEnd = System.nanoTime() / nanosPerMilli;
        // Moves the request header end up to the body end, so for calls with a body requestCost
        // covers both the headers and the body.
        requestHeadersEnd = System.nanoTime() / nanosPerMilli;
        sentBytes = byteCount;
    }

    @Override
    public void responseBodyStart(Call call) {

    }

    @Override
    public void responseHeadersStart(Call call) {
        // Keeps the earliest response header start, the base point for responseCost.
        if (responseHeadersStart == 0) {
            responseHeadersStart = System.nanoTime() / nanosPerMilli;
        }

    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        if (response != null) {
            // Null when the response has no content-length header; reportToHiido turns null into
            // "".
            contentLength = response.header("content-length");
            responseCode = response.code();
            if (response.protocol() != null) {
                protocol = response.protocol().toString();
            }
        }

    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        // The end of the response body is stored in responseBodyStart, so responseCost runs from
        // the first response header to the end of the body. For example, headers starting at 1200
        // ms and the body ending at 1350 ms give 150.
        responseBodyStart = System.nanoTime() / nanosPerMilli;
        receivedBytes = byteCount;
    }


    @Override
    public void callEnd(Call call) {
        callEnd = System.nanoTime() / nanosPerMilli;
        // The empty string marks success, which makes reportToHiido use callEnd rather than
        // callFailTime for the total.
        reportCall("");
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        callFailTime = System.nanoTime() / nanosPerMilli;
        reportCall(ioe.getMessage());
    }

    /**
     * Failures while reporting are logged and swallowed, so statistics never throw back into
     * OkHttp's event dispatch.
     */
    private void reportCall(String exception) {
        try {
            IHiidoService hiidoService = ServiceAxis.INSTANCE.getService(IHiidoService.class);
            if (hiidoService != null) {
                reportToHiido(exception, hiidoService);
            } else {
                LogHelper.logError("luluboxtransqcstats", "no hiido service");
            }
        } catch (Exception ex) {
            LogHelper.logError("luluboxtransqcstats", "report hiido error", ex);
        }
    }

    private void reportToHiido(String exception, IHiidoService hiidoService) {
        StatisContent statisContent = new StatisContent();
        statisContent.put("appkey", hiidoService.getHiidoSdk().getAppKey());
        statisContent.put("hdid", hiidoService.getHdid());

        statisContent.put("protocol", protocol);

        long dnsCost = dnsEnd - dnsStart;
        statisContent.put("dnscost", String.valueOf(dnsCost));

        // With no TLS handshake, as on plain HTTP or a reused connection, secureConnectEnd stays 0
        // and the cost is 0 rather than a negative value.
        long sslCost = secureConnectEnd == 0 ? 0 : secureConnectEnd - secureConnectStart;
        statisContent.put("sslcost", String.valueOf(sslCost));

        // A pooled connection skips connectStart and connectEnd, so this reports 0 for it.
        long connCost = connectEnd == 0 ? 0 : connectEnd - connectStart;
        statisContent.put("conncost", String.valueOf(connCost));

        long requestCost = requestHeadersEnd - requestHeadersStart;
        statisContent.put("requestCost", String.valueOf(requestCost));

        // Zero when no response body was read to its end.
        long responseCost = responseBodyStart == 0 ? 0 : responseBodyStart - responseHeadersStart;
        statisContent.put("responseCost", String.valueOf(responseCost));

        // Only the exact empty string counts as success. For example, a call started at 1000 ms
        // that fails at 1800 ms with message "timeout" reports 800.
        long totalCost = "".equals(exception) ? (callEnd - callStart) : (callFailTime - callStart);
        statisContent.put("totalcost", String.valueOf(totalCost));

        statisContent.put("sendbytes", String.valueOf(sentBytes));
        statisContent.put("rcvbytes", String.valueOf(receivedBytes));
        String url = call.request().url().toString();
        statisContent.put("url", url);
        statisContent.put("has_quic_altsvc", "0");
        String resCode = String.valueOf(responseCode);
        statisContent.put("rescode", resCode);
        statisContent.put("res_content_len", contentLength == null ? "" : contentLength);
        statisContent.put("req_content_len", call.request().header("content-length") == null ? "" : call.request().header("content-length"));
        statisContent.put("path", "okhttp");
        statisContent.put("exception", exception);

        String urlHash = UrlHashes.hash(url);
        // Each non-zero phase cost is sent as a separate return code under its own fixed code,
        // keyed by the URL hash and carrying the response code; phases that cost 0 are skipped.
        if (requestCost != 0) {
            hiidoService.reportReturnCode(50365, urlHash, requestCost, resCode);
        }
        if (dnsCost != 0) {
            hiidoService.reportReturnCode(50364, urlHash, dnsCost, resCode);
        }
        if (sslCost != 0) {
            hiidoService.reportReturnCode(50367, urlHash, sslCost, resCode);
        }
        if (connCost != 0) {
            hiidoService.reportReturnCode(50363, urlHash, connCost, resCode);
        }
        if (responseCost != 0) {
            hiidoService.reportReturnCode(50366, urlHash, responseCost, resCode);
        }
        if (totalCost != 0) {
            hiidoService.reportReturnCode(50368, urlHash, totalCost, resCode);
        }

        hiidoService.reportStatisticContent("luluboxtransqcstats", statisContent);
        LogHelper.logError("luluboxtransqcstats", "report content : " + statisContent);
    }

    /**
     * Reports figures already collected in a CallTiming, using the same keys as reportToHiido but
     * with has_quic_altsvc set to "1". There is no null check on the service here, so a missing
     * service surfaces as an exception that the catch below logs.
     */
    public static void reportStatistics(CallTiming callTiming) {
        try {
            IHiidoService hiidoService = ServiceAxis.INSTANCE.getService(IHiidoService.class);
            StatisContent statisContent = new StatisContent();
            statisContent.put("appkey", hiidoService.getHiidoSdk().getAppKey());
            statisContent.put("hdid", hiidoService.getHdid());
            statisContent.put("protocol", callTiming.getProtocol());
            statisContent.put("dnscost", String.valueOf(callTiming.getDnsCost()));
            statisContent.put("sslcost", String.valueOf(callTiming.getSslCost()));
            statisContent.put("conncost", String.valueOf(callTiming.getConnCost()));
            statisContent.put("requestCost", String.valueOf(callTiming.getRequestCost()));
            statisContent.put("responseCost", String.valueOf(callTiming.getResponseCost()));
            statisContent.put("totalcost", String.valueOf(callTiming.getTotalCost()));
            statisContent.put("sendbytes", String.valueOf(callTiming.getSendBytes()));
            statisContent.put("rcvbytes", String.valueOf(callTiming.getReceivedBytes()));
            statisContent.put("url", callTiming.getUrl());
            statisContent.put("has_quic_altsvc", "1");
            statisContent.put("rescode", callTiming.getResCode());
            statisContent.put("res_content_len", callTiming.getResContentLen());
            statisContent.put("req_content_len", callTiming.getReqContentLen());
            statisContent.put("path", "okhttp");
            statisContent.put("exception", callTiming.getException());

            String urlHash = UrlHashes.hash(callTiming.getUrl());
            if (callTiming.getRequestCost() != 0) {
                hiidoService.reportReturnCode(50365, urlHash, callTiming.getRequestCost(), String.valueOf(callTiming.getResCode()));
            }
            if (callTiming.getDnsCost() != 0) {
                hiidoService.reportReturnCode(50364, urlHash, callTiming.getDnsCost(), String.valueOf(callTiming.getResCode()));
            }
            if (callTiming.getSslCost() != 0) {
                hiidoService.reportReturnCode(50367, urlHash, callTiming.getSslCost(), String.valueOf(callTiming.getResCode()));
            }
            if (callTiming.getConnCost() != 0) {
                hiidoService.reportReturnCode(50363, urlHash, callTiming.getConnCost(), String.valueOf(callTiming.getResCode()));
            }
            if (callTiming.getResponseCost() != 0) {
                hiidoService.reportReturnCode(50366, urlHash, callTiming.getResponseCost(), String.valueOf(callTiming.getResCode()));
            }
            if (callTiming.getTotalCost() != 0L) {
                hiidoService.reportReturnCode(50368, urlHash, callTiming.getTotalCost(), String.valueOf(callTiming.getResCode()));
            }

            hiidoService.reportStatisticContent("luluboxtransqcstats", statisContent);
            LogHelper.logError("luluboxtransqcstats", "report content2 : " + statisContent);
        } catch (Exception ex) {
            LogHelper.logError("luluboxtransqcstats", "report hiido error2", ex);
        }
    }

    /**
     * Registered with the shared client in HttpClientProvider, so OkHttp asks it for a fresh
     * listener for each call.
     */
    public static final class TimingListenerFactory implements Factory {

        @Override
        public EventListener create(@NonNull Call call) {
            return new CallTimingListener(call);
        }

    }

}
