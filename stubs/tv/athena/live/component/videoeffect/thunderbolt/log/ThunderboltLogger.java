// Stand-in for the maker's live SDK video-effect logger (tv.athena.live; not served by any registry).
package tv.athena.live.component.videoeffect.thunderbolt.log;

import tv.athena.live.utils.LiveLogger;

public final class ThunderboltLogger {
    private ThunderboltLogger() {
    }

    public static void info(String tag, String msg) {
        LiveLogger.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        LiveLogger.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        LiveLogger.e(tag, msg);
    }
}
