// Stand-in for the maker's AB-test SDK (com.yy.abtest; only part of it is in the tree, not served by any registry).
package com.yy.abtest;

public interface IYYABTestLog {
    void verbose(String tag, String msg);

    void debug(String tag, String msg);

    void info(String tag, String msg);

    void warn(String tag, String msg);

    void error(String tag, String msg);

    void error(String tag, String msg, Throwable t);
}
