/*
 * Sends one GET through HttpClientProvider's shared OkHttp client to a loopback server that keeps
 * the request headers. It then checks the fixed client headers and the OS version header.
 */
package com.dorvarex.callme.framework.http;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import okhttp3.Request;
import okhttp3.Response;

/** Every call through the app's one client carries the client and device headers. */
@RunWith(RobolectricTestRunner.class)
public class HttpClientProviderTest {
    private HttpServer server;
    /**
     * Set on the server's handler thread and read by the test thread after the call returns, so it
     * is volatile.
     */
    private volatile Headers received;

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
    }

    @Test
    public void callsCarryTheClientHeaders() throws Exception {
        // Port 0 lets the OS pick a free port on the loopback address.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/img", exchange -> {
            received = exchange.getRequestHeaders();
            byte[] body = "ok".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/img";

        // execute is synchronous, so the handler has stored the headers before the assertions
        // below. try-with-resources closes the response.
        try (Response response = HttpClientProvider.getClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals("ok", response.body().string());
        }
        assertEquals("luluchat", received.getFirst("compAppid"));
        assertEquals("1", received.getFirst("stype"));
        // osVersion is the Build.VERSION.RELEASE of the SDK that Robolectric runs.
        assertEquals(android.os.Build.VERSION.RELEASE, received.getFirst("osVersion"));
    }
}
