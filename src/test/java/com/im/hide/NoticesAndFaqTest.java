/*
 * Exercises the system chat and the FAQ entry through the IM services. A notice sent locally
 * through ISystemMsgService lands in the dating-notify session 100001 as one unread message, and
 * opening that chat lists it and clears the count. A recharge notice received into the same
 * session is reached by tapping it in the message tab's list; its last clickable span starts
 * ChatActivity for the payer's uid. The FAQ test starts the engine on a host activity and checks
 * that toFAQHome opens FAQActivity with a section extra.
 */
package com.im.hide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.hummer.im.HMR;
import com.hummer.im._internals.MemoryIm;
import com.hummer.im.model.Chat;
import com.hummer.im.model.id.AppSession;
import com.hummer.im.service.ChatStoreService;
import com.im.api.IIMUI;
import com.im.api.chat.IFAQService;
import com.im.api.chat.ISystemMsgService;
import com.im.hide.customcontent.CustomChargeNotifyContent;
import com.im.hide.model.CustomChargeNotifyInfo;
import com.im.hide.ui.ChatActivity;
import com.miraro.chatbot.FAQActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import tv.athena.core.axis.ServiceAxis;

/** Notices and FAQ: a local system notice reaches the system chat, a notice's link opens what it names, and the FAQ opens on the user's section. */
@RunWith(RobolectricTestRunner.class)
public class NoticesAndFaqTest {
    @Test
    public void systemNoticeIsUnreadThenShownInTheSystemChat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The notice is sent only after login, once the IM state is Opened.
        ImTests.logIn(1001L, "me");
        ServiceAxis.getService(ISystemMsgService.class).sendSystemTextMsgLocal("Your album passed review");
        ChatStoreService store = HMR.getService(ChatStoreService.class);
        AppSession session = new AppSession("dating-notify", 100001L);
        // Polls until the system chat exists and holds exactly one unread message.
        ImTests.idleUntil(() -> store.getChat(session) != null && store.getChat(session).getUnreadNum() == 1);
        Chat chat = store.getChat(session);
        assertEquals(1, chat.getUnreadNum());

        // The builder starts ChatActivity from the application, so the intent is taken from the
        // application's shadow and built by hand.
        new ChatActivity.ChatLaunchBuilder(app, 100001L).start();
        Intent opened = shadowOf(app).getNextStartedActivity();
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, opened).setup().get();
        RecyclerView list = activity.findViewById(R.id.chat_message_rv);
        // Waits for both the adapter count and a laid-out child, because getChildAt(0) below needs
        // a bound row.
        ImTests.idleUntil(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Your album passed review",
                ((TextView) list.getChildAt(0).findViewById(R.id.chat_message_tv)).getText().toString());
        // Showing the chat took its unread count from 1 to 0.
        assertEquals(0, store.getChat(session).getUnreadNum());
    }

    @Test
    public void rechargeNoticeLinksToThePayersChat() throws Exception {
        ImTests.logIn(1005L, "me");
        // The charge info carries uid 2002, name Ann and 300; 2002 is the uid the link must open.
        MemoryIm.INSTANCE.receive(new AppSession("dating-notify", 100001L),
                new CustomChargeNotifyContent(new CustomChargeNotifyInfo(2002L, "Ann", 300L)), null);
        // the message tab lists the system chat; a tap opens it under its name
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment tab = ServiceAxis.getService(IIMUI.class).getMainFragmentCls().newInstance();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // content_rcv is null-checked first, as the fragment's view may not be there yet when
        // polling starts.
        ImTests.idleUntil(() -> home.findViewById(R.id.content_rcv) != null
                && ((RecyclerView) home.findViewById(R.id.content_rcv)).getChildCount() > 0);
        ((RecyclerView) home.findViewById(R.id.content_rcv)).getChildAt(0).performClick();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The opened chat's title is the system_msg string.
        assertEquals(chat.getString(R.string.system_msg), ((TextView) chat.findViewById(R.id.conversation_title)).getText().toString());

        RecyclerView list = chat.findViewById(R.id.chat_message_rv);
        ImTests.idleUntil(() -> list.getChildCount() == 1);
        TextView notice = list.getChildAt(0).findViewById(R.id.chat_message_tv);
        // Collects every ClickableSpan in the notice text; the last one is the contact link the
        // inline note names.
        ClickableSpan[] links = ((Spanned) notice.getText()).getSpans(0, notice.length(), ClickableSpan.class);
        links[links.length - 1].onClick(notice); // "Click to contact"
        // The link starts ChatActivity from the chat screen, so its intent is on that activity's
        // shadow, with EXTRA_UID 2002.
        assertEquals(2002L, shadowOf(chat).getNextStartedActivity().getLongExtra(ChatActivity.EXTRA_UID, 0));
    }

    @Test
    public void faqOpensTheUserSectionAfterTheEngineStarts() {
        // the user home starts the engine when it resumes (UserHomeActivity.initFaqEngine)
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        IFAQService faq = ServiceAxis.getService(IFAQService.class);
        // initFAQEngine runs before toFAQHome, and the host passed here is the activity whose
        // shadow records the FAQ intent.
        faq.initFAQEngine(host);
        faq.toFAQHome(false);
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(FAQActivity.class.getName(), opened.getComponent().getClassName());
        // The section extra is compared as an exact string, not a number.
        assertEquals("28992", opened.getStringExtra(FAQActivity.EXTRA_SECTION));
    }
}
