package com.dorvarex.callme.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import androidx.fragment.app.FragmentActivity;
import com.dorvarex.callme.framework.rxbus.RxBus;
import com.dorvarex.callme.game.model.GameEvent;
import com.dorvarex.callme.game.model.RoomBroadcastForGameVO;
import com.google.gson.Gson;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import tv.athena.core.axis.ServiceAxis;

/** Issue 7 job 10: a game that the room broadcasts runs its marquee over the seats and names the chosen one. */
@RunWith(RobolectricTestRunner.class)
public class MarqueeGameTest {
    @Test
    public void rouletteBroadcastRunsTheMarqueeToTheSelectedSeat() throws Exception {
        FragmentActivity room = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout gameLayout = new FrameLayout(room);
        gameLayout.setId(View.generateViewId());
        room.setContentView(gameLayout);
        List<GameEvent> events = new ArrayList<>();
        RxBus.getDefault().observe(GameEvent.class).subscribe(events::add);
        // A broadcast that comes before the room's sounds are unpacked plays the marquee silently.
        RoomBroadcastForGameVO broadcast = new Gson().fromJson("{\"sid\":8,\"gameId\":\"roulette\",\"actionType\":\"0\",\"serverTime\":1,"
                + "\"extend\":\"{\\\"selectMicIndex\\\":2,\\\"onMicGameUserInfoMap\\\":{\\\"1\\\":{\\\"uid\\\":10,\\\"micIndex\\\":1},"
                + "\\\"2\\\":{\\\"uid\\\":11,\\\"micIndex\\\":2}}}\"}", RoomBroadcastForGameVO.class);

        ServiceAxis.getService(IGameService.class).startMarqueeGame(broadcast, room, gameLayout.getId());
        long end = System.currentTimeMillis() + 20_000;
        while (events.size() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        assertEquals(new GameEvent(0, "roulette", 2), events.get(0)); // started
        assertEquals(new GameEvent(1, "roulette", 2), events.get(1)); // ended on seat 2
    }
}
