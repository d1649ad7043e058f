package com.duowan.appupdatelib.http;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The updater's client waits 10 s, and a host GSLB does not know resolves through the system. */
@RunWith(RobolectricTestRunner.class)
public class HttpClientHolderTest {
    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
    }

    @Test
    public void callsGoThroughWithTheSystemLookup() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/check", exchange -> {
            byte[] body = "{}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();

        OkHttpClient client = HttpClientHolder.getClient();
        assertEquals(10000, client.connectTimeoutMillis());
        assertEquals(10000, client.readTimeoutMillis());
        Request request = new Request.Builder().url("http://localhost:" + server.getAddress().getPort() + "/check").build();
        try (Response response = client.newCall(request).execute()) {
            assertEquals("{}", response.body().string());
        }
    }
}
