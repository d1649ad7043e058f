/*
 * Robolectric tests that push a live-interconnect invite through the Backend fake's unicast and
 * check how the app responds. The app starts LiveActivity with the invite's room and inviter and
 * stores the invite bytes in multi-process preferences. It also reports the call process to the
 * server and starts KeepAliveService in the foreground. Pushing the same invite again, marked as
 * cancelled, must post one CallStateEvent and clear the stored bytes. callInvite builds the pushed
 * message, and tearDown restores logging and resets Backend between tests.
 */
package com.dorvarex.live.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.dorvarex.callme.framework.bean.CallStateEvent;
import com.dorvarex.callme.framework.rxbus.RxBus;
import com.dorvarex.callme.framework.util.BasicConfig;
import com.dorvarex.callme.framework.util.MultiProcessSharedPref;
import com.dorvarex.live.LiveActivity;
import com.dorvarex.live.api.LiveInviteInfo;
import com.dorvarex.live.notify.KeepAliveService;
import com.google.protobuf.nano.MessageNano;
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect;
import com.yy.liveplatform.proto.nano.LpfUser;

import io.reactivex.observers.TestObserver;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.athena.service.backend.Backend;

/** Issue: the live room's global service (started by the app) turns a pushed call invite into the live room, and a cancel clears it. */
@RunWith(RobolectricTestRunner.class)
public class LiveGlobalInviteTest {

    /** A one-to-one call invite from uid in room sid, as the live platform pushes it. */
    public static LpfLiveinterconnect.InviteLiveInterconnectUnicast callInvite(String inviteId, long sid, long uid) {
        // Besides the ids the tests check, liveBzType is set to 1; all other fields keep nano
        // defaults.
        LpfLiveinterconnect.InviteLiveInterconnectUnicast invite = new LpfLiveinterconnect.InviteLiveInterconnectUnicast();
        invite.liveBzType = 1;
        invite.inviteId = inviteId;
        invite.inviteUserInfo = new LpfLiveinterconnect.LiveInterconnectInfo();
        invite.inviteUserInfo.sid = sid;
        invite.inviteUserInfo.user = new LpfUser.UserInfo();
        invite.inviteUserInfo.user.uid = uid;
        return invite;
    }

    @After
    public void tearDown() {
        // One test turns logging off, so it is switched back on for the tests that follow.
        BasicConfig.INSTANCE.setLoggingEnabled(true);
        Backend.reset();
    }

    @Test
    public void pushedInviteOpensTheLiveRoomAndItsCancelClearsIt() {
        Application app = RuntimeEnvironment.getApplication();
        // Room 77 and inviter 42 are the values checked on the started intent below.
        LpfLiveinterconnect.InviteLiveInterconnectUnicast invite = callInvite("9001", 77L, 42L);

        // The invite is delivered as serialized bytes, as a push arrives, so the app's own parsing
        // runs.
        Backend.unicast("lpfLiveInterconnect", "inviteLiveInterconnectUnicast", MessageNano.toByteArray(invite));
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), started.getComponent().getClassName());
        LiveInviteInfo info = started.getParcelableExtra("live_room_builder_arg");
        assertEquals(77L, info.getSid());
        assertEquals(42L, info.getInviteUid());
        // The stored bytes must equal the pushed message byte for byte.
        assertArrayEquals(MessageNano.toByteArray(invite), MultiProcessSharedPref.Companion.getInstance().getBytes("client_invite_info", null));

        // The observer subscribes before the cancel is pushed, so the cancel's event is captured.
        TestObserver<CallStateEvent> calls = RxBus.getDefault().observe(CallStateEvent.class).test();
        invite.isCancelInvite = true;
        Backend.unicast("lpfLiveInterconnect", "inviteLiveInterconnectUnicast", MessageNano.toByteArray(invite));
        shadowOf(Looper.getMainLooper()).idle();

        // assertValue requires exactly one emitted event, compared by equals, carrying the
        // inviter's uid 42.
        calls.assertValue(new CallStateEvent(false, -1, 42L));
        assertNull(MultiProcessSharedPref.Companion.getInstance().getBytes("client_invite_info", null));
    }

    @Test
    public void pushedInviteIsNotReportedAsACancelledCall() throws Exception {
        Backend.unicast("lpfLiveInterconnect", "inviteLiveInterconnectUnicast", MessageNano.toByteArray(callInvite("9002", 78L, 43L)));
        shadowOf(Looper.getMainLooper()).idle();

        // Reads the action field of the first recorded feedbackCallProcessInfo request as a string
        // and expects "1".
        assertEquals("1", new JSONObject(Backend.requests("callme_call", "feedbackCallProcessInfo").get(0).getJson()).getString("action"));
    }

    @Test
    public void pushedInviteKeepsTheAppAliveInTheForeground() {
        Application app = RuntimeEnvironment.getApplication();
        BasicConfig.INSTANCE.setLoggingEnabled(false); // the anchor build, which keeps the app alive for an invite in the background too
        Backend.unicast("lpfLiveInterconnect", "inviteLiveInterconnectUnicast", MessageNano.toByteArray(callInvite("9003", 79L, 44L)));
        shadowOf(Looper.getMainLooper()).idle();

        // Robolectric only records started services, so the keep-alive service is built from the
        // recorded intent and started by hand.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(KeepAliveService.class.getName(), started.getComponent().getClassName());
        // startCommand(0, 1) runs onStartCommand with flags 0 and start id 1.
        KeepAliveService service = Robolectric.buildService(KeepAliveService.class, started).create().startCommand(0, 1).get();
        // Non-null means the service called startForeground with a notification.
        assertNotNull(shadowOf(service).getLastForegroundNotification());
    }
}
