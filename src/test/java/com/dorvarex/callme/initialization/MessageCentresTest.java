/*
 * Subscribes to chosen event types on the process-wide RxBus, collecting every event in one list.
 * It then pushes unicast and broadcast messages through the Backend and checks which events
 * arrive. The message centres are registered at Application start, so the tests only push and idle
 * the main looper. Each subscription is kept so tearDown can dispose it, which stops an earlier
 * test's subscriber from receiving later events.
 */
package com.dorvarex.callme.initialization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorvarex.callme.commonresource.event.AnchorStatusChangeEvent;
import com.dorvarex.callme.commonresource.event.VipServerStateChangeEvent;
import com.dorvarex.callme.framework.rxbus.RxBus;
import com.dorvarex.callme.pb.nano.Broadcast;
import com.dorvarex.callme.personal.api.bean.RichLevelChangedEvent;
import com.google.protobuf.nano.MessageNano;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;
import tv.athena.core.sly.ComponentRegistry;
import tv.athena.auth.api.event.LogoutEvent;
import tv.athena.service.backend.Backend;
import tv.athena.service.backend.Request;

/** The message centres the Application's start registers turn server pushes into app events. */
@RunWith(RobolectricTestRunner.class)
public class MessageCentresTest {
    /**
     * One list for all watched types, in arrival order, so the assertions check both the count and
     * the order.
     */
    private final List<Object> seen = new ArrayList<>();
    private final List<Disposable> subscriptions = new ArrayList<>();

    @After
    public void tearDown() {
        for (Disposable d : subscriptions) d.dispose();
        Backend.reset();
    }

    private <T> void watch(Class<T> type) {
        subscriptions.add(RxBus.getDefault().observe(type).subscribe(seen::add));
    }

    /**
     * Wraps the given text as the content of a BroadcastMessage and serializes it with
     * MessageNano, the form the Backend pushes carry.
     */
    private static byte[] broadcast(String json) {
        Broadcast.BroadcastMessage message = new Broadcast.BroadcastMessage();
        message.content = json;
        return MessageNano.toByteArray(message);
    }

    @Test
    public void serverPushesAndLogoutReachRxBus() {
        watch(VipServerStateChangeEvent.class);
        watch(LogoutEvent.class);

        Backend.unicast("svc_callme_cast", "userVipChangeEvent", broadcast("{\"uid\":7,\"vip\":1,\"vipEndTime\":99}"));
        // The same method name from another service must not produce an event; the count of 2
        // below proves it was ignored.
        Backend.unicast("other_service", "userVipChangeEvent", broadcast("{\"uid\":8,\"vip\":1}"));
        ComponentRegistry.sendMessage(new LogoutEvent());
        shadowOf(Looper.getMainLooper()).idle();

        // Two events: the VIP change from svc_callme_cast and the LogoutEvent sent through
        // ComponentRegistry.
        assertEquals(2, seen.size());
        assertEquals(new VipServerStateChangeEvent(7, 1, 99), seen.get(0));
        assertTrue(seen.get(1) instanceof LogoutEvent);
    }

    @Test
    public void pingIsAnsweredWithItsContentAndRichLevelUpIsPublished() throws Exception {
        watch(RichLevelChangedEvent.class);
        // The pong is expected to echo this content back as its "data" field.
        Backend.unicast("svc_callme_cast", "ping", broadcast("ping-42"));
        Backend.unicast("svc_callme_cast", "userRichLevel", broadcast("{\"level\":3}"));
        Request pong = null;
        // The pong is polled up to 100 times, 20 ms apart (about 2 s). The assignment inside the
        // condition ends the loop as soon as a pong request exists.
        for (int i = 0; i < 100 && (pong = Backend.lastRequest("callme_common", "pong")) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertNotNull("no pong sent", pong);
        assertTrue(pong.getJson(), pong.getJson().contains("\"data\":\"ping-42\""));
        // The userRichLevel push gives one RichLevelChangedEvent; the ping gives no bus event.
        assertEquals(1, seen.size());
    }

    @Test
    public void anchorStatusBroadcastIsPublished() {
        watch(AnchorStatusChangeEvent.class);
        Backend.broadcast("svc_callme_cast", "appBroadcastAnchorStatusChange",
                broadcast("{\"statusMap\":{\"12\":1},\"serverTime\":5}"));
        // An unknown event name produces nothing, so only the anchor status event is counted.
        Backend.broadcast("svc_callme_cast", "someOtherEvent", broadcast("{}"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, seen.size());
        AnchorStatusChangeEvent event = (AnchorStatusChangeEvent) seen.get(0);
        // The statusMap key "12" arrives as the Long key 12L.
        assertEquals(Integer.valueOf(1), event.getAnchorStatusList().get(12L));
        assertEquals(5L, event.getServerTime());
    }
}
