// Stand-in for the maker's media SDK log (com.zalsaza.toolbox.log; not served by any registry).
package com.zalsaza.toolbox.log;

import android.util.Log;

/** The SDK's log: writes to the Android log. */
public final class Logger {
    private Logger() {
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }
}
