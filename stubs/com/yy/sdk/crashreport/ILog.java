// Stand-in for the maker's crash-report SDK logger interface (not served by any registry).
package com.yy.sdk.crashreport;

/** Where the crash-report SDK writes its own log lines. */
public interface ILog {
    void v(String tag, String msg);
    void v(String tag, String msg, Throwable tr);
    void d(String tag, String msg);
    void d(String tag, String msg, Throwable tr);
    void i(String tag, String msg);
    void i(String tag, String msg, Throwable tr);
    void w(String tag, String msg);
    void w(String tag, String msg, Throwable tr);
    void w(String tag, Throwable tr);
    void e(String tag, String msg);
    void e(String tag, String msg, Throwable tr);
}
