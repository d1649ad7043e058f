/*
 * Covers the liked-users lists in both directions. MyFavorListActivity loads a page from
 * queryLikeUsers, asks getBonusTips about the uids it got, and shows the bonus row for a user only
 * when that reply includes them. The message tab's like-me page is driven by queryLikeMeUsers. The
 * helpers build a host FragmentActivity holding IIMUI's main fragment and click one tab, or read
 * the first matching name view in the window. tearDown resets Backend and turns logging back on,
 * because one test switches it off.
 */
package com.im.hide;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.dorvarex.callme.framework.util.BasicConfig;
import com.dorvarex.callme.framework.widget.datingstatelayout.DatingStateLayout;
import com.dorvarex.callme.personal.activity.PersonalPageActivity;
import com.im.api.IIMUI;
import com.im.hide.conversation.favorme.FavorMeViewModel;
import com.im.hide.conversation.myfavor.MyFavorListActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import tv.athena.core.axis.ServiceAxis;
import tv.athena.service.backend.Backend;

/** Likes lists: the users I like, a page from callme_user/queryLikeUsers with each one's bonus tip; the users who like me in the message tab. */
@RunWith(RobolectricTestRunner.class)
public class LikesListTest {
    @After
    public void tearDown() {
        Backend.reset();
        // Logging is a global flag that one test switches off, so it is set back to true here for
        // later tests.
        BasicConfig.INSTANCE.setLoggingEnabled(true);
    }

    @Test
    public void usersILikeAreListedWithTheirBonusTips() throws Exception {
        // Two users come back, but getBonusTips answers only for 2002, so row 0 (Ann) shows
        // bonus_mission and row 1 (2003, Bo) hides it.
        Backend.reply("callme_user", "queryLikeUsers",
                "{\"list\":[{\"uid\":2002,\"nickname\":\"Ann\",\"type\":1},{\"uid\":2003,\"nickname\":\"Bo\",\"type\":1}],\"total\":2}");
        Backend.reply("callme_user", "getBonusTips",
                "{\"2002\":{\"hasBonus\":1,\"coin\":5,\"coinShow\":1,\"tip\":\"call me\",\"tipShow\":1}}");

        MyFavorListActivity activity = Robolectric.buildActivity(MyFavorListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Uses idleFor with 100 ms steps rather than idle so delayed main-looper tasks also run,
        // until both rows are laid out or 300 rounds pass.
        for (int i = 0; i < 300 && list.getChildCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Ann", ((TextView) list.getChildAt(0).findViewById(R.id.my_favor_nickname)).getText().toString());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.bonus_mission).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.bonus_mission).getVisibility());
        org.json.JSONObject query = new org.json.JSONObject(Backend.lastRequest("callme_user", "queryLikeUsers").getJson());
        // The first load asks for page 1 with pageSize 10.
        assertEquals(1, query.getInt("page"));
        assertEquals(10, query.getInt("pageSize"));
        // The bonus request body lists the uids in list order, exactly 2002 then 2003.
        assertEquals("{\"uids\":[2002,2003]}", Backend.lastRequest("callme_user", "getBonusTips").getJson());
    }

    @Test
    public void refreshAfterTheLastUnlikeShowsNoOne() throws Exception {
        Backend.reply("callme_user", "queryLikeUsers", "{\"list\":[{\"uid\":2002,\"nickname\":\"Ann\",\"type\":1}],\"total\":1}");
        MyFavorListActivity activity = Robolectric.buildActivity(MyFavorListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        ImTests.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        // A new empty reply is set before autoRefresh; the wait needs both a second captured
        // request and an empty adapter, so it cannot pass on the first load alone.
        Backend.reply("callme_user", "queryLikeUsers", "{\"list\":[],\"total\":0}");
        ((DatingStateLayout) activity.findViewById(R.id.xrefreshview)).autoRefresh();
        ImTests.idleUntil(() -> Backend.requests("callme_user", "queryLikeUsers").size() == 2 && list.getAdapter().getItemCount() == 0);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void likesMeTabListsWhoLikesMe() throws Exception {
        Backend.reply("callme_user", "queryLikeMeUsers", "{\"list\":[{\"uid\":2004,\"nickname\":\"Cy\",\"type\":1}],\"total\":1}");
        // Position 2 of the tab row opens the like-me page; the last test opens position 1, the
        // users-I-like page.
        FragmentActivity home = openMessageTab(2);
        ImTests.idleUntil(() -> nameShown(home, R.id.favor_me_nickname) != null);
        assertEquals("Cy", nameShown(home, R.id.favor_me_nickname));
    }

    @Test
    public void likesMeListIsShownWhenItsBonusTipsComeBackEmpty() throws Exception {
        Backend.reply("callme_user", "queryLikeMeUsers", "{\"list\":[{\"uid\":2004,\"nickname\":\"Cy\",\"type\":1}],\"total\":1}");
        // getBonusTips answers with an empty body; the like-me list must still reach the LiveData.
        Backend.reply("callme_user", "getBonusTips", "");
        // Logging is off for this test only, the case the inline note says asks for bonus tips;
        // tearDown turns it back on.
        BasicConfig.INSTANCE.setLoggingEnabled(false); // the anchor's build, which asks for the bonus tips
        FavorMeViewModel model = new FavorMeViewModel();
        model.loadFavorMeUsers(1);
        ImTests.idleUntil(() -> Backend.lastRequest("callme_user", "getBonusTips") != null && model.getUserLiveData().getValue() != null);
        // The first user in the LiveData is 2004, taken from the queryLikeMeUsers reply.
        assertEquals(2004L, model.getUserLiveData().getValue().get(0).uid);
    }

    @Test
    public void tappingANameInTheUsersILikeTabOpensTheirProfile() throws Exception {
        Backend.reply("callme_user", "queryLikeUsers", "{\"list\":[{\"uid\":2002,\"nickname\":\"Ann\",\"type\":1}],\"total\":1}");
        FragmentActivity home = openMessageTab(1);
        for (int i = 0; i < 300 && nameShown(home, R.id.my_favor_nickname) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); // past the list's loading view
            Thread.sleep(10);
        }
        // The click goes to the name view itself, and the test expects it to start
        // PersonalPageActivity.
        home.getWindow().getDecorView().findViewById(R.id.my_favor_nickname).performClick();
        Intent profile = shadowOf(home).getNextStartedActivity();
        assertEquals(PersonalPageActivity.class.getName(), profile.getComponent().getClassName());
    }

    /** The user home's "message" tab (IIMUI's main fragment), with its tab at position shown. */
    private static FragmentActivity openMessageTab(int position) throws Exception {
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // getMainFragmentCls returns a class, and newInstance builds the fragment through its
        // no-argument constructor.
        Fragment tab = ServiceAxis.getService(IIMUI.class).getMainFragmentCls().newInstance();
        // commitNow attaches the fragment at once, and the idle below runs its posted work so
        // findViewByPosition can find the tab row at position.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) home.findViewById(R.id.chat_tab_rv)).getLayoutManager().findViewByPosition(position).performClick();
        return home;
    }

    /** The first name a visible row of the list shows under id. */
    private static String nameShown(FragmentActivity activity, int id) {
        // Searches the whole decor view, so the first match wins, and null means no row with that
        // id has been bound yet.
        View name = activity.getWindow().getDecorView().findViewById(id);
        return name == null ? null : ((TextView) name).getText().toString();
    }
}
