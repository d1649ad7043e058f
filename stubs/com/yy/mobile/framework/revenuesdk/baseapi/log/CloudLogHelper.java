// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk.baseapi.log;

/** The maker's cloud log has no server here: an entry goes to the revenue log. */
public final class CloudLogHelper {
    private CloudLogHelper() {
    }

    public static void sendLog(String action, String content) {
        RLog.warn("CloudLog", "%s %s", action, content);
    }
}
