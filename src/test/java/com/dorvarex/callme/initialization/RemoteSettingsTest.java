/*
 * Checks that both remote setting sources write into MultiProcessSharedPref. The Firebase tests
 * give per-environment JSON strings as Remote Config defaults, run FirebaseConfigInitializer, and
 * expect the "product" value stored with the type of its key: boolean, long or string. The
 * app-config test serves a body from a loopback HttpServer and points the stored config url at it.
 * It runs AppConfigInitializer, then changes the body and sends a connectivity broadcast to see
 * the value fetched again.
 */
package com.dorvarex.callme.initialization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dorvarex.callme.framework.util.MultiProcessSharedPref;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** Remote settings (Firebase, then the app's config server) land in the settings store. */
@RunWith(RobolectricTestRunner.class)
public class RemoteSettingsTest {
    private HttpServer server;
    /**
     * volatile because the handler reads it on the server's thread while the test thread changes
     * it.
     */
    private volatile String served;

    @After
    public void tearDown() {
        // The server exists only in the app-config test; stop(0) closes it without a delay.
        if (server != null) server.stop(0);
    }

    /** The settings store, started by the Application. */
    private MultiProcessSharedPref store() {
        return MultiProcessSharedPref.Companion.getInstance();
    }

    private void waitFor(String key, String value) throws InterruptedException {
        // Polls up to 250 times, 20 ms apart (about 5 s). On timeout it returns and the following
        // assertion reports the failure.
        for (int i = 0; i < 250 && !value.equals(store().getString(key, "")); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void firebaseValuesOfTheProductEnvironmentAreStored() {
        MultiProcessSharedPref store = store();
        Map<String, Object> remote = new HashMap<>();
        // With test "0" and product "1", the stored boolean is expected to be true, taken from
        // product.
        remote.put("show_doky_pay", "{\"test\":\"0\",\"product\":\"1\"}");
        remote.put("call_phone_wait_time", "{\"test\":\"5\",\"product\":\"30\"}");
        remote.put("personal_share_url", "{\"test\":\"https://t.example\",\"product\":\"https://p.example\"}");
        FirebaseRemoteConfig.getInstance().setDefaults(remote);

        FirebaseConfigInitializer.INSTANCE.initialize();
        // Play services' tasks call their listeners on the main thread.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(store.getBoolean("show_doky_pay", false));
        assertEquals(30L, store.getLong("call_phone_wait_time", 0L));
        assertEquals("https://p.example", store.getString("personal_share_url", ""));
    }

    @Test
    public void aValueWithoutTheProductEnvironmentIsSkippedAndTheLaterValuesAreStored() {
        MultiProcessSharedPref store = store();
        Map<String, Object> remote = new HashMap<>();
        // This value has no "product" entry; the test only asserts that the other key is still
        // stored, as 45.
        remote.put("show_doky_pay", "{\"test\":\"1\"}");
        remote.put("call_phone_wait_time", "{\"test\":\"5\",\"product\":\"45\"}");
        FirebaseRemoteConfig.getInstance().setDefaults(remote);

        FirebaseConfigInitializer.INSTANCE.initialize();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(45L, store.getLong("call_phone_wait_time", 0L));
    }

    @Test
    public void appConfigIsFetchedAndFetchedAgainWhenTheNetworkComesBack() throws Exception {
        served = "{\"data\":{\"personal_share_url\":\"https://one.example\",\"call_phone_wait_time\":\"12\"}}";
        // Port 0 lets the system pick a free port, which is read back from getAddress() when the
        // url is stored.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/config", exchange -> {
            byte[] body = served.getBytes(StandardCharsets.UTF_8);
            // The response length is the body's exact byte count, so the client reads the whole
            // JSON.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        MultiProcessSharedPref store = store();
        // The config server's address is itself a remote setting (FirebaseConfigInitializer stores it).
        store.putString("app_config_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/config");

        AppConfigInitializer.INSTANCE.initialize(RuntimeEnvironment.getApplication());
        waitFor("personal_share_url", "https://one.example");
        assertEquals("https://one.example", store.getString("personal_share_url", ""));
        assertEquals(12L, store.getLong("call_phone_wait_time", 0L));

        // The new body drops call_phone_wait_time; only the changed url is checked after the
        // refetch.
        served = "{\"data\":{\"personal_share_url\":\"https://two.example\"}}";
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        waitFor("personal_share_url", "https://two.example");
        assertEquals("https://two.example", store.getString("personal_share_url", ""));
    }
}
