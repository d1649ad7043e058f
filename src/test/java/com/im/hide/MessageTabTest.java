/*
 * Builds ChatListActivity and checks its tab row: three tabs, the messages title on the first, the
 * pager starting on ConversationFragment, and the unread badges. The like-me count is loaded
 * through IFavorMeNum before the screen opens, so tab 2 shows 2 straight away. The conversation
 * badge then follows UnreadCountMessage events published on RxBus. tearDown resets Backend after
 * the test.
 */
package com.im.hide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.dorvarex.callme.framework.rxbus.RxBus;
import com.im.api.IFavorMeNum;
import com.im.api.message.UnreadCountMessage;
import com.im.hide.conversation.ConversationFragment;
import com.im.hide.ui.ChatListActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import tv.athena.core.axis.ServiceAxis;
import tv.athena.service.backend.Backend;

/** The message tab: its three tabs, the conversation list first, and the unread counts on the tabs. */
@RunWith(RobolectricTestRunner.class)
public class MessageTabTest {
    @After
    public void tearDown() {
        Backend.reset();
    }

    /**
     * A hidden badge reads as the empty string, whatever text the view still holds, so hidden and
     * empty compare the same.
     */
    private static String badge(RecyclerView tabs, int index) {
        View row = tabs.getLayoutManager().findViewByPosition(index);
        TextView badge = row.findViewById(R.id.unreadNumView);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    @Test
    public void tabsOpenOnTheConversationsAndFollowTheUnreadCounts() throws Exception {
        IFavorMeNum favorMeNum = ServiceAxis.getService(IFavorMeNum.class);
        // The reply 2 is the like-me unread count; waiting until getUnreadNum reaches 2 sets it
        // before the activity is built.
        Backend.reply("callme_user", "getLikeMeUnRead", "2");
        favorMeNum.getFavorMeUnreadNum();
        ImTests.idleUntil(() -> favorMeNum.getUnreadNum() == 2);

        ChatListActivity activity = Robolectric.buildActivity(ChatListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView tabs = activity.findViewById(R.id.chat_tab_rv);
        ViewPager pager = activity.findViewById(R.id.chat_view_pager);
        assertEquals(3, tabs.getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.im_tab_messages),
                ((TextView) tabs.getLayoutManager().findViewByPosition(0).findViewById(R.id.title)).getText().toString());
        // instantiateItem for the current item returns the fragment the pager holds there, which
        // must be the conversation list.
        assertTrue(pager.getAdapter().instantiateItem(pager, pager.getCurrentItem()) instanceof ConversationFragment);
        assertEquals("", badge(tabs, 0));
        assertEquals("2", badge(tabs, 2));

        // A count of 3 shows as badge "3" on tab 0; the -3 that follows hides the badge again, as
        // at the start.
        RxBus.getDefault().publish(new UnreadCountMessage(3));
        ImTests.idleUntil(() -> badge(tabs, 0).equals("3"));
        assertEquals("3", badge(tabs, 0));
        RxBus.getDefault().publish(new UnreadCountMessage(-3));
        ImTests.idleUntil(() -> badge(tabs, 0).isEmpty());
        assertEquals("", badge(tabs, 0));
    }
}
