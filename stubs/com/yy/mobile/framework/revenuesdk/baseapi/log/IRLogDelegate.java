// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk.baseapi.log;

public interface IRLogDelegate {
    void verbose(Object tag, String msg, Object... args);

    void verbose(Object tag, String msg);

    void debug(Object tag, String msg, Object... args);

    void debug(Object tag, String msg);

    void debug(Object tag, String msg, Throwable th);

    void info(Object tag, String msg, Object... args);

    void info(Object tag, String msg);

    void warn(Object tag, String msg, Object... args);

    void warn(Object tag, String msg);

    void error(Object tag, String msg, Object... args);

    void error(Object tag, String msg, Throwable th);
}
