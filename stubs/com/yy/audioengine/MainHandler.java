// Stand-in for the maker's audio engine SDK (com.yy.audioengine, not served by any registry): its main-thread handler.
package com.yy.audioengine;

import android.os.Handler;
import android.os.Looper;

/** One handler on the main looper, for posting work to the main thread. */
public final class MainHandler extends Handler {
    private static MainHandler instance;

    private MainHandler() {
        super(Looper.getMainLooper());
    }

    public static synchronized MainHandler getInstance() {
        if (instance == null) instance = new MainHandler();
        return instance;
    }
}
