// Stand-in for the logger of the maker's media toolbox (com.zalsaza.toolbox.log, not served by any
// registry): hands each line to the ILog the app installs, or to android.util.Log before that. A
// tag that is not a String is named by its class.
package com.zalsaza.toolbox.log;

import android.util.Log;

public final class Logger {
    private static volatile ILog sink;

    private Logger() {
    }

    public static void setLogger(ILog log) {
        sink = log;
    }

    private static String tag(Object tag) {
        if (tag == null) return "null";
        return tag instanceof String ? (String) tag : tag.getClass().getSimpleName();
    }

    public static void verbose(Object tag, String msg) {
        ILog s = sink;
        if (s != null) s.verbose(tag(tag), msg); else Log.v(tag(tag), String.valueOf(msg));
    }

    public static void debug(Object tag, String msg) {
        ILog s = sink;
        if (s != null) s.debug(tag(tag), msg); else Log.d(tag(tag), String.valueOf(msg));
    }

    public static void info(Object tag, String msg) {
        ILog s = sink;
        if (s != null) s.info(tag(tag), msg); else Log.i(tag(tag), String.valueOf(msg));
    }

    public static void warn(Object tag, String msg) {
        ILog s = sink;
        if (s != null) s.warn(tag(tag), msg); else Log.w(tag(tag), String.valueOf(msg));
    }

    public static void error(Object tag, String msg) {
        ILog s = sink;
        if (s != null) s.error(tag(tag), msg); else Log.e(tag(tag), String.valueOf(msg));
    }

    public static void d(Object tag, String msg) {
        debug(tag, msg);
    }

    public static void i(Object tag, String msg) {
        info(tag, msg);
    }

    public static void e(Object tag, String msg) {
        error(tag, msg);
    }
}
