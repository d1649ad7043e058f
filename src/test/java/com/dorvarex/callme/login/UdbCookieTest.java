/*
 * Checks that a login fetches the UDB web-session cookie, repeats a failed fetch, stores the
 * cookie for the auth domain, and passes it to an H5 page opened by a banner route. serveUdb
 * starts a loopback server whose answers are a function of each query and points callme.udb.url at
 * it. The asked and answered fields record what the server saw from its own thread. tearDown stops
 * the server and clears the property.
 */
package com.dorvarex.callme.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.CookieManager;

import com.dorvarex.callme.operation.IOperationApi;
import com.dorvarex.callme.webview.JsSupportWebActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

import tv.athena.core.axis.ServiceAxis;
import tv.athena.service.backend.Backend;

/** After login the web-session cookie is fetched (tried again on failure), and an H5 page that needs it gets it. */
@RunWith(RobolectricTestRunner.class)
public class UdbCookieTest {
    private HttpServer udb;
    /**
     * volatile because the server thread writes it and the test thread reads it.
     */
    private volatile String asked;
    /**
     * Counts answers so that the first answer can fail and later ones succeed.
     */
    private final AtomicInteger answered = new AtomicInteger();

    @After
    public void tearDown() {
        if (udb != null) udb.stop(0);
        System.clearProperty("callme.udb.url");
    }

    /** The UDB login server on this machine: each request's query in, the answer's JSON out; callme.udb.url points at it. */
    public static HttpServer serveUdb(Function<String, String> answer) throws Exception {
        HttpServer udb = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        udb.createContext("/lgn/open/otp.do", exchange -> {
            // The query goes to the answer function, and its result is encoded as UTF-8 so the
            // exact byte length is known before the headers are sent.
            byte[] body = answer.apply(exchange.getRequestURI().getQuery()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            // Closing the body stream ends the exchange.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        udb.start();
        // Set after start(), so the port is the one actually bound.
        System.setProperty("callme.udb.url", "http://127.0.0.1:" + udb.getAddress().getPort() + "/lgn/open/otp.do");
        return udb;
    }

    @Test
    public void theLoginCookieIsSetForTheSessionAndTheOpenedPage() throws Exception {
        // a login keeps the user in the local database; cookies are set on the domain with its leading dot
        udb = serveUdb(query -> {
            asked = query;
            // getAndIncrement returns 0 only for the first request, so the first answer gets
            // rescode 1 and every later one gets 0.
            int rescode = answered.getAndIncrement() == 0 ? 1 : 0; // the first try fails
            return "{\"rescode\":" + rescode + ",\"resmsg\":\"\",\"data\":{\"osudb_uid\":\"u-42\",\"osudb_appid\":\"a-1\","
                    + "\"osudb_oar\":\"oar-9\",\"osudb_c\":\"c-7\"}}";
        });
        // A fixed ANDROID_ID makes the device id in the query known, as checked after the retry.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        Backend.reply("callme_ordinary_user", "isBindAccount", "{\"bind\":false}");
        Backend.reply("callme_common", "appStartUp", "{\"country\":\"BR\"}");
        Backend.reply("callme_ordinary_user", "ordinaryLogin", "{\"uid\":1,\"nickname\":\"guest\"}");

        ServiceAxis.getService(ILoginService.class).guestQueryBindOrToLoginHiido(null);
        shadowOf(Looper.getMainLooper()).idle();
        // idle() runs only due tasks, so after the failed first try no cookie is set yet.
        assertNull(CookieManager.getInstance().getCookie(".auth-domain.example"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // a failed try is repeated 2 s later

        assertTrue(asked, asked.contains("deviceid=a1b2c3"));
        String session = CookieManager.getInstance().getCookie(".auth-domain.example");
        // Both fields of the second answer must end up in the auth domain's cookie.
        assertTrue(session, session.contains("osudb_uid=u-42") && session.contains("osudb_c=c-7"));

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceAxis.getService(IOperationApi.class)
                .route("callme://banner/udbWeb?link=" + Uri.encode("https://pay.h5.test/recharge"), from);
        // The page's cookie is set on ".h5.test", the host pay.h5.test with its first label
        // dropped and a leading dot.
        String page = CookieManager.getInstance().getCookie(".h5.test");
        assertTrue(page, page.contains("osudb_oar=oar-9"));
        Intent opened = shadowOf(from).getNextStartedActivity();
        // After setting the cookie, the route opens the web activity from the given activity.
        assertEquals(JsSupportWebActivity.class.getName(), opened.getComponent().getClassName());
    }
}
