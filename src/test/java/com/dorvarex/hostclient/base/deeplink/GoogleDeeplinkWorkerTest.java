/*
 * Stands up a local HTTP server as the conversion endpoint and points the worker at it through a
 * system property. The worker is then started from the host client service while a user home
 * already exists. The server records each posted body and always answers with a list naming person
 * and uid 42. The test waits on real threads for the post and pumps the main looper while the
 * answer is handled. It then resumes the home a second time and checks the posted event type, the
 * advertising id, and that the profile page was started exactly once.
 */
package com.dorvarex.hostclient.base.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import com.dorvarex.callme.personal.activity.PersonalPageActivity;
import com.dorvarex.hostclient.IHostClientService;
import com.dorvarex.hostclient.home.UserHomeActivity;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import tv.athena.core.axis.ServiceAxis;
import tv.athena.service.backend.Backend;

/** After a Play install the conversion server's command opens its page, once. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GoogleDeeplinkWorkerTest.ShadowAdvertisingIdClient.class)
public class GoogleDeeplinkWorkerTest {
    /** The test JVM has no Play services: the device's advertising id stands in. */
    @Implements(AdvertisingIdClient.class)
    public static class ShadowAdvertisingIdClient {
        /**
         * Replaces the static lookup so every call returns the fixed id ad-id with ad tracking not
         * limited; the posted rdid is checked against it.
         */
        @Implementation
        protected static AdvertisingIdClient.Info getAdvertisingIdInfo(Context context) {
            return new AdvertisingIdClient.Info("ad-id", false);
        }
    }

    /**
     * Created by the test and stopped with no delay in tearDown.
     */
    private HttpServer server;

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("callme.gdeeplink.url");
        Backend.reset();
    }

    @Test
    public void theServersCommandOpensTheProfileOnlyOnce() throws Exception {
        List<String> posted = new ArrayList<>();
        // Port 0 lets the system pick a free port, which is read back when the url is built below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/conversion", exchange -> {
            // The \A delimiter makes Scanner return the whole request body as one token.
            posted.add(new java.util.Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next());
            // Every post gets the same answer: code 1 with the list domake, person, 42, the
            // command expected to open the profile of uid 42.
            byte[] body = "{\"code\":1,\"resultData\":{\"list\":[\"domake\",\"person\",\"42\"]}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The worker is expected to post to this url, so it is set before the worker is started.
        System.setProperty("callme.gdeeplink.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/conversion");
        Backend.reply("callme_api", "uploadUserDeepLink", "{\"boolVal\":true}");
        Application app = RuntimeEnvironment.getApplication();

        ActivityController<UserHomeActivity> home = Robolectric.buildActivity(UserHomeActivity.class).setup();
        ServiceAxis.getService(IHostClientService.class).startGoogleDeeplink(); // as the splash screen starts it
        // The server records the post on its own thread, so this waits up to about 3 seconds (300
        // × 10 ms) for the first body to arrive.
        for (int i = 0; i < 300 && posted.isEmpty(); i++) Thread.sleep(10);
        // Then pumps the main looper 100 times over about a second, so the handled answer can post
        // its navigation.
        for (int i = 0; i < 100; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10); }
        // Gives the home another chance to act on the command; the loop below fails if that
        // produces a second profile intent.
        home.pause().resume(); // a second resume: already performed
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("first_open", new org.json.JSONObject(posted.get(0)).getString("app_event_type"));
        assertEquals("ad-id", new org.json.JSONObject(posted.get(0)).getString("rdid"));
        Intent opened = null;
        // Drains every started intent, skipping those with no component, and keeps the one that
        // targets the profile page.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (PersonalPageActivity.class.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName())) {
                // A second matching intent fails the test here.
                assertNull("once", opened);
                opened = next;
            }
        }
        // uid 42 from the server's list arrives as a long extra; if no profile intent was found,
        // opened is still null and this line throws.
        assertEquals(42L, opened.getLongExtra("key_uid", 0));
    }
}
