package com.dorvarex.guestclient.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.dorvarex.guestclient.IGuestClientService;
import com.dorvarex.live.LiveActivity;
import com.dorvarex.live.LiveRoomStarter;
import com.dorvarex.live.LiveViewModel;
import com.dorvarex.live.RoomSdkRecorder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

import tv.athena.auth.api.Account;
import tv.athena.auth.api.AccountProvider;
import tv.athena.auth.impl.AccountModelImpl;
import tv.athena.core.axis.ServiceAxis;
import tv.athena.service.backend.Backend;

/** Issue 8 job 18: inviting an anchor from the list shows the invite screen, asks the server for a room and sends the invite into it. */
@RunWith(RobolectricTestRunner.class)
public class PrivateCallInviteTest {

    @After
    public void tearDown() {
        Backend.reset();
    }

    @Test
    public void invitingAnAnchorShowsTheInviteScreenAndSendsTheInviteToTheAssignedRoom() throws Exception {
        AccountProvider.INSTANCE.setModel(AccountModelImpl.INSTANCE);
        AccountModelImpl.INSTANCE.updateCurrentAccount(new Account.AccountBuilder().userId(1001L).build());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Field last = LiveRoomStarter.class.getDeclaredField("lastStartTime");
        last.setAccessible(true);
        last.setLong(LiveRoomStarter.INSTANCE, 0L);
        Backend.reply("callme_api", "assignInviteRoom", "{\"sid\":9000,\"roomType\":1}");

        // The anchor list's call button, as AnchorListFragment calls it.
        FragmentActivity list = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ServiceAxis.getService(IGuestClientService.class).startInviteLiveRoomActivity(list, 42L, "Mia", 7, true, 0L);
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), started.getComponent().getClassName());

        RoomSdkRecorder room = new RoomSdkRecorder();
        ActivityController<LiveActivity> controller = Robolectric.buildActivity(LiveActivity.class, started);
        room.installInto(new ViewModelProvider(controller.get()).get(LiveViewModel.class));
        LiveActivity activity = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        Fragment live = activity.getSupportFragmentManager().findFragmentByTag("callme_live_fragment_tag");
        Fragment invite = live.getChildFragmentManager().findFragmentByTag("invite_fragment_tag");
        assertTrue(String.valueOf(invite), invite instanceof LiveRoomInviteFragment);
        assertTrue(invite.isVisible());
        assertEquals("{\"uid\":42}", Backend.lastRequest("callme_api", "assignInviteRoom").getJson());
        assertEquals("9000", room.invitedSid);
        activity.finish();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }
}
