// Stand-in for the maker's Hummer IM SDK (com.hummer.im, not served by any registry): the SDK's log sink.
package com.hummer.im._internals.log;

public final class Log {
    public interface Logger {
        void log(String tag, String msg);
    }

    private static volatile Logger logger;

    public static void setLogger(Logger l) {
        logger = l;
    }

    public static void i(String tag, String msg) {
        Logger l = logger;
        if (l != null) l.log(tag, msg);
    }
}
