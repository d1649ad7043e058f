/*
 * Checks two debug paths for a logged-in user 1001. TestConversationActivity turns the uid typed
 * into its edit box into a ChatActivity intent. The third chat-menu item of an official account
 * opens a dialog whose typed uid is sent as a business card. Each test builds its activity with
 * Robolectric, then reads the next started intent or the request Backend captured. tearDown resets
 * Backend after each test.
 */
package com.im.hide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import com.dorvarex.callme.framework.util.MultiProcessSharedPref;
import com.im.api.IIMUI;
import com.im.hide.conversation.TestConversationActivity;
import com.im.hide.ui.ChatActivity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import tv.athena.core.axis.ServiceAxis;
import tv.athena.service.backend.Backend;

/** The debug tools: a chat opened by a typed uid; a user card sent by uid into an official chat. */
@RunWith(RobolectricTestRunner.class)
public class ImDebugToolsTest {

    @Before
    public void logIn() throws Exception {
        // Every test runs logged in; ImTests.logIn returns once the IM state is Opened or its wait
        // runs out.
        ImTests.logIn(1001L, "me");
    }

    @After
    public void tearDown() {
        Backend.reset();
    }

    @Test
    public void typedUidOpensItsChat() {
        TestConversationActivity tool = Robolectric.buildActivity(TestConversationActivity.class).setup().get();
        ((EditText) tool.findViewById(R.id.et_user_uid)).setText("2002");
        tool.findViewById(R.id.bt_start_conversation).performClick();

        // The tool starts ChatActivity directly, so only the intent is checked, and EXTRA_UID must
        // hold the parsed long 2002.
        Intent chat = shadowOf(tool).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(2002L, chat.getLongExtra(ChatActivity.EXTRA_UID, 0));
    }

    @Test
    public void typedTextThatIsNoUidOpensNothing() {
        TestConversationActivity tool = Robolectric.buildActivity(TestConversationActivity.class).setup().get();
        ((EditText) tool.findViewById(R.id.et_user_uid)).setText("ann");
        tool.findViewById(R.id.bt_start_conversation).performClick();

        // Text that is not a number starts no activity, so the shadow has no intent to return.
        assertNull(shadowOf(tool).getNextStartedActivity());
    }

    @Test
    public void cardOfTypedUidIsSentIntoTheOfficialChat() throws Exception {
        // the remote config names the official accounts pinned on top
        MultiProcessSharedPref.Companion.getInstance().putString("im_top_special_uid_list", "[100010]");
        // The card call answers boolVal true, and the test expects that reply to end in the
        // success toast asserted at the end.
        Backend.reply("callme_anchor", "sendBusinessCard", "{\"boolVal\":true}");
        Application app = RuntimeEnvironment.getApplication();
        // startChat launches from the application context, so the started intent is read from the
        // application's shadow.
        ServiceAxis.getService(IIMUI.class).applyChatActivityBuilder(app, 100010L).startChat();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

        ((LinearLayout) chat.findViewById(R.id.chat_menu_layout)).getChildAt(2).performClick();
        // The latest dialog is the one the third menu item opened, with contentView for the uid
        // and okButton to send.
        Dialog card = ShadowDialog.getLatestDialog();
        ((EditText) card.findViewById(R.id.contentView)).setText("2002");
        card.findViewById(R.id.okButton).performClick();
        // Waits for both the captured request and a shown toast, since the toast text is asserted
        // together with the request body.
        ImTests.idleUntil(() -> !Backend.requests("callme_anchor", "sendBusinessCard").isEmpty() && ShadowToast.getLatestToast() != null);

        JSONObject sent = new JSONObject(Backend.lastRequest("callme_anchor", "sendBusinessCard").getJson());
        // fromUid carries the typed uid 2002 and toUid the official chat 100010, the uid listed in
        // im_top_special_uid_list above.
        assertEquals(2002L, sent.getLong("fromUid"));
        assertEquals(100010L, sent.getLong("toUid"));
        assertEquals("发送名片成功", ShadowToast.getTextOfLatestToast());
    }
}
