/*
 * Tests the goddess tab, AnchorListActivity, with stubbed replies for tags, recommendAnchor and
 * banners. The list tests start the activity and poll the main looper until two rows exist. They
 * then check the rows, the adapter counts, the first request, or which activity a tap starts. The
 * help test follows a chain: the list starts the contact screen, that screen is built from the
 * started intent, and its feedback row starts the feedback screen.
 */
package com.dorvarex.guestclient.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import com.dorvarex.callme.feedback.activity.FeedbackActivity;
import android.view.ViewGroup;
import com.dorvarex.callme.personal.activity.PersonalPageActivity;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.dorvarex.guestclient.R;
import java.time.Duration;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import tv.athena.service.backend.Backend;

/** The goddess tab lists the recommended anchors and the tags that the backend returns. */
@RunWith(RobolectricTestRunner.class)
public class GoddessTabTest {

    @After
    public void tearDown() {
        // Clears stubs and recorded requests after each test.
        Backend.reset();
    }

    @Test
    public void recommendedAnchorsAndTagsAreShown() throws Exception {
        // The reply holds one tag, yet the tag strip's adapter is expected to hold two items, one
        // more than the backend returns.
        Backend.reply("callme_api", "queryTagCategory", "{\"total\":1,\"list\":[{\"id\":7,\"name\":\"Dance\"}]}");
        // Bo's nickname is sent with a trailing space; the row is expected to show it trimmed to
        // "Bo".
        Backend.reply("callme_api", "recommendAnchor", "{\"lastId\":\"2\",\"anchorList\":["
                + "{\"uid\":101,\"nickname\":\"Ann\",\"sid\":1,\"status\":1},"
                + "{\"uid\":102,\"nickname\":\"Bo \",\"sid\":2,\"status\":1}]}");
        // An empty banner list means no banner row is added among the anchors.
        Backend.reply("callme_common", "banners", "{\"list\":[]}");

        AnchorListActivity activity = Robolectric.buildActivity(AnchorListActivity.class).setup().get();
        RecyclerView anchors = activity.findViewById(R.id.rv_anchor_list);
        for (int i = 0; i < 100 && anchors.getChildCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        // With no banners, the adapter holds exactly the two anchors.
        assertEquals(2, anchors.getAdapter().getItemCount());
        assertEquals("Ann", ((TextView) anchors.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Bo", ((TextView) anchors.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        RecyclerView tags = activity.findViewById(R.id.recycler_tab_layout);
        assertEquals(2, tags.getAdapter().getItemCount());
        // The body is parsed as JSON and checked with isNull, so a null lastId is checked by
        // meaning rather than by matching the raw text.
        JSONObject first = new JSONObject(Backend.lastRequest("callme_api", "recommendAnchor").getJson());
        assertTrue("the first page is asked for", first.isNull("lastId"));
    }

    /** An entry of the promotion region while no banners are set is listed like the rest. */
    @Test
    public void aPromotionEntryWithNoBannersIsListed() {
        Backend.reply("callme_api", "queryTagCategory", "{\"total\":0,\"list\":[]}");
        // The promotion entry comes first and has no sid or status. With no banners it still takes
        // the first row, so Ann is the second child.
        Backend.reply("callme_api", "recommendAnchor", "{\"lastId\":\"2\",\"anchorList\":["
                + "{\"uid\":100,\"nickname\":\"Event\",\"region\":\"promotion\"},"
                + "{\"uid\":101,\"nickname\":\"Ann\",\"sid\":1,\"status\":1}]}");
        Backend.reply("callme_common", "banners", "{\"list\":[]}");

        AnchorListActivity activity = Robolectric.buildActivity(AnchorListActivity.class).setup().get();
        RecyclerView anchors = activity.findViewById(R.id.rv_anchor_list);
        for (int i = 0; i < 100 && anchors.getChildCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        assertEquals(2, anchors.getChildCount());
        assertEquals("Ann", ((TextView) anchors.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void aTappedAnchorOpensItsProfileAndATappedBannerItsLink() {
        Backend.reply("callme_api", "queryTagCategory", "{\"total\":0,\"list\":[]}");
        // A single anchor, so the two rows waited for below are this anchor and the banner row.
        Backend.reply("callme_api", "recommendAnchor", "{\"lastId\":\"1\",\"anchorList\":["
                + "{\"uid\":101,\"nickname\":\"Ann\",\"sid\":1,\"status\":1}]}");
        // One banner at position goddess_recommend; its link is what the tapped banner's intent
        // must carry.
        Backend.reply("callme_common", "banners", "{\"list\":[{\"id\":3,\"position\":\"goddess_recommend\","
                + "\"link\":\"https://events.example/spring\",\"picUrl\":\"https://img.example/b.png\"}]}");

        AnchorListActivity activity = Robolectric.buildActivity(AnchorListActivity.class).setup().get();
        RecyclerView anchors = activity.findViewById(R.id.rv_anchor_list);
        for (int i = 0; i < 100 && anchors.getChildCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        View anchor = null;
        RecyclerView banner = null;
        // Rows are told apart by content. The anchor row has a tv_name view, and the banner row is
        // a ViewGroup whose first child is a RecyclerView.
        for (int i = 0; i < anchors.getChildCount(); i++) {
            View row = anchors.getChildAt(i);
            if (row.findViewById(R.id.tv_name) != null) anchor = row;
            else if (row instanceof ViewGroup && ((ViewGroup) row).getChildAt(0) instanceof RecyclerView) banner = (RecyclerView) ((ViewGroup) row).getChildAt(0);
        }

        // Tapping the anchor row should start the profile screen for uid 101.
        anchor.performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(PersonalPageActivity.class.getName(), profile.getComponent().getClassName());
        // The uid is looked for in the string form of the extras Bundle, not under one set key.
        assertTrue(profile.getExtras().toString().contains("101"));

        // Tapping the first banner item should start a screen whose extras carry the banner's
        // link.
        banner.getChildAt(0).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getExtras().toString().contains("https://events.example/spring"));
    }

    @Test
    public void theHelpIconOpensContactUsAndItsFeedback() throws Exception {
        // Nothing is stubbed here, since only the help icon in the layout is used.
        AnchorListActivity list = Robolectric.buildActivity(AnchorListActivity.class).setup().get();
        list.findViewById(R.id.iv_help).performClick();
        Intent help = shadowOf(list).getNextStartedActivity();
        assertEquals(ContactUsActivity.class.getName(), help.getComponent().getClassName());

        // The contact screen is built from the intent the list started, so it gets the same
        // extras.
        ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class, help).setup().get();
        assertEquals("the apply-to-be-an-anchor row is hidden", View.GONE, contact.findViewById(R.id.v_apply_anchor).getVisibility());
        // The shown version is the version name of the test manifest.
        assertEquals("the manifest's version", "1.0.0", ((TextView) contact.findViewById(R.id.txv_current_version)).getText().toString());
        contact.findViewById(R.id.v_contact_feedback).performClick();
        assertEquals(FeedbackActivity.class.getName(), shadowOf(contact).getNextStartedActivity().getComponent().getClassName());
    }
}
