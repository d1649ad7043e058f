/*
 * Holds an int bit mask that starts at getDefaultFlags unless a value is passed to the
 * constructor.
 */
package com.dorvarex.callme.webview.api;

public class WebViewFlags {
    private int flags = getDefaultFlags();

    public WebViewFlags() { }

    public WebViewFlags(int flags) {
        this.flags = flags;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * Returns true only if every bit of test is set. With flags 6, test 3 gives 6 & 3 = 2, so the
     * result is false; test 0 is always true.
     */
    public boolean hasFlags(int test) {
        return (flags & test) == test;
    }

    public static int getDefaultFlags() {
        return 35;
    }
}
