/*
 * Drives the group-send screen through Robolectric. Each test starts the screen from a plain host
 * activity through the IIMUI service, then builds GroupSendMessageActivity from the intent the
 * host's shadow recorded. It clicks through the choose panel and checks either the JSON of the
 * last batchSendMessage request Backend captured or the state of the send button. Server replies
 * are set with Backend.reply before the screen opens. tearDown clears Backend and RevenueStore
 * after each test, and openPhotoPage is shared by the two photo-page tests.
 */
package com.im.hide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import androidx.fragment.app.Fragment;
import com.dorvarex.callme.commonresource.widget.LoadingButton;
import com.dorvarex.callme.framework.util.BasicConfig;
import com.im.api.IIMUI;
import com.im.hide.groupsend.GroupSendMessageActivity;
import com.im.hide.groupsend.widget.GroupSendChooseGiftItemView;
import com.selnovel.live.gift.RevenueTestSupport;
import com.yy.mobile.framework.revenuesdk.RevenueStore;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import tv.athena.core.axis.ServiceAxis;
import tv.athena.service.backend.Backend;

/** Group send: a text goes to the server's batch send (callme_anchor/batchSendMessage) as today's first of three, and the panel closes. */
@RunWith(RobolectricTestRunner.class)
public class GroupSendTest {

    /**
     * Both stores are reset through static calls after every test, so replies and gift lists set
     * by one test do not reach the next.
     */
    @After
    public void tearDown() {
        Backend.reset();
        RevenueStore.clear();
    }

    @Test
    public void textIsBatchSentAndThePanelCloses() throws Exception {
        // The reply body is the JSON string ""; the assertions below read only the request side of
        // this call.
        Backend.reply("callme_anchor", "batchSendMessage", "\"\"");
        // opened from the anchor's online-users screen (OnlineContainerFragment)
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The service only starts an activity on the host and Robolectric does not launch it, so
        // the next line builds the screen from the recorded intent, keeping whatever extras the
        // service put on it.
        ServiceAxis.getService(IIMUI.class).startGroupSendActivity(host);
        GroupSendMessageActivity activity = Robolectric.buildActivity(GroupSendMessageActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // the choose panel: text is chosen; go on
        ((ViewGroup) activity.findViewById(R.id.groupSendChoosePanelLayout)).getChildAt(3).performClick();
        // Idling the main looper runs the work the click posted before the text is typed into
        // group_send_edit.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.group_send_edit)).setText("Hello all");
        activity.findViewById(R.id.send_msg_send_tv).performClick();
        // Polls up to 300 rounds of idle plus a 10 ms sleep, about 3 s, for finish; if finish
        // never happens the assertion below fails.
        ImTests.idleUntil(activity::isFinishing);

        assertTrue(activity.isFinishing());
        // lastRequest is the most recent captured call to that function and getJson its body; for
        // one typed text, times is 1, batchType is 0 and messages[0].message holds the text
        // verbatim.
        JSONObject batch = new JSONObject(Backend.lastRequest("callme_anchor", "batchSendMessage").getJson());
        assertEquals(1, batch.getInt("times"));
        assertEquals(0, batch.getInt("batchType"));
        assertEquals("Hello all", batch.getJSONArray("messages").getJSONObject(0).getString("message"));
    }

    /** Opens group send and goes on with photo chosen on the choose panel. */
    private static GroupSendMessageActivity openPhotoPage() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceAxis.getService(IIMUI.class).startGroupSendActivity(host);
        GroupSendMessageActivity activity = Robolectric.buildActivity(GroupSendMessageActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // Child 2 is clicked before child 3, the same go-on child the text test uses, so photo is
        // chosen before going on; swapping the clicks changes which page opens.
        ViewGroup panel = activity.findViewById(R.id.groupSendChoosePanelLayout);
        panel.getChildAt(2).performClick();
        panel.getChildAt(3).performClick();
        // Runs the posted work so the photo page fragment is attached before callers look it up by
        // its tag.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void uploadedPhotoIsSentWithItsSize() throws Exception {
        // Puts one gift, RevenueTestSupport.gift(7, "Rose", 30), in a mutable list under the
        // channel in use, so gift_item1 has a gift to load.
        RevenueStore.gifts.put(BasicConfig.getInstance().getUsedChannel(),
                new ArrayList<>(Collections.singletonList(RevenueTestSupport.gift(7, "Rose", 30))));
        Backend.reply("callme_user", "genUserUploadToken", "{\"token\":\"tok\",\"fileName\":\"beach.png\",\"cdnDomain\":\"\"}");
        Backend.reply("callme_anchor", "batchSendMessage", "\"\"");
        GroupSendMessageActivity activity = openPhotoPage();
        // A real 120 by 200 PNG is written so its size can be read; these two numbers reappear as
        // original_width and original_height in the sent message.
        File photo = new File(activity.getCacheDir(), "beach.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(120, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag("GroupSendPhotoFragment");
        // Request code 100 with RESULT_OK and a url extra hands the fragment the file as a picker
        // result; no type extra is given here, unlike the video test which adds type 2.
        page.onActivityResult(100, Activity.RESULT_OK, new Intent().putExtra("url", photo.getPath()));
        GroupSendChooseGiftItemView gift = activity.findViewById(R.id.gift_item1);
        // The send click comes only after gift_item1 holds its gift info.
        ImTests.idleUntil(() -> gift.getGiftInfo() != null);
        activity.findViewById(R.id.send_tv).performClick();
        ImTests.idleUntil(() -> Backend.lastRequest("callme_anchor", "batchSendMessage") != null);

        // The message field is itself a JSON string, so it is parsed a second time to read the
        // image size.
        JSONObject image = new JSONObject(new JSONObject(Backend.lastRequest("callme_anchor", "batchSendMessage").getJson())
                .getJSONArray("messages").getJSONObject(0).getString("message"));
        assertEquals(120, image.getInt("original_width"));
        assertEquals(200, image.getInt("original_height"));
    }

    @Test
    public void videoWithNoGiftToSendGivesTheButtonBack() throws Exception {
        // no gift is served, so none is chosen
        GroupSendMessageActivity activity = openPhotoPage();
        File video = new File(activity.getCacheDir(), "clip.mp4");
        // Creates an empty clip.mp4; its content is never read by the assertions.
        new FileOutputStream(video).close();
        Fragment photo = activity.getSupportFragmentManager().findFragmentByTag("GroupSendPhotoFragment");
        // The video path is passed with type 2, and RevenueStore holds no gift, so no gift gets
        // chosen for the send.
        photo.onActivityResult(100, Activity.RESULT_OK, new Intent().putExtra("url", video.getPath()).putExtra("type", 2));
        LoadingButton send = activity.findViewById(R.id.send_tv);
        send.performClick();
        // Waits until isLoading turns false; if it never does, the loop stops after 300 rounds and
        // the assertion below fails.
        ImTests.idleUntil(() -> !send.isLoading());

        assertFalse(send.isLoading());
    }
}
