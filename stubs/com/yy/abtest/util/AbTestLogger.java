// Stand-in for the maker's AB-test SDK (com.yy.abtest; only part of it is in the tree, not served by any registry).
package com.yy.abtest.util;

import com.yy.abtest.IYYABTestLog;

/** Forwards the SDK's messages to the logger the app set (setLoger); silent without one. */
public final class AbTestLogger {
    private static final String TAG = "AbTest";
    private static volatile IYYABTestLog logger;

    private AbTestLogger() {
    }

    public static void setLogger(IYYABTestLog log) {
        logger = log;
    }

    public static void debug(String msg) {
        IYYABTestLog l = logger;
        if (l != null) l.debug(TAG, msg);
    }

    public static void info(String msg) {
        IYYABTestLog l = logger;
        if (l != null) l.info(TAG, msg);
    }

    public static void warn(String msg) {
        IYYABTestLog l = logger;
        if (l != null) l.warn(TAG, msg);
    }

    public static void error(String msg) {
        IYYABTestLog l = logger;
        if (l != null) l.error(TAG, msg);
    }
}
