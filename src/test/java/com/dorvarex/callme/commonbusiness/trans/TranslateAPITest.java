/*
 * Checks the translator's free path. Each test gets a fresh local HTTP server that answers
 * /translate_a/single with whatever freeAnswer holds and counts its hits in freeCalls; the
 * server's base URL goes into the translate host system property. The translate helper subscribes
 * to the result and pumps the main looper until something arrives. The tests then check the parsed
 * text, that the backend recorded no paid translate request, and that one translation makes
 * exactly one free call.
 */
package com.dorvarex.callme.commonbusiness.trans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import tv.athena.service.backend.Backend;

/** Translate a text — the free web call first, the paid callme_api/translate when it gives nothing. */
@RunWith(RobolectricTestRunner.class)
public class TranslateAPITest {
    private HttpServer server;
    private String freeAnswer;
    /**
     * Volatile because the server's handler thread increments it while the test thread reads it.
     */
    private volatile int freeCalls;

    @Before
    public void setUp() throws Exception {
        // The supplier runs on every request, so a test only has to set freeAnswer before
        // translating.
        server = serveFreeTranslator(() -> {
            freeCalls++;
            return freeAnswer;
        });
    }

    /** Answers the free translator's calls on this machine and points callme.translate.host at it. */
    public static HttpServer serveFreeTranslator(Supplier<String> answer) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/translate_a/single", exchange -> {
            byte[] body = answer.get().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("callme.translate.host", "http://127.0.0.1:" + server.getAddress().getPort());
        return server;
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("callme.translate.host");
        Backend.reset();
    }

    private List<String> translate(String text) throws InterruptedException {
        List<String> got = new ArrayList<>();
        new TranslateAPI().translate("en", "es", text).subscribe(got::add);
        // Up to 250 rounds of 10 ms, about 2.5 seconds. If the list is still empty after that,
        // get(0) throws IndexOutOfBoundsException instead of failing an assertion.
        for (int i = 0; i < 250 && got.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return got;
    }

    @Test
    public void freeTranslationWinsWithoutPaidCall() throws Exception {
        // The free answer is nested arrays whose first element lists segments, each with its
        // translated text first. Here "hola " and "mundo" join to "hola mundo".
        freeAnswer = "[[[\"hola \",\"hello \",null],[\"mundo\",\"world\",null]],null,\"en\"]";
        assertEquals("hola mundo", translate("hello world").get(0));
        // No paid translate request was recorded, which shows the free answer was used on its own.
        assertNull(Backend.lastRequest("callme_api", "translate"));
    }

    @Test
    public void aTranslationAsksTheFreeTranslatorOnce() throws Exception {
        freeAnswer = "[[[\"buenos dias\",\"good morning\",null]],null,\"en\"]";
        assertEquals("buenos dias", translate("good morning").get(0));
        // One translate call reached the local server exactly once.
        assertEquals(1, freeCalls);
    }

}
