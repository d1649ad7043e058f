/*
 * Runs the guest start path end to end under Robolectric. Canned backend replies are registered
 * first for the bind check, app start-up and ordinary login; then the login service runs its guest
 * flow, and the main looper is drained so its posted steps complete. One test compares the
 * signed-in uid with the uid the sign-in server derives from the analytics device id. It also
 * watches a loopback HTTP server for an experiment fetch carrying that uid. The other test counts
 * login attempts to show that a failed login waits before it is retried.
 */
package com.dorvarex.callme.login;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorvarex.callme.EventWhitelist;
import com.dorvarex.callme.IABTestService;
import com.dorvarex.callme.framework.util.IpCountryCodeUtil;
import com.dorvarex.callme.hiido.api.IHiido;
import com.sun.net.httpserver.HttpServer;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.platform.baseservice.SignInServer;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import tv.athena.auth.api.AccountProvider;
import tv.athena.core.axis.ServiceAxis;
import tv.athena.service.backend.Backend;
import tv.athena.service.backend.Reply;

/**
 * At start an unbound device signs in as a guest with its device id, then logs in to the app's
 * server; analytics and the experiment server are given its uid, and the country the server sees is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class GuestLoginTest {
    /**
     * Loopback experiment server. Only the first test creates it, so it stays null otherwise and
     * tearDown checks before stopping it.
     */
    private HttpServer experiments;

    @After
    public void tearDown() {
        if (experiments != null) experiments.stop(0);
        // Cleared so that a later test does not send experiment fetches to a port that has been
        // stopped.
        System.clearProperty("callme.abtest.url");
    }

    @Test
    public void unboundDeviceSignsInWithItsDeviceIdAndLogsIn() throws Exception {
        // a login keeps the user in the local database
        List<String> asked = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port; the port actually bound is read back when the
        // property is set.
        experiments = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        experiments.createContext("/experiment", exchange -> {
            // Requests arrive on the server's own thread, so a CopyOnWriteArrayList lets the test
            // thread read the list while it grows.
            asked.add(exchange.getRequestURI().getQuery());
            // A length of -1 means the answer has no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        experiments.start();
        // Points the experiment client at this server; it must be set before the fetch below is
        // made.
        System.setProperty("callme.abtest.url", "http://127.0.0.1:" + experiments.getAddress().getPort() + "/experiment");
        // A bind of false makes the device count as unbound, which selects the guest path.
        Backend.reply("callme_ordinary_user", "isBindAccount", "{\"bind\":false}");
        Backend.reply("callme_common", "appStartUp", "{\"country\":\"BR\",\"languageCountry\":\"BR\"}");
        Backend.reply("callme_ordinary_user", "ordinaryLogin", "{\"uid\":1,\"nickname\":\"guest\"}");
        ILoginService login = ServiceAxis.getService(ILoginService.class);

        // Starts the guest flow. Its steps are posted to the main looper, so nothing is done until
        // idle() drains it.
        login.guestQueryBindOrToLoginHiido(null);
        shadowOf(Looper.getMainLooper()).idle();

        String hdid = ServiceAxis.getService(IHiido.class).getHdid();
        // The uid the sign-in server assigns to this device id under the "hd" kind; the current
        // account must carry the same uid.
        long uid = SignInServer.INSTANCE.uidOf("hd", hdid);
        assertEquals(uid, AccountProvider.getUid());
        assertTrue(login.isBusLogin());
        assertTrue(HiidoSDK.instance().getReports().contains("login uid=" + uid));
        // "BR" comes from the appStartUp reply registered above.
        assertEquals("BR", IpCountryCodeUtil.INSTANCE.getIpSysCountryCode());
        // the login asks for no layer itself (its list is empty); the next fetch, as the start makes, carries the uid
        ServiceAxis.getService(IABTestService.class).requestAllLayerConfig(EventWhitelist.INSTANCE.getMergeCmds());
        // The fetch reaches the server on another thread, so this polls up to 250 times at 20 ms
        // each, about 5 s, for a query carrying the uid.
        for (int i = 0; i < 250 && asked.stream().noneMatch(q -> q.contains("uid=" + uid)); i++) Thread.sleep(20);
        // The failure message lists every query received, so a miss shows what was actually asked.
        assertTrue(asked.toString(), asked.stream().anyMatch(q -> q.contains("uid=" + uid)));
    }

    @Test
    public void guestLoginThatCannotReachTheServerIsSentAgainAfterTheDelayNotAtOnce() {
        Backend.reply("callme_ordinary_user", "isBindAccount", "{\"bind\":false}");
        Backend.reply("callme_common", "appStartUp", "{\"country\":\"BR\"}");
        // no network: the first ten logins fail in transport
        AtomicInteger sent = new AtomicInteger();
        // The counter makes the first ten attempts fail with transport code -1; any later attempt
        // gets the login data.
        Backend.answer("callme_ordinary_user", "ordinaryLogin", request -> sent.incrementAndGet() <= 10
                ? Reply.fail(-1, "no network") : Reply.data("{\"uid\":1,\"nickname\":\"guest\"}"));

        ServiceAxis.getService(ILoginService.class).guestQueryBindOrToLoginHiido(null);
        shadowOf(Looper.getMainLooper()).idle();
        // idle() runs only tasks already due, so exactly one attempt has gone and the retry is
        // still waiting.
        assertEquals(1, sent.get());

        // Advances the looper clock by 1.5 s, running tasks that fall due, so the retry delay ends
        // within that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(2, sent.get());
    }
}
