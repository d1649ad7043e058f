package com.im.hide;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.im.hide.conversation.myfavor.MyFavorListActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import tv.athena.service.backend.Backend;

/** Issue 10, likes lists: the users I like, a page from callme_user/queryLikeUsers with each one's bonus tip. */
@RunWith(RobolectricTestRunner.class)
public class LikesListTest {

    @After
    public void tearDown() {
        Backend.reset();
    }

    @Test
    public void usersILikeAreListedWithTheirBonusTips() throws Exception {
        Backend.reply("callme_user", "queryLikeUsers",
                "{\"list\":[{\"uid\":2002,\"nickname\":\"Ann\",\"type\":1},{\"uid\":2003,\"nickname\":\"Bo\",\"type\":1}],\"total\":2}");
        Backend.reply("callme_user", "getBonusTips",
                "{\"2002\":{\"hasBonus\":1,\"coin\":5,\"coinShow\":1,\"tip\":\"call me\",\"tipShow\":1}}");

        MyFavorListActivity activity = Robolectric.buildActivity(MyFavorListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        for (int i = 0; i < 300 && list.getChildCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Ann", ((TextView) list.getChildAt(0).findViewById(R.id.my_favor_nickname)).getText().toString());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.bonus_mission).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.bonus_mission).getVisibility());
        org.json.JSONObject query = new org.json.JSONObject(Backend.lastRequest("callme_user", "queryLikeUsers").getJson());
        assertEquals(1, query.getInt("page"));
        assertEquals(10, query.getInt("pageSize"));
        assertEquals("{\"uids\":[2002,2003]}", Backend.lastRequest("callme_user", "getBonusTips").getJson());
    }
}
