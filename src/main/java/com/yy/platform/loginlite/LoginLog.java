// Stand-in for the maker's loginlite auth SDK (not served by any registry).
package com.yy.platform.loginlite;

/** The loginlite log, written through the app's ILog (AuthCore.LogWrapper). */
public final class LoginLog {
    private LoginLog() {
    }

    public static void i(String content) {
        AuthCore.LogWrapper.i(AuthCore.TAG, content);
    }

    public static void i(String tag, String content) {
        AuthCore.LogWrapper.i(tag, content);
    }

    public static void start(String tag, String step, String content) {
        AuthCore.LogWrapper.i(tag, "[" + step + "] start: " + content);
    }

    public static void success(String tag, String step, String content) {
        AuthCore.LogWrapper.i(tag, "[" + step + "] success: " + content);
    }

    public static void fail(String tag, String step, String content) {
        AuthCore.LogWrapper.i(tag, "[" + step + "] fail: " + content);
    }

    public static void printSep(String tag, String step) {
        AuthCore.LogWrapper.i(tag, "---------- " + step + " ----------");
    }

    public static void clear() {
    }
}
