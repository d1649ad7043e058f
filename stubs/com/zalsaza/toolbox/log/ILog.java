// Stand-in for the log sink of the maker's media toolbox (com.zalsaza.toolbox.log, not served by any registry).
package com.zalsaza.toolbox.log;

public interface ILog {
    void verbose(String tag, String msg);

    void debug(String tag, String msg);

    void info(String tag, String msg);

    void warn(String tag, String msg);

    void error(String tag, String msg);

    void error(String tag, String msg, Throwable throwable);
}
