// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk.baseapi.log;

/** Forwards to the delegate the app sets (RevenueSdk.addLogDelegate); silent without one. */
public final class RLog {
    private static volatile IRLogDelegate delegate;

    public static void addLogDelegate(IRLogDelegate d) {
        delegate = d;
    }

    public static void verbose(Object tag, String msg, Object... args) {
        IRLogDelegate d = delegate;
        if (d != null) d.verbose(tag, msg, args);
    }

    public static void debug(Object tag, String msg, Object... args) {
        IRLogDelegate d = delegate;
        if (d != null) d.debug(tag, msg, args);
    }

    public static void info(Object tag, String msg, Object... args) {
        IRLogDelegate d = delegate;
        if (d != null) d.info(tag, msg, args);
    }

    public static void warn(Object tag, String msg, Object... args) {
        IRLogDelegate d = delegate;
        if (d != null) d.warn(tag, msg, args);
    }

    public static void error(Object tag, String msg, Object... args) {
        IRLogDelegate d = delegate;
        if (d != null) d.error(tag, msg, args);
    }

    public static void error(Object tag, String msg, Throwable th) {
        IRLogDelegate d = delegate;
        if (d != null) d.error(tag, msg, th);
    }
}
