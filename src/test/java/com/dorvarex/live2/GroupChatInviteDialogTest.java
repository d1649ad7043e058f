package com.dorvarex.live2;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dorvarex.callme.framework.util.BasicConfig;
import com.dorvarex.live2.ui.dialog.GroupChatInviteDialog;
import com.google.protobuf.nano.MessageNano;
import com.yy.liveplatform.proto.nano.LpfChannel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import tv.athena.service.backend.Backend;

/**
 * A party invite with the group layout shows its inviters' avatars. In a class of its own: the
 * app's start, which tracks the resumed screen for invites, runs once per process, so only the
 * first test of a process can receive a pushed invite.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChatInviteDialogTest {

    @After
    public void tearDown() {
        BasicConfig.INSTANCE.setFeatureFlag(false);
        Backend.reset();
    }

    @Test
    public void inviteWithSevenAvatarsShowsTheFirstSix() {
        BasicConfig.INSTANCE.setFeatureFlag(true);
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LpfChannel.InviteUserToChannelNotice notice = new LpfChannel.InviteUserToChannelNotice();
        notice.sid = 1001L;
        notice.token = "t1";
        notice.liveBzType = 5;
        notice.extend = "{\"entranceRoomPayCount\":0,\"avatarList\":[\"http://a.example/1.jpg\",\"http://a.example/2.jpg\","
                + "\"http://a.example/3.jpg\",\"http://a.example/4.jpg\",\"http://a.example/5.jpg\","
                + "\"http://a.example/6.jpg\",\"http://a.example/7.jpg\"]}";

        Backend.unicast("lpfChannel", "inviteUserToChannelNotice", MessageNano.toByteArray(notice));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        GroupChatInviteDialog dialog = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof GroupChatInviteDialog) dialog = (GroupChatInviteDialog) f;
        }
        assertEquals(View.VISIBLE, dialog.requireView().findViewById(R.id.user_group_pic6).getVisibility());
    }
}
