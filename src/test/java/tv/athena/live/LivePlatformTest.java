/*
 * Checks the live platform as the app's own start sets it up under Robolectric. waitForStart polls
 * until ThunderHandleManager has an engine, then makes 2002 the current user and queues the
 * entrance reply that gives media stream 555. Requests sent through Backend are parsed back into
 * their proto types to check what the client asked for, and beatsUntil polls the heartbeat
 * requests on the wall clock. The test whose name sorts first reads what the start itself sent.
 * The others cover startLive's request fields, a party room's owner going live through
 * MultiLiveActivity, a component manager for a screen without saved state, and leaving the media
 * room joined by stream id.
 */
package tv.athena.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProviderClient;
import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.dorvarex.live.athena.ComponentApiHolder;
import com.dorvarex.live.athena.ComponentRegistry;
import com.dorvarex.live2.MultiLiveActivity;
import com.dorvarex.live2.MultiLiveStarter;
import com.dorvarex.live2.MultiLiveViewModel;
import com.yy.liveplatform.proto.nano.LpfChannel;
import com.yy.liveplatform.proto.nano.LpfConfig;
import com.yy.liveplatform.proto.nano.LpfHeartbeat;
import com.yy.liveplatform.proto.nano.LpfLiveroomtemplateV2;
import com.yy.liveplatform.proto.nano.LpfMedia;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import tv.athena.auth.api.Account;
import tv.athena.auth.api.AccountProvider;
import tv.athena.auth.impl.AccountModelImpl;
import tv.athena.core.axis.ServiceAxis;
import tv.athena.live.api.ILivePlatformService;
import tv.athena.live.api.broadcast.bean.StartLiveParams;
import tv.athena.live.base.manager.LiveRoomComponentManager;
import tv.athena.live.basesdk.config.SdkConfigManager;
import tv.athena.live.basesdk.thunderblotwrapper.ThunderHandleManager;
import tv.athena.live.utils.LiveRoomBeatHeartUtils;
import tv.athena.service.backend.Backend;
import tv.athena.service.backend.Request;

/**
 * The app's start brings up the live platform and tells the room
 * when the app goes to the background and back; the owner of a new party room goes live through
 * the platform, the media engine and the backend.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the app start's requests are read before a test's reset
public class LivePlatformTest {

    @Before
    public void waitForStart() throws InterruptedException {
        // The start builds the platform's config on a background thread and inits it on the main one.
        for (int i = 0; i < 100 && ThunderHandleManager.INSTANCE.getEngine() == null; i++) {
            // Runs at most 100 rounds, about 5 s of sleeping; if the engine never appears, the
            // first test's assertNotNull reports it.
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // Installs the account model, then makes 2002 the current user, the same uid the tests
        // pass to createNormalManager.
        AccountProvider.INSTANCE.setModel(AccountModelImpl.INSTANCE);
        AccountModelImpl.INSTANCE.updateCurrentAccount(new Account.AccountBuilder().userId(2002L).build());
        LpfChannel.EntranceChannelV2Resp entered = new LpfChannel.EntranceChannelV2Resp();
        entered.mediaStreamId = "555";
        // Every joinRoom in these tests is answered with media stream 555, which the room-info and
        // media-room checks below expect.
        Backend.replyMessage("lpfChannel", "entranceChannelV2", entered);
    }

    @After
    public void tearDown() {
        LiveRoomBeatHeartUtils.INSTANCE.endHeartbeat();
        Backend.reset();
    }

    /**
     * The heartbeats sent so far, once one matches or the time is up; the heartbeat runs on its
     * own thread, on the wall clock.
     */
    private static List<LpfHeartbeat.LpfHeartbeatReq> beatsUntil(Predicate<LpfHeartbeat.LpfHeartbeatReq> wanted, long millis) throws InterruptedException {
        // Stays null when millis is under 20, because the loop then never runs.
        List<LpfHeartbeat.LpfHeartbeatReq> beats = null;
        // Runs millis / 20 rounds of 20 ms, so 2000 gives 100 rounds, and each round re-reads
        // every heartbeat request sent so far.
        for (int i = 0; i < millis / 20; i++) {
            beats = Backend.requests("lpfHeartbeat", "lpfHeartbeat").stream()
                    .map(r -> r.parse(new LpfHeartbeat.LpfHeartbeatReq())).collect(Collectors.toList());
            if (beats.stream().anyMatch(wanted)) break;
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return beats;
    }

    @Test
    public void appStartBringsUpThePlatformAndRoomsHearOfBackground() throws Exception {
        assertNotNull("the start creates the media engine", ThunderHandleManager.INSTANCE.getEngine());
        // Only the last getConfigByKeys request is read, and it must ask for the thunderMediaArea
        // key.
        String[] keys = Backend.lastRequest("lpfConfig", "getConfigByKeys").parse(new LpfConfig.GetConfigByKeysReq()).keys;
        assertTrue(Arrays.asList(keys).contains("thunderMediaArea"));
        assertNotNull(Backend.lastRequest("lpfConfig", "getAudienceStreamConfig"));
        assertEquals("2147483723", SdkConfigManager.getChannelBroadcastType());

        // The system installs the app's content providers as its process starts; Robolectric
        // leaves them until asked. The lifecycle one tells the process's foreground and background.
        ContentProviderClient lifecycle = RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient("com.dorvarex.callme.lifecycle-process");
        assertNotNull(lifecycle);
        lifecycle.close();
        // In a room's channel, with one of the app's screens open.
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        // Joins room 1001 as user 2002 while the screen is resumed, so the app is in the
        // foreground.
        ComponentRegistry.createNormalManager(1001L, 2002L).joinRoom(2002L, "2002", "1001", "", "", "", "", null, null);
        ShadowLooper.idleMainLooper();
        // Waits up to 2 s for a beat of room 1001, then requires that no beat so far has
        // backgroundFlag 0. 0 is the value sent in the background, and 1 is sent in the
        // foreground.
        assertFalse(beatsUntil(beat -> beat.sid == 1001L, 2000).stream().anyMatch(beat -> beat.backgroundFlag == 0));

        // Pausing and stopping the only open screen takes the app to the background.
        screen.pause().stop();
        // Advances the main Looper's clock by 1 s, past the process lifecycle's delay before it
        // reports the app stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<LpfHeartbeat.LpfHeartbeatReq> sent = beatsUntil(beat -> beat.backgroundFlag == 0, 2000);
        assertEquals("the app in the background beats at once with the background flag",
                0, sent.get(sent.size() - 1).backgroundFlag);
        assertEquals(1001L, sent.get(sent.size() - 1).sid);

        // The counts are taken before returning to the foreground, so the new heartbeat and the
        // new room-info request can be found by index.
        int before = sent.size();
        int asked = Backend.requests("lpfLiveRoomTemplateV2", "getLiveRoomInfoV2").size();
        screen.start().resume();
        ShadowLooper.idleMainLooper();
        // A predicate that never matches makes beatsUntil wait the full 200 ms (10 rounds) and
        // return every beat, so the count shows exactly one new beat.
        sent = beatsUntil(beat -> false, 200);
        assertEquals("back in the foreground it beats at once again", before + 1, sent.size());
        assertEquals(1, sent.get(before).backgroundFlag);
        List<Request> refreshed = Backend.requests("lpfLiveRoomTemplateV2", "getLiveRoomInfoV2");
        assertEquals("and asks for the room's info by its stream id", asked + 1, refreshed.size());
        // The room info is asked for with bzSid 555, the stream id from the entrance reply, rather
        // than sid 1001.
        assertEquals("555", refreshed.get(asked).parse(new LpfLiveroomtemplateV2.GetLiveRoomInfoReqV2()).bzSid);
    }

    @Test
    public void liveStartedForANamedRoomAsksWithoutItsSid() {
        // The startLive request is expected to carry sid 0, not the manager's sid 1001.
        new ComponentApiHolder(ComponentRegistry.createNormalManager(1001L, 2002L)).getIBroadcastComponentApi()
                .startLive(new StartLiveParams("", "", null, null, 6, "room-7", 2, false, null, new int[0]));
        ShadowLooper.idleMainLooper();

        assertEquals(0L, Backend.lastRequest("lpfMedia", "startLive").parse(new LpfMedia.StartLiveReq()).sid);
    }

    @Test
    public void liveStartedWithoutAnAudioSourceTypeIsAsked() {
        // Even with the trailing arguments null, startLive must send a request, and that request
        // must carry liveBzType 6.
        new ComponentApiHolder(ComponentRegistry.createNormalManager(1001L, 2002L)).getIBroadcastComponentApi()
                .startLive("", "", null, 6, null, null);
        ShadowLooper.idleMainLooper();

        assertEquals(6, Backend.lastRequest("lpfMedia", "startLive").parse(new LpfMedia.StartLiveReq()).liveBzType);
    }

    @Test
    public void ownerOfANewPartyRoomGoesLive() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // These permissions are granted before the flow starts, so its permission checks pass.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Replies are queued first: upsertRoom answers with sid 3003 as JSON, and startLive
        // answers with that sid, a token and a push URL.
        Backend.reply("callme_multi_room", "upsertRoom", "{\"boolVal\":true,\"sid\":3003,\"desc\":\"\"}");
        LpfMedia.StartLiveResp live = new LpfMedia.StartLiveResp();
        live.sid = 3003L;
        live.token = "token3003";
        live.pushCDNUrl = new String[]{"rtmp://push.example/3003"};
        Backend.replyMessage("lpfMedia", "startLive", live);

        // As the create-room dialog starts it, in the anchor build.
        MultiLiveStarter.INSTANCE.createAndEnterMultiLiveRoom(app, true, "Samba night", 0);
        ShadowLooper.idleMainLooper();
        // The room screen is built and set up from the Intent that the app started.
        Intent started = shadowOf(app).getNextStartedActivity();
        MultiLiveActivity activity = Robolectric.buildActivity(MultiLiveActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();

        LpfMedia.StartLiveReq asked = Backend.lastRequest("lpfMedia", "startLive").parse(new LpfMedia.StartLiveReq());
        assertEquals(6, asked.liveBzType);
        // Going live must have joined the media engine's room.
        assertTrue(ThunderHandleManager.INSTANCE.isHasJoinRoom());
        MultiLiveViewModel room = new ViewModelProvider(activity).get(MultiLiveViewModel.class);
        // The view model's start-live result is expected to hold 0.
        assertEquals(Integer.valueOf(0), room.getStartLiveResultLiveData().getValue());
        // Checks the FLAG_KEEP_SCREEN_ON bit in the window's flags while the room is live.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // The live heartbeat takes the channel's turn, within its 10 s.
        assertTrue("a live heartbeat for the room that went live",
                beatsUntil(beat -> beat.heartbeatType == 2, 12000).stream().anyMatch(beat -> beat.heartbeatType == 2 && beat.sid == 3003L));

        // Finishing the activity and idling lets it tear down before the next test.
        activity.finish();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void screenCreatedWithoutSavedStateGetsItsComponentManager() {
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        // A first launch's onCreate has no saved state.
        assertNotNull(ServiceAxis.getService(ILivePlatformService.class)
                .createActivityManager(screen, null, 1001L, 2002L, Collections.emptyList()));
    }

    @Test
    public void roomLeftByItsSidLeavesTheMediaRoomOfItsStream() {
        LiveRoomComponentManager manager = ComponentRegistry.createNormalManager(1001L, 2002L);
        manager.joinRoom(2002L, "2002", "1001", "", "", "", "", "token", null);
        ShadowLooper.idleMainLooper();
        // The media room is named by the stream id 555 from the entrance reply, not by sid 1001.
        assertEquals("555", ThunderHandleManager.INSTANCE.getJoinedRoomName());

        // leaveRoom is given only the uid and sid 1001, yet it must leave media room 555.
        manager.leaveRoom(2002L, "1001");

        assertFalse("the media room joined by the stream id is left", ThunderHandleManager.INSTANCE.isHasJoinRoom());
    }
}
