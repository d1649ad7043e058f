/*
 * Tests that the view model's like request sends the anchor's uid to the backend and publishes the
 * reply through its live data, that a zero uid sends nothing, and that a failed call leaves the
 * live data empty. Backend is stubbed per service and method, and its recorded requests are read
 * back. Each test idles the main looper after calling the model, so any work queued on the main
 * thread is done before the assertions.
 */
package com.dorvarex.live2.viewmodel;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.athena.service.backend.Backend;
import tv.athena.service.backend.Request;

/** The "love goddess" card likes the anchor through callme_multi_room.multiRoomAnchorLike. */
@RunWith(RobolectricTestRunner.class)
public class LoveGoddessViewModelTest {
    @After
    public void tearDown() {
        // Resets Backend so a stub or recorded request from one test cannot reach the next.
        Backend.reset();
    }

    @Test
    public void likingTheAnchorSendsItsUidAndShowsTheAnswer() {
        // The stub is set before the model exists, so the first request already gets the
        // {"boolVal":true} reply.
        Backend.reply("callme_multi_room", "multiRoomAnchorLike", "{\"boolVal\":true}");
        LoveGoddessViewModel model = new LoveGoddessViewModel();

        model.requestLoveGoddess(99L);
        shadowOf(Looper.getMainLooper()).idle();

        Request sent = Backend.lastRequest("callme_multi_room", "multiRoomAnchorLike");
        // The sent JSON is the failure message, so a missing likeUid shows what was actually sent.
        assertTrue(sent.getJson(), sent.getJson().contains("\"likeUid\":99"));
        assertTrue(model.getLoveGoddessResultLiveData().getValue().getBoolVal());
    }

    @Test
    public void noUidOrAFailedCallLeavesTheCardUnchanged() {
        Backend.fail("callme_multi_room", "multiRoomAnchorLike", 500, "busy");
        LoveGoddessViewModel model = new LoveGoddessViewModel();

        // A uid of 0 is treated as no uid: the check below requires that no request reaches the
        // backend for it.
        model.requestLoveGoddess(0L);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Backend.requests("callme_multi_room", "multiRoomAnchorLike").isEmpty());

        // This call does reach the stubbed 500 failure, and the live data must still be null
        // afterwards.
        model.requestLoveGoddess(99L);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(model.getLoveGoddessResultLiveData().getValue());
    }
}
