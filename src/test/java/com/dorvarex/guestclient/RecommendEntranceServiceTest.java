/*
 * Tests the recommend entrance service against stubbed backend replies. Each test stubs a reply or
 * a failure for recommendAnchor and gets the service from ServiceAxis. It then asks for the
 * avatars through a callback that only records what it is given, and idles the main looper so that
 * callback runs before the asserts.
 */
package com.dorvarex.guestclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import tv.athena.core.axis.ServiceAxis;
import tv.athena.service.backend.Backend;

/** The contacts page's recommend entrance shows the avatars of recommended anchors. */
@RunWith(RobolectricTestRunner.class)
public class RecommendEntranceServiceTest {
    /**
     * Each success adds its whole avatar list here, so one successful call leaves a list that
     * holds one list.
     */
    private final List<List<String>> avatars = new ArrayList<>();
    /**
     * Each failure adds only its error code; the throwable is dropped.
     */
    private final List<Integer> failures = new ArrayList<>();
    private final IRecommendEntranceService.CommonCallback<List<String>> callback =
            new IRecommendEntranceService.CommonCallback<List<String>>() {
                @Override public void onSuccess(List<String> t) { avatars.add(t); }
                @Override public void onFailed(Integer errorCode, Throwable ex) { failures.add(errorCode); }
            };

    @After
    public void tearDown() {
        // Runs after every test, so replies stubbed in one test do not carry into the next.
        Backend.reset();
    }

    @Test
    public void recommendedAnchorsGiveTheirAvatarsPreferringTheQuicCopy() {
        // The three anchors cover the cases: anchor 1 has no QUIC copy, anchor 2 has one with no
        // query, and anchor 3 has one that already carries a query string.
        Backend.reply("callme_api", "recommendAnchor", "{\"lastId\":\"9\",\"anchorList\":["
                + "{\"uid\":1,\"avatar\":\"http://a.example/1.jpg\"},"
                + "{\"uid\":2,\"avatar\":\"http://a.example/2.jpg\",\"avatarQuic\":\"http://q.example/2.jpg\"},"
                + "{\"uid\":3,\"avatar\":\"http://a.example/3.jpg\",\"avatarQuic\":\"http://q.example/3.jpg?s=1\"}]}");
        IRecommendEntranceService service = ServiceAxis.getService(IRecommendEntranceService.class);
        assertNotNull(service);

        service.applyEntranceThreeAvatarView(callback);
        // Idling runs the queued main-thread work, so the callback has fired before anything is
        // asserted.
        shadowOf(Looper.getMainLooper()).idle();

        // The entrance sends an empty JSON object as its request body.
        assertEquals("{}", Backend.lastRequest("callme_api", "recommendAnchor").getJson());
        // Anchor 1 keeps its plain avatar. Anchor 2's QUIC URL gets "?quic=true". Anchor 3's URL
        // already has "?s=1", so the flag is added with "&" instead. The order follows the order
        // of anchorList.
        assertEquals(Arrays.asList(Arrays.asList("http://a.example/1.jpg",
                "http://q.example/2.jpg?quic=true", "http://q.example/3.jpg?s=1&quic=true")), avatars);
    }

    @Test
    public void serverFailureReachesTheEntranceAsFailed() {
        // The stub fails the call with code 500 and the message "busy".
        Backend.fail("callme_api", "recommendAnchor", 500, "busy");
        ServiceAxis.getService(IRecommendEntranceService.class).applyEntranceThreeAvatarView(callback);
        shadowOf(Looper.getMainLooper()).idle();

        // The code given to Backend.fail reaches onFailed unchanged, and no success is recorded
        // beside it.
        assertEquals(Arrays.asList(500), failures);
        assertEquals(0, avatars.size());
    }
}
