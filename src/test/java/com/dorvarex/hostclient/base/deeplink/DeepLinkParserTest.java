/*
 * Drives the deep-link dispatcher against a live user home under Robolectric, with the fake
 * Backend answering the upload call. The first test builds the home and drains whatever its start
 * launched. It then dispatches a tab link and a profile link, and checks the selected tab, the
 * profile intent and the number of uploads. The second test delivers a launch extra holding a
 * plain web address through a new intent and checks that nothing is uploaded. Backend.reset in
 * tearDown clears replies and recorded requests, so counts never carry from one test into the
 * next.
 */
package com.dorvarex.hostclient.base.deeplink;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import com.dorvarex.callme.personal.activity.PersonalPageActivity;
import com.dorvarex.hostclient.home.UserHomeActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import tv.athena.service.backend.Backend;

/** An app deep link, handed to the user's home, opens its tab or page and is reported. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkParserTest {
    @After
    public void tearDown() {
        Backend.reset();
    }

    @Test
    public void appDeepLinksSwitchTheHomeTabAndOpenAProfile() {
        // The reply must exist before dispatching, since each dispatched link is reported through
        // this call and its request is counted at the end.
        Backend.reply("callme_api", "uploadUserDeepLink", "{\"boolVal\":true}");
        Application app = RuntimeEnvironment.getApplication();
        UserHomeActivity home = Robolectric.buildActivity(UserHomeActivity.class).setup().get();
        // Runs the main-looper work posted during the home's start, so that start has finished
        // before the started intents are drained.
        shadowOf(Looper.getMainLooper()).idle();
        // Empties the started-activity queue, so the next intent read below can only be one the
        // dispatches caused.
        while (shadowOf(app).getNextStartedActivity() != null) { } // what the home's start opened

        Uri tab = Uri.parse("luluchat://com.dorvarex.luluchat?action=home/mainTab&tabId=message");
        // action home/mainTab with tabId=message is expected to select the tab tagged message.
        DeepLinkParser.INSTANCE.dispatchUri(home, tab);
        Uri profile = Uri.parse("luluchat://com.dorvarex.luluchat?action=personal/personalDetail&uid=42");
        DeepLinkParser.INSTANCE.dispatchUri(home, profile);
        // Dispatch work posted to the main looper runs here, before anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("message", home.tabHost.getCurrentTabTag());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(PersonalPageActivity.class.getName(), opened.getComponent().getClassName());
        // The uid query parameter 42 reaches the profile intent as a long extra; 0 is only the
        // default returned if the extra is absent.
        assertEquals(42L, opened.getLongExtra("key_uid", 0));
        // One upload per dispatched link: two links, two requests.
        assertEquals(2, Backend.requests("callme_api", "uploadUserDeepLink").size());
    }

    @Test
    public void launchUrlWithoutTargetUrlLeavesTheHomeOpen() {
        ActivityController<UserHomeActivity> home = Robolectric.buildActivity(UserHomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        // As a push opens the home with a plain web address as its launch url.
        home.newIntent(new Intent().putExtra("extra_launch_uri", "https://www.example.com/news?id=3"));
        // Lets the new intent's handling run; a launch url with no deep-link target must leave the
        // upload count at 0.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, Backend.requests("callme_api", "uploadUserDeepLink").size());
    }
}
