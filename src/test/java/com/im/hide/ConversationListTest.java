package com.im.hide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.dorvarex.callme.commonresource.util.ShadowObjectBoxManager;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.im.api.IIMUI;
import com.hummer.im.HMR;
import com.hummer.im.model.chat.contents.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import tv.athena.core.axis.ServiceAxis;
import tv.athena.service.backend.Backend;

/** Issue 10, the message tab: the "message" tab of the user home lists the conversations with their peers' names, last messages and unread counts. */
@RunWith(RobolectricTestRunner.class)
public class ConversationListTest {

    @Test
    public void messageTabListsTheConversationWithItsUnreadMessage() throws Exception {
        assumeTrue(ShadowObjectBoxManager.NO_STORE, ShadowObjectBoxManager.storeOpens());
        ImTests.logIn(1001L, "me");
        HMR.receive(2002L, new Text("hello"), null);
        Backend.reply("callme_user", "mgetUserInfo", "{\"userMap\":{\"2002\":{\"uid\":2002,\"nickname\":\"Ann\",\"sex\":0,\"age\":25,\"coinLv\":1}}}");

        // the user home's "message" tab shows IIMUI's main fragment (HomeTabs)
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment tab = ServiceAxis.getService(IIMUI.class).getMainFragmentCls().newInstance();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        ImTests.idleUntil(() -> home.findViewById(R.id.content_rcv) != null
                && ((RecyclerView) home.findViewById(R.id.content_rcv)).getChildCount() > 0);
        View row = ((RecyclerView) home.findViewById(R.id.content_rcv)).getChildAt(0);
        assertEquals("Ann", ((TextView) row.findViewById(R.id.conversation_title_tv)).getText().toString());
        assertEquals("hello", ((TextView) row.findViewById(R.id.conversation_content_tv)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.conversation_unread_num_view).getVisibility());
        // the "messages" tab above the list counts the unread message once
        View messagesTab = ((RecyclerView) home.findViewById(R.id.chat_tab_rv)).getLayoutManager().findViewByPosition(0);
        assertEquals("1", ((TextView) messagesTab.findViewById(R.id.unreadNumView)).getText().toString());
    }
}
