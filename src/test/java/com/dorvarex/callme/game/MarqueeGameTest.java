package com.dorvarex.callme.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.dorvarex.callme.framework.rxbus.RxBus;
import com.dorvarex.callme.game.dialog.PlayGamesResultDialog;
import com.dorvarex.callme.game.model.GameEvent;
import com.dorvarex.callme.pb.nano.Broadcast;
import com.dorvarex.live2.MultiLiveActivity;
import com.dorvarex.live2.MultiLiveRoomTest;
import com.dorvarex.live2.PartyRoomTestCase;
import com.google.protobuf.nano.MessageNano;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import tv.athena.service.backend.Backend;

/** Truth or dare that the party room broadcasts runs its marquee to its sounds over the seats, and the chosen one (me) picks. */
@RunWith(RobolectricTestRunner.class)
public class MarqueeGameTest extends PartyRoomTestCase {
    @Test
    public void truthOrDareBroadcastRunsTheMarqueeToMySeatAndAsksMeToPick() throws Exception {
        MultiLiveRoomTest.signIn();
        MultiLiveActivity room = MultiLiveRoomTest.enter(true);
        List<GameEvent> events = new ArrayList<>();
        RxBus.getDefault().observe(GameEvent.class).subscribe(events::add);
        Broadcast.BroadcastMessage game = new Broadcast.BroadcastMessage();
        game.content = "{\"sid\":1001,\"gameId\":\"truth_or_dare\",\"actionType\":\"0\",\"serverTime\":9,\"extend\":\"{\\\"selectMicIndex\\\":2,"
                + "\\\"onMicGameUserInfoMap\\\":{\\\"1\\\":{\\\"uid\\\":55,\\\"micIndex\\\":1},\\\"2\\\":{\\\"uid\\\":2002,\\\"micIndex\\\":2}}}\"}";
        Backend.broadcast("svc_callme_cast", "roomBroadcastForGame", MessageNano.toByteArray(game));
        // each round waits for its sound to play (the room's audio file player), then ticks on the wall clock
        long end = System.currentTimeMillis() + 20_000;
        while (events.size() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        assertEquals(new GameEvent(0, "truth_or_dare", 2), events.get(0)); // started
        assertEquals(new GameEvent(3, "truth_or_dare", 2), events.get(1)); // ended on my seat
        assertTrue(room.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof PlayGamesResultDialog));
        room.finish();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
