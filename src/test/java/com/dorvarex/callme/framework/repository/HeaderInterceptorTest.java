package com.dorvarex.callme.framework.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Job 16: every call of the app's HTTP client carries the client and device headers. */
@RunWith(RobolectricTestRunner.class)
public class HeaderInterceptorTest {
    @Test
    public void clientHeadersAreAdded() throws Exception {
        AtomicReference<Headers> seen = new AtomicReference<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            seen.set(exchange.getRequestHeaders());
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        try {
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new HeaderInterceptor()).build();
            Request request = new Request.Builder()
                    .url("http://127.0.0.1:" + server.getAddress().getPort() + "/x").header("stype", "9").build();
            try (Response response = client.newCall(request).execute()) {
                assertEquals(204, response.code());
            }
        } finally {
            server.stop(0);
        }
        assertEquals("luluchat", seen.get().getFirst("compAppid"));
        assertEquals("the app's value replaces the caller's", "1", seen.get().getFirst("stype"));
        assertNotNull(seen.get().getFirst("version"));
        assertNotNull(seen.get().getFirst("osVersion"));
    }
}
