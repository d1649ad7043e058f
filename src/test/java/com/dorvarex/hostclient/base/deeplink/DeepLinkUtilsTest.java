/*
 * Calls the upload helper directly against the fake Backend and records every callback result, in
 * call order, in a list held by the test instance. The first test checks that an upload with an
 * empty link and channel still sends the earlier link and channel, so the last request carries
 * them. The second test checks that a refusal and a missing reply both report false.
 */
package com.dorvarex.hostclient.base.deeplink;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import tv.athena.service.backend.Backend;

/** The user's deep link and media source are reported for attribution. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkUtilsTest {
    private final List<Boolean> results = new ArrayList<>();
    /**
     * The callback receives a Boolean, so a method reference to add is enough to record each
     * result.
     */
    private final DeepLinkUtils.UploadUserDeepLinkCallback callback = results::add;

    @After
    public void tearDown() {
        Backend.reset();
    }

    @Test
    public void uploadSendsLinkAndSourceThenResendsThemWhenCalledEmpty() throws Exception {
        // Registered once, this reply answers both uploads in the test.
        Backend.reply("callme_api", "uploadUserDeepLink", "{\"boolVal\":true}");

        DeepLinkUtils.INSTANCE.uploadUserDeepLink("callme://home/mainTab?tabId=2", callback, "facebook");
        shadowOf(Looper.getMainLooper()).idle();
        // Empty link and channel: the last request asserted below still holds the first call's
        // values, so the helper resends what it kept.
        DeepLinkUtils.INSTANCE.uploadUserDeepLink("", callback, "");
        shadowOf(Looper.getMainLooper()).idle();

        JSONObject sent = new JSONObject(Backend.lastRequest("callme_api", "uploadUserDeepLink").getJson());
        assertEquals("callme://home/mainTab?tabId=2", sent.getString("deepLinkParam"));
        assertEquals("facebook", sent.getString("channel"));
        assertEquals(2, Backend.requests("callme_api", "uploadUserDeepLink").size());
        // Both callbacks get true, one per upload.
        assertEquals(java.util.Arrays.asList(true, true), results);
    }

    @Test
    public void refusedOrUnansweredUploadReportsFalse() {
        Backend.reply("callme_api", "uploadUserDeepLink", "{\"boolVal\":false}");
        DeepLinkUtils.INSTANCE.uploadUserDeepLink("link", callback, "google");
        shadowOf(Looper.getMainLooper()).idle();

        // Clearing also drops the false reply, so this second call exercises the unanswered case
        // apart from the refusal.
        Backend.reset(); // no reply registered: the fail path
        DeepLinkUtils.INSTANCE.uploadUserDeepLink("link", callback, "google");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(java.util.Arrays.asList(false, false), results);
    }
}
