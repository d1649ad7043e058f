package com.dorvarex.callme;

import com.dorvarex.callme.initialization.LooperCrashGuard;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The crash guard runs a nested Looper.loop() on the main thread for the app's life. Under
 * Robolectric the test itself runs on the main thread, so that loop would never hand it back:
 * every test and the launcher leave it out (robolectric.properties).
 */
@Implements(LooperCrashGuard.class)
public class ShadowLooperCrashGuard {
    @Implementation
    protected static void install() {
    }
}
