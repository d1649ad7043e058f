package com.dorvarex.live2;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowLooper;

import tv.athena.live.basesdk.thunderblotwrapper.ThunderHandleManager;
import tv.athena.live.utils.LiveRoomBeatHeartUtils;
import tv.athena.service.backend.Backend;

/** The room tests' common start and end (party room, call room): each waits for the app's media engine and ends the room. */
public abstract class PartyRoomTestCase {

    @Before
    public void waitForStart() throws InterruptedException {
        // The app's start sets up the media engine on a background thread, then on the main one;
        // it ends within each test's own app, even a skipped test's.
        for (int i = 0; i < 100 && ThunderHandleManager.INSTANCE.getEngine() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @After
    public void tearDown() {
        LiveRoomBeatHeartUtils.INSTANCE.endHeartbeat();
        Backend.reset();
    }
}
