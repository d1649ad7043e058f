// Stand-in for the maker's loginlite auth SDK (not served by any registry).
package com.yy.platform.loginlite;

public interface ILog {
    void i(String tag, String content);
}
