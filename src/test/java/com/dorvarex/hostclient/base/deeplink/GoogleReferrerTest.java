package com.dorvarex.hostclient.base.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import com.dorvarex.callme.personal.activity.PersonalPageActivity;
import com.dorvarex.hostclient.home.UserHomeActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import tv.athena.service.backend.Backend;

/** Issue 7 job 3: the install referrer's action is followed once, after the referrer is reported. */
@RunWith(RobolectricTestRunner.class)
public class GoogleReferrerTest {
    @After
    public void tearDown() {
        Backend.reset();
    }

    @Test
    public void referrerActionOpensItsPageOnceAfterTheReferrerIsUploaded() {
        Backend.reply("callme_api", "uploadUserDeepLink", "{\"boolVal\":true}");
        Application app = RuntimeEnvironment.getApplication();
        // As the install-referrer listener keeps it, and the user's home uploads it after login.
        GoogleReferrerHelper.INSTANCE.saveReferrer("utm_source=ads&toolaction=personaldetail&uid=42");
        DeepLinkUtils.INSTANCE.uploadUserDeepLink(GoogleReferrerHelper.INSTANCE.getReferrer(), new UserHomeActivity.ReferrerUploadCallback(), "");
        shadowOf(Looper.getMainLooper()).idle();
        DeepLinkUtils.INSTANCE.uploadUserDeepLink(GoogleReferrerHelper.INSTANCE.getReferrer(), new UserHomeActivity.ReferrerUploadCallback(), "");
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(PersonalPageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(42L, opened.getLongExtra("key_uid", 0));
        assertNull(shadowOf(app).getNextStartedActivity()); // once
    }
}
