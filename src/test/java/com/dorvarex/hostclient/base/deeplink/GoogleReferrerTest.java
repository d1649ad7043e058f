/*
 * Checks how a saved install referrer is acted on. The first test saves a referrer and uploads it
 * twice with the home's referrer callback, expecting a single profile page for uid 42. The second
 * test calls analyzeReferrer directly on a referrer in which an earlier value contains uid inside
 * another word, and expects the uid parameter's own value. setUp points the shared app context at
 * this test's Application. tearDown clears the Backend and the one-time flag so later tests start
 * fresh.
 */
package com.dorvarex.hostclient.base.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import com.dorvarex.callme.framework.util.BasicConfig;
import com.dorvarex.callme.framework.util.MultiProcessSharedPref;
import com.dorvarex.callme.personal.activity.PersonalPageActivity;
import com.dorvarex.hostclient.home.UserHomeActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import tv.athena.service.backend.Backend;

/** The install referrer's action is followed once, after the referrer is reported. */
@RunWith(RobolectricTestRunner.class)
public class GoogleReferrerTest {
    @Before
    public void setUp() {
        // AppInitializer runs once per JVM; the referrer's pages open from this test's Application.
        BasicConfig.INSTANCE.setAppContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        Backend.reset();
        // Without this removal, a later test would find the action already done and nothing would
        // open.
        MultiProcessSharedPref.Companion.getInstance().edit().remove("has_referrer_do_action").commit(); // the one-time flag
    }

    @Test
    public void referrerActionOpensItsPageOnceAfterTheReferrerIsUploaded() {
        Backend.reply("callme_api", "uploadUserDeepLink", "{\"boolVal\":true}");
        Application app = RuntimeEnvironment.getApplication();
        // As the install-referrer listener keeps it, and the user's home uploads it after login.
        GoogleReferrerHelper.INSTANCE.saveReferrer("utm_source=ads&toolaction=personaldetail&uid=42");
        // Each upload gets a fresh callback object, so the once-only result checked below cannot
        // come from state held inside one callback.
        DeepLinkUtils.INSTANCE.uploadUserDeepLink(GoogleReferrerHelper.INSTANCE.getReferrer(), new UserHomeActivity.ReferrerUploadCallback(), "");
        shadowOf(Looper.getMainLooper()).idle();
        // A second upload of the same referrer must not open the page again.
        DeepLinkUtils.INSTANCE.uploadUserDeepLink(GoogleReferrerHelper.INSTANCE.getReferrer(), new UserHomeActivity.ReferrerUploadCallback(), "");
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(PersonalPageActivity.class.getName(), opened.getComponent().getClassName());
        // The referrer's uid=42 becomes the long extra key_uid.
        assertEquals(42L, opened.getLongExtra("key_uid", 0));
        assertNull(shadowOf(app).getNextStartedActivity()); // once
    }

    @Test
    public void referrerUidIsReadFromTheUidParameterOnly() {
        Application app = RuntimeEnvironment.getApplication();
        // An earlier parameter whose value holds "uid" ("guide") comes before the uid itself.
        GoogleReferrerHelper.INSTANCE.saveReferrer("utm_content=guide&toolaction=personaldetail&uid=42");
        // Parses the saved referrer and performs its action directly, with no upload first.
        GoogleReferrerHelper.INSTANCE.analyzeReferrer();
        // Runs the navigation posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(PersonalPageActivity.class.getName(), opened.getComponent().getClassName());
        // Reading by parameter name gives 42; a plain search for the text uid would land inside
        // guide first.
        assertEquals(42L, opened.getLongExtra("key_uid", 0));
    }
}
