/*
 * Pushes a channel invite through the backend while a plain FragmentActivity is the only screen.
 * The test finds the invite dialog among that screen's fragments and taps join. It then checks
 * that the started room intent carries the invite's sid and token.
 */
package com.dorvarex.live2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.dorvarex.live2.api.LiveRoomParams;
import com.dorvarex.live2.ui.dialog.GroupChatInviteDialog;
import com.google.protobuf.nano.MessageNano;
import com.yy.liveplatform.proto.nano.LpfChannel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;


import tv.athena.service.backend.Backend;

/** A party-room invite pushed while any screen is open shows the invite dialog; joining opens that room. */
@RunWith(RobolectricTestRunner.class)
public class PartyInviteTest {

    @After
    public void tearDown() {
        // Resets the backend after each test so this test's state doesn't reach the next one.
        Backend.reset();
    }

    @Test
    public void pushedChannelInviteIsShownAndJoinOpensTheRoom() {
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LpfChannel.InviteUserToChannelNotice notice = new LpfChannel.InviteUserToChannelNotice();
        notice.sid = 1001L;
        notice.token = "t1";
        notice.liveBzType = 6;
        notice.extend = "{\"entranceRoomPayCount\":0}";

        Backend.unicast("lpfChannel", "inviteUserToChannelNotice", MessageNano.toByteArray(notice));
        // Gives the notice's handling 100 ms of looper time, so the dialog is added before the
        // fragments are searched.
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);

        GroupChatInviteDialog dialog = null;
        // Keeps the last GroupChatInviteDialog among the screen's fragments. If none is found,
        // dialog stays null.
        for (androidx.fragment.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof GroupChatInviteDialog) dialog = (GroupChatInviteDialog) f;
        }
        dialog.requireView().findViewById(R.id.tv_join).performClick();
        ShadowLooper.idleMainLooper();

        Application app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MultiLiveActivity.class.getName(), started.getComponent().getClassName());
        // The room parameters travel as a Parcelable extra under live_room_params_arg, holding the
        // notice's sid 1001 and token t1.
        LiveRoomParams params = started.getParcelableExtra("live_room_params_arg");
        assertEquals(1001L, params.getSid());
        assertEquals("t1", params.getRoomToken());
    }
}
