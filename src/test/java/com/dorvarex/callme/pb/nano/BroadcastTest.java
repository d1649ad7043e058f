package com.dorvarex.callme.pb.nano;

import static org.junit.Assert.assertEquals;

import com.google.protobuf.nano.MessageNano;
import org.junit.Test;

/** The push payload survives the wire: what a server sends is what GlobalMessageCenter reads. */
public class BroadcastTest {
    @Test
    public void broadcastMessageRoundTrips() throws Exception {
        Broadcast.BroadcastMessage sent = new Broadcast.BroadcastMessage();
        sent.type = 3;
        sent.count = 2;
        sent.content = "{\"uid\":42}";
        Broadcast.BroadcastMessage read = Broadcast.BroadcastMessage.parseFrom(MessageNano.toByteArray(sent));
        assertEquals(3, read.type);
        assertEquals(2, read.count);
        assertEquals("{\"uid\":42}", read.content);
    }
}
