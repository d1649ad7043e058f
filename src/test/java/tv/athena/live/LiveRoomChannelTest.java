/*
 * Checks that a successful channel entrance sends the entrance request with sid 1001, starts a
 * heartbeat carrying that sid and user 42, and records the top sid. A refused entrance (code 3)
 * gets no heartbeat and no top sid. A pure-SDK entrance without a token fails at once. The helper
 * enter registers the canned entrance answer, builds the manager, joins and runs the main looper.
 * The helper beats waits for heartbeat requests that can land after the main looper has run.
 */
package tv.athena.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorvarex.live.athena.ComponentRegistry;
import com.yy.liveplatform.proto.nano.LpfChannel;
import com.yy.liveplatform.proto.nano.LpfHeartbeat;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;

import tv.athena.live.api.IDataCallback;
import tv.athena.live.api.channel.IChannelService;
import tv.athena.live.base.LiveRoomBzMode;
import tv.athena.live.base.manager.LiveRoomComponentManager;
import tv.athena.live.utils.LiveRoomBeatHeartUtils;
import tv.athena.service.backend.Backend;
import tv.athena.service.backend.Request;

/** Entering the room's channel starts the heartbeat, which reaches the backend. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomChannelTest {

    @After
    public void tearDown() {
        // Stopped before the reset so a heartbeat begun by one test cannot keep sending into the
        // next test's fresh backend.
        LiveRoomBeatHeartUtils.INSTANCE.endHeartbeat();
        Backend.reset();
    }

    private static LiveRoomComponentManager enter(int code) {
        LpfChannel.EntranceChannelV2Resp resp = new LpfChannel.EntranceChannelV2Resp();
        resp.code = code;
        resp.mediaStreamId = "555";
        // Registered before joinRoom, because the join is what sends the entrance request this
        // answer is meant for.
        Backend.replyMessage("lpfChannel", "entranceChannelV2", resp);
        LiveRoomComponentManager manager = ComponentRegistry.createNormalManager(1001L, 2002L);
        manager.joinRoom(42L, "42", "1001", "", "", "", "", null, null);
        // Runs the tasks posted to the main looper so the entrance answer is handled before the
        // manager is returned.
        ShadowLooper.idleMainLooper();
        return manager;
    }

    private static List<Request> beats() throws InterruptedException {
        // Polls at most 50 times with 20 ms sleeps, about one second, stopping at the first
        // heartbeat; the list can still come back empty, which the callers check.
        for (int i = 0; i < 50 && Backend.requests("lpfHeartbeat", "lpfHeartbeat").isEmpty(); i++) {
            Thread.sleep(20);
        }
        return Backend.requests("lpfHeartbeat", "lpfHeartbeat");
    }

    @Test
    public void enteredChannelBeatsToTheBackend() throws Exception {
        LiveRoomComponentManager manager = enter(0);

        Request enter = Backend.requests("lpfChannel", "entranceChannelV2").get(0);
        // 1001 is the first argument to createNormalManager, so the entrance request carries the
        // room's sid.
        assertEquals(1001L, enter.parse(new LpfChannel.EntranceChannelV2Req()).sid);
        List<Request> beats = beats();
        assertFalse(beats.isEmpty());
        LpfHeartbeat.LpfHeartbeatReq beat = beats.get(0).parse(new LpfHeartbeat.LpfHeartbeatReq());
        assertEquals(1001L, beat.sid);
        // 42 is the first joinRoom argument, so the heartbeat carries the joining user's id.
        assertEquals(42L, beat.uid);
        assertEquals(1, beat.heartbeatType);
        assertEquals(1001L, manager.getViewModel().getTopSid());
    }

    @Test
    public void pureSdkEntranceWithoutATokenFails() {
        LiveRoomComponentManager manager = new LiveRoomComponentManager();
        manager.initComponentLegacy(1001L, 2002L, Collections.emptyList(), LiveRoomBzMode.PURESDK);
        // A one-element array lets the anonymous callback store the error code; it stays 0 if no
        // failure is reported.
        int[] failed = {0};
        // The fifth argument, the token, is null here, and the assertion runs with no looper step,
        // so the failure has to be reported during joinRoom itself.
        manager.joinRoom(42L, "42", "1001", "", null, "", "", null, new IDataCallback<IChannelService.EnterChannelResult>() {
            @Override
            public void onDataLoaded(IChannelService.EnterChannelResult result) {
            }

            @Override
            public void onDataNotAvailable(int errorCode, String desc) {
                failed[0] = errorCode;
            }
        });

        assertEquals(-1000, failed[0]);
    }

    @Test
    public void refusedEntranceSendsNoHeartbeat() throws Exception {
        LiveRoomComponentManager manager = enter(3);

        // Gives a heartbeat that should not exist about 100 ms to show up before checking that
        // none did.
        Thread.sleep(100);
        assertTrue(Backend.requests("lpfHeartbeat", "lpfHeartbeat").isEmpty());
        assertEquals(0L, manager.getViewModel().getTopSid());
    }
}
