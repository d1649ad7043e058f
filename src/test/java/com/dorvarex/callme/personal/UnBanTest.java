/*
 * Checks how the matching tab handles a match refused for a live ban. banNotice grants the media
 * permissions, marks the profile-info prompt as already shown and registers a startUserMatch
 * refusal along with the unban prices. It then hosts MatchUserFragment in a bare activity, taps
 * match, and asserts a BanLiveDialog showing the live price and exactly one match request. Each
 * test then registers an unBan reply and taps OK, checking the toast, whether the dialog is still
 * showing, and whether a second match request was sent.
 */
package com.dorvarex.callme.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dorvarex.callme.framework.util.MultiProcessSharedPref;
import com.dorvarex.callme.personal.ban.BanLiveDialog;
import com.dorvarex.guestclient.match.MatchUserFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import tv.athena.service.backend.Backend;

/** A match refused for a live ban shows the ban notice, and paying the unban restarts the match. */
@RunWith(RobolectricTestRunner.class)
public class UnBanTest {

    @After
    public void tearDown() {
        Backend.INSTANCE.reset();
    }

    /**
     * Advances the main looper by 100 ms instead of only running due tasks, so briefly delayed
     * posts also run.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Set by banNotice; the tests use it to look up expected strings.
     */
    private FragmentActivity home;

    /** The matching tab's match refused for a live ban, as the server answers a banned user. */
    private Dialog banNotice() {
        // Granting these permissions up front keeps the match click from stopping at a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Marks the profile-edit prompt as already shown, so the click goes straight to the match
        // request.
        MultiProcessSharedPref.Companion.getInstance().putBoolean(RuntimeEnvironment.getApplication()
                .getString(com.dorvarex.guestclient.R.string.match_had_show_user_info_edit), true);
        // An empty body with code 15 and a message is the refusal the tab must treat as a live
        // ban.
        Backend.INSTANCE.reply("callme_api", "startUserMatch", "", 15, "forbid orders");
        // Live unban costs 300 and IM unban 200; the dialog must show the live price.
        Backend.INSTANCE.reply("callme_api", "getUnBanPayAmount", "{\"unBanLiveAmount\":300,\"unBanImAmount\":200}", 0, "");
        home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MatchUserFragment tab = new MatchUserFragment();
        // commitNow attaches the fragment synchronously, so requireView works once the looper has
        // idled.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab, "matching").commitNow();
        idle();

        tab.requireView().findViewById(com.dorvarex.guestclient.R.id.clickMatchView).performClick();
        idle();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof BanLiveDialog);
        assertEquals("300", ((TextView) notice.findViewById(R.id.tv_coin)).getText().toString());
        // This baseline of one match request is what the tests compare against afterwards.
        assertEquals(1, Backend.INSTANCE.requests("callme_api", "startUserMatch").size());
        return notice;
    }

    @Test
    public void liveBanIsPaidOffAndTheMatchRestarts() {
        Dialog notice = banNotice();
        // Code 0 inside the body marks the unban as done.
        Backend.INSTANCE.reply("callme_api", "unBan", "{\"code\":0,\"message\":\"\"}", 0, "");
        notice.findViewById(R.id.btn_ok).performClick();
        idle();
        String sent = Backend.INSTANCE.lastRequest("callme_api", "unBan").getJson();
        // A live-ban unban must send type 1 in its request.
        assertTrue(sent, sent.contains("\"type\":1"));
        assertEquals(home.getString(R.string.un_ban_live_success), ShadowToast.getTextOfLatestToast());
        assertFalse(notice.isShowing());
        // A count of 2 shows the tab asked for the match again after the unban.
        assertEquals("the match is asked for again", 2, Backend.INSTANCE.requests("callme_api", "startUserMatch").size());
    }

    @Test
    public void tooFewCoinsToUnbanKeepsTheNoticeAndNoMatch() {
        Dialog notice = banNotice();
        // The transport code is 0 but the body carries code 100; the unban must still fail and
        // show the body's message as the toast.
        Backend.INSTANCE.reply("callme_api", "unBan", "{\"code\":100,\"message\":\"coins\"}", 0, "");
        notice.findViewById(R.id.btn_ok).performClick();
        idle();
        assertEquals("coins", ShadowToast.getTextOfLatestToast());
        assertTrue(notice.isShowing());
        assertEquals(1, Backend.INSTANCE.requests("callme_api", "startUserMatch").size());
    }
}
