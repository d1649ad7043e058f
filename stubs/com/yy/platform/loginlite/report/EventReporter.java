// Stand-in for the maker's loginlite auth SDK (not served by any registry).
package com.yy.platform.loginlite.report;

import com.yy.platform.loginlite.LoginLog;

/** The SDK's own event report: here it goes to the loginlite log. */
public final class EventReporter {
    private EventReporter() {
    }

    public static void report(String event, String account) {
        LoginLog.i("event " + event + " for " + account);
    }
}
