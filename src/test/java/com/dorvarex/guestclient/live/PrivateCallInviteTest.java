/*
 * Tests private calls on top of PartyRoomTestCase. Setup makes uid 1001 the current account,
 * grants camera, audio and storage permissions, stubs a room assignment and sets up
 * LiveCallRoomTest's platform answers. The first test starts an invite through the guest client
 * service and follows the started intent into LiveActivity. The second logs a guest in, opens a
 * profile, calls from it and leaves after ten seconds. It then passes the room's result back to
 * the profile, which shows the recommend dialog. allowNextCall is run before each call start
 * because the starter keeps the time of the last start.
 */
package com.dorvarex.guestclient.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvarex.callme.login.ILoginService;
import com.dorvarex.callme.personal.activity.PersonalPageActivity;
import com.dorvarex.callme.personal.api.IPersonalPageService;
import com.dorvarex.guestclient.R;

import com.dorvarex.guestclient.IGuestClientService;
import com.dorvarex.live.LiveActivity;
import com.dorvarex.live.LiveCallRoomTest;
import com.dorvarex.live.LiveRoomStarter;
import com.dorvarex.live2.PartyRoomTestCase;
import com.dorvarex.live.api.LiveInviteInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import tv.athena.auth.api.Account;
import tv.athena.auth.api.AccountProvider;
import tv.athena.auth.impl.AccountModelImpl;
import tv.athena.core.axis.ServiceAxis;
import tv.athena.service.backend.Backend;

/**
 * Inviting an anchor from the list shows the invite screen, asks the server for a room and sends the invite into it;
 * leaving a call late recommends two other anchors.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivateCallInviteTest extends PartyRoomTestCase {

    @Before
    public void setUp() throws Exception {
        // Installs the real account model and makes uid 1001 the current account, so code that
        // reads the current uid gets 1001.
        AccountProvider.INSTANCE.setModel(AccountModelImpl.INSTANCE);
        AccountModelImpl.INSTANCE.updateCurrentAccount(new Account.AccountBuilder().userId(1001L).build());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Clears the starter's last start time, so this test's first call is not dropped as too
        // soon.
        allowNextCall();
        // The server assigns room 9000, which the invite must then be sent into.
        Backend.reply("callme_api", "assignInviteRoom", "{\"sid\":9000,\"roomType\":1}");
        LiveCallRoomTest.platformAnswers();
    }

    /** The starter drops a call within 1.5 s (wall clock) of the last; each call here is a fresh one. */
    private static void allowNextCall() throws Exception {
        // Reaches the private field by reflection and sets it to zero, so the next start counts as
        // far from any earlier one.
        Field last = LiveRoomStarter.class.getDeclaredField("lastStartTime");
        last.setAccessible(true);
        last.setLong(LiveRoomStarter.INSTANCE, 0L);
    }

    /**
     * Moves the main looper forward by the given time, running each task that falls due.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void invitingAnAnchorShowsTheInviteScreenAndSendsTheInviteToTheAssignedRoom() throws Exception {

        // The anchor list's call button, as AnchorListFragment calls it.
        FragmentActivity list = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Uid 42 is the invited anchor, as the assignInviteRoom request body confirms below.
        ServiceAxis.getService(IGuestClientService.class).startInviteLiveRoomActivity(list, 42L, "Mia", 7, true, 0L);
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), started.getComponent().getClassName());

        LiveActivity activity = Robolectric.buildActivity(LiveActivity.class, started).setup().get();
        idle(200);

        // The invite screen is a child of the live fragment, so it is looked up in that fragment's
        // child manager.
        Fragment live = activity.getSupportFragmentManager().findFragmentByTag("callme_live_fragment_tag");
        Fragment invite = live.getChildFragmentManager().findFragmentByTag("invite_fragment_tag");
        // The message prints whatever was found, including null, if the type check fails.
        assertTrue(String.valueOf(invite), invite instanceof LiveRoomInviteFragment);
        assertTrue(invite.isVisible());
        assertEquals("{\"uid\":42}", Backend.lastRequest("callme_api", "assignInviteRoom").getJson());
        // LiveCallRoomTest records the room the invite went to, and it must match the assigned
        // sid.
        assertEquals("9000", LiveCallRoomTest.invitedRoom());
        // Finishes the room and idles 1 s so its shutdown work runs inside this test.
        activity.finish();
        idle(1000);
    }

    /** Leaving an anchor's ringing call late brings two other anchors to her profile; calling one invites it. */
    @Test
    public void leavingACallLateRecommendsTwoOtherAnchorsAndCallsThePickedOne() throws Exception {
        Backend.reply("callme_user", "getUserInfo", "{\"uid\":100,\"nickname\":\"Left\"}");
        // The reply names the anchor being left, uid 100, and two others. Only 101 and 102 are
        // expected in the dialog.
        Backend.reply("callme_api", "recommendAnchor", "{\"lastId\":\"3\",\"anchorList\":["
                + "{\"uid\":100,\"nickname\":\"Left\"},{\"uid\":101,\"nickname\":\"Ann\"},{\"uid\":102,\"nickname\":\"Bo\"}]}");
        // An empty reply is enough, since only this call's request body is checked.
        Backend.reply("callme_api", "viewPopupAnchor", "{}");
        // the profile screen is for a logged-in guest (the splash starts the login)
        Backend.reply("callme_ordinary_user", "isBindAccount", "{\"bind\":false}");
        Backend.reply("callme_ordinary_user", "ordinaryLogin", "{\"uid\":1001,\"nickname\":\"guest\"}");
        // Starts the guest login, which the two stubs above answer.
        ServiceAxis.getService(ILoginService.class).guestQueryBindOrToLoginHiido(null);
        idle(100);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Opens uid 100's profile through the service, then builds that activity from the intent
        // it started.
        ServiceAxis.getService(IPersonalPageService.class).toPersonalPage(caller, 100L);
        PersonalPageActivity profile = Robolectric.buildActivity(PersonalPageActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        idle(200);

        // Her video-call button; the guest waits past the recommend delay (10 s), then leaves.
        profile.findViewById(R.id.bottom_center_bg).performClick();
        // The call is started for a result, which lets the profile receive the room's result code
        // later.
        Intent call = shadowOf(profile).getNextStartedActivityForResult().intent;
        LiveActivity room = Robolectric.buildActivity(LiveActivity.class, call).setup().get();
        idle(10_000);
        room.findViewById(R.id.topBackBtn).performClick();
        // Leaving asks for confirmation, and tv_go_away confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_go_away).performClick();
        idle(200);
        // The room must finish with result code 5822 before that result is handed back.
        assertEquals(5822, shadowOf(room).getResultCode());
        // Robolectric does not deliver activity results by itself, so the room's code and data are
        // handed to the profile here.
        shadowOf(profile).receiveResult(call, shadowOf(room).getResultCode(), shadowOf(room).getResultIntent());
        idle(200);

        Dialog recommend = ShadowDialog.getLatestDialog();
        assertTrue(recommend.isShowing());
        RecyclerView anchors = recommend.findViewById(R.id.recommend_host_rcv_anchor);
        // Two anchors are listed, 101 and 102; the anchor just left, 100, is left out.
        assertEquals(2, anchors.getAdapter().getItemCount());
        String seen = Backend.lastRequest("callme_api", "viewPopupAnchor").getJson();
        // The viewPopupAnchor request names both shown anchors and not the one left.
        assertTrue(seen, seen.contains("101") && seen.contains("102") && !seen.contains("100"));

        // Clears the last start time again, since the room was started only moments before.
        allowNextCall();
        recommend.findViewById(R.id.recommend_host_tv_call1).performClick();
        // The started intent carries a LiveInviteInfo under "live_room_builder_arg", and its
        // invite uid must be the picked anchor, 101.
        LiveInviteInfo next = shadowOf(profile).getNextStartedActivity().getParcelableExtra("live_room_builder_arg");
        assertEquals(101L, next.getInviteUid());
    }
}
