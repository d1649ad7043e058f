package com.im.hide;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import com.dorvarex.live.impl.LiveGlobalInviteTest;
import com.google.protobuf.nano.MessageNano;
import com.im.api.IIMUI;
import com.im.hide.ui.ChatActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import tv.athena.core.axis.ServiceAxis;
import tv.athena.service.backend.Backend;

/**
 * The app tells whether the chat screen is on top; a call invite then asks over the chat instead of
 * opening the room. Alone in its class: the live service follows the resumed screen through the first test's application.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatOnTopInviteTest {

    @After
    public void tearDown() {
        Backend.reset();
    }

    @Test
    public void callInviteWhileChattingIsAskedOverTheChat() throws Exception {
        ImTests.logIn(1001L, "me");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        Backend.reply("callme_user", "getUserInfo", "{\"uid\":2002,\"nickname\":\"Ann\"}");
        ServiceAxis.getService(IIMUI.class).applyChatActivityBuilder(app, 2002L).startChat();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

        Backend.unicast("lpfLiveInterconnect", "inviteLiveInterconnectUnicast",
                MessageNano.toByteArray(LiveGlobalInviteTest.callInvite("9002", 78L, 2002L)));
        ImTests.idleUntil(() -> chat.getSupportFragmentManager().findFragmentByTag("LiveRoomAccepInvitedDialog") != null);

        assertNotNull(chat.getSupportFragmentManager().findFragmentByTag("LiveRoomAccepInvitedDialog"));
        assertNull("no room opens over the chat", shadowOf(app).getNextStartedActivity());
    }
}
