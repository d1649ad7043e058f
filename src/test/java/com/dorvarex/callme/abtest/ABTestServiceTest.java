/*
 * Checks that the AB test service fetches layer configs over HTTP and reads typed values from
 * them. Before any test runs, a loopback HTTP server answers every /experiment request with one
 * JSON body holding both layers, and its URL is published through a system property that is
 * cleared afterwards. The test asks for the two layers, pumps the main looper until the int layer
 * arrives, then checks a boolean, an int and a default.
 */
package com.dorvarex.callme.abtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorvarex.callme.IABTestService;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import tv.athena.core.axis.ServiceAxis;

/** The layer configs are fetched from the experiment server and their values read. */
@RunWith(RobolectricTestRunner.class)
public class ABTestServiceTest {
    private static HttpServer server;

    /** Before the app starts: its start asks for layer configs too, and a failed fetch answers every waiting request. */
    @BeforeClass
    public static void serveExperiments() throws Exception {
        // Port 0 lets the OS pick a free port, which is read back through getAddress to build the
        // URL. A backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/experiment", exchange -> {
            byte[] body = "{\"data\":{\"callme_android_revenue_cmd_merge\":{\"action\":true},\"price\":{\"action\":7}}}"
                    .getBytes(StandardCharsets.UTF_8);
            // The length given is the byte count, not the string length, so the header matches
            // what is written.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("callme.abtest.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/experiment");
    }

    @AfterClass
    public static void tearDown() {
        // A delay of 0 stops the server at once. Clearing the property keeps the URL from reaching
        // other test classes in the same JVM.
        server.stop(0);
        System.clearProperty("callme.abtest.url");
    }

    @Test
    public void fetchedLayerValuesAreRead() throws Exception {
        IABTestService service = ServiceAxis.getService(IABTestService.class);
        service.init();
        service.requestAllLayerConfig(Collections.singletonList("callme_android_revenue_cmd_merge"));
        service.requestAllLayerConfig(Collections.singletonList("price"));
        // Up to 1000 rounds of 20 ms, about 20 seconds in all. Each round idles the main looper so
        // posted callbacks run, and the loop ends as soon as price reads 7.
        for (int i = 0; i < 1000 && service.getAbIntValue("price", 0) != 7; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertTrue(service.getAbBooleanValue("callme_android_revenue_cmd_merge", false));
        assertEquals(7, service.getAbIntValue("price", 0));
        // A layer missing from the response returns the supplied default, here 3.
        assertEquals(3, service.getAbIntValue("absent", 3));
    }
}
