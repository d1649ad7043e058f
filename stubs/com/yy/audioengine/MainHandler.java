// Stand-in for the maker's audio engine SDK (not served by any registry): its main-thread handler.
package com.yy.audioengine;

import android.os.Handler;
import android.os.Looper;

/** One Handler on the main looper, shared by the process. */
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
