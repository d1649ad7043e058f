package com.dorvarex.callme.initialization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorvarex.callme.pb.nano.Broadcast;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.protobuf.nano.MessageNano;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.athena.service.backend.Backend;
import tv.athena.service.backend.Request;

/** Server pushes reach the handler the app registered at start (GlobalUnicastReplayCenter). */
@RunWith(RobolectricTestRunner.class)
public class GlobalUnicastReplayCenterTest {
    @After
    public void tearDown() {
        Backend.reset();
    }

    private static byte[] push(String content) {
        Broadcast.BroadcastMessage message = new Broadcast.BroadcastMessage();
        message.content = content;
        return MessageNano.toByteArray(message);
    }

    @Test
    public void serverPingIsAnsweredWithPongCarryingItsContent() {
        Backend.unicast("svc_callme_cast", "ping", push("seq-17"));
        shadowOf(Looper.getMainLooper()).idle();

        Request pong = Backend.lastRequest("callme_common", "pong");
        assertNotNull(pong);
        JsonObject body = JsonParser.parseString(pong.getJson()).getAsJsonObject();
        assertEquals("seq-17", body.get("data").getAsString());
        assertTrue(body.get("timestamp").getAsLong() > 0);
    }

    @Test
    public void emptyPingOrOtherServerGetsNoPong() {
        Backend.unicast("svc_callme_cast", "ping", push(""));
        Backend.unicast("svc_other", "ping", push("seq-18"));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(Backend.requests("callme_common", "pong").isEmpty());
    }
}
