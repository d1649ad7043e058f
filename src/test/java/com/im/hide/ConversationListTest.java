package com.im.hide;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.dorvarex.callme.framework.util.BasicConfig;
import com.hummer.im.HMR;
import com.hummer.im.model.chat.contents.Text;
import com.im.api.IIMUI;
import com.im.hide.conversation.host.HostConversationFragment;
import com.im.hide.conversation.host.HostPaidFragment;
import com.im.hide.conversation.host.HostRewardFragment;
import com.im.hide.conversation.model.ConversationItem;
import com.im.hide.widget.ConversationListAdapter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import tv.athena.core.axis.ServiceAxis;
import tv.athena.service.backend.Backend;

/** The message tab: the "message" tab of the user home lists the conversations with their peers' names, last messages and unread counts; the anchor's lists them all (under the pinned entries), by reward and by paid chat. */
@RunWith(RobolectricTestRunner.class)
public class ConversationListTest {
    @After
    public void tearDown() {
        BasicConfig.INSTANCE.setLoggingEnabled(true);
    }

    @Test
    public void messageTabListsTheConversationWithItsUnreadMessage() throws Exception {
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

    @Test
    public void anchorTabsSplitRewardAndPaidConversations() throws Exception {
        BasicConfig.INSTANCE.setLoggingEnabled(false); // the anchor build: its IM login pins two entries
        ImTests.logIn(1002L, "anchor");
        HMR.receive(2002L, new Text("reward me"), null);
        HMR.receive(2003L, new Text("paid chat"), null);
        Backend.reply("callme_user", "mgetUserInfo", "{\"userMap\":{"
                + "\"2002\":{\"uid\":2002,\"nickname\":\"Ann\",\"sex\":0,\"age\":25,\"coinLv\":1,\"chatType\":2},"
                + "\"2003\":{\"uid\":2003,\"nickname\":\"Bo\",\"sex\":0,\"age\":30,\"coinLv\":1,\"chatType\":1}}}");

        // the anchor home's "message" tab (AnchorHomeActivity)
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment tab = ServiceAxis.getService(IIMUI.class).getHostMainFragmentCls().newInstance();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        ((ViewPager) home.findViewById(R.id.chat_view_pager)).setCurrentItem(1);
        ImTests.idleUntil(() -> titles(tab, HostConversationFragment.class).size() == 4
                && titles(tab, HostPaidFragment.class).size() == 1);
        assertEquals(new HashSet<>(Arrays.asList("Anchors", "My manager", "Ann", "Bo")), new HashSet<>(titles(tab, HostConversationFragment.class)));
        // the pinned entries come first, with their icon and title
        View anchors = firstRow(tab, HostConversationFragment.class);
        assertEquals("Anchors", ((TextView) anchors.findViewById(R.id.conversation_title_tv)).getText().toString());
        assertEquals(R.drawable.anchor_list_entrance,
                shadowOf(((ImageView) anchors.findViewById(R.id.conversation_icon_iv)).getDrawable()).getCreatedFromResId());
        assertEquals(Collections.singletonList("Ann"), titles(tab, HostRewardFragment.class));
        assertEquals(Collections.singletonList("Bo"), titles(tab, HostPaidFragment.class));
    }

    /** The first row a page of the anchor's message tab shows. */
    private static View firstRow(Fragment tab, Class<? extends Fragment> page) {
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (page.isInstance(f)) return ((RecyclerView) f.getView().findViewById(R.id.host_conversation_rv)).getChildAt(0);
        }
        return null;
    }

    /** The names a page of the anchor's message tab lists. */
    private static List<String> titles(Fragment tab, Class<? extends Fragment> page) {
        List<String> titles = new ArrayList<>();
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (page.isInstance(f) && f.getView() != null) {
                RecyclerView list = f.getView().findViewById(R.id.host_conversation_rv);
                for (ConversationItem item : ((ConversationListAdapter) list.getAdapter()).getData()) {
                    titles.add(item.title);
                }
            }
        }
        return titles;
    }
}
