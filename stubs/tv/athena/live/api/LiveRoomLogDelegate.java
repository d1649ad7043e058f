// Stand-in for the maker's live SDK platform api (tv.athena.live.api; not served by any registry).
package tv.athena.live.api;

import android.util.Log;

/** Turns the full log interface into calls of a simple sink. */
public class LiveRoomLogDelegate implements ILogDelegate {
    public ISimpleLogDelegate mSimpleLogDelegate;

    private void out(int level, String tag, String msg) {
        if (mSimpleLogDelegate != null) mSimpleLogDelegate.log(level, tag, msg);
    }

    private static String fmt(String format, Object... args) {
        try {
            return args == null || args.length == 0 ? format : String.format(format, args);
        } catch (Exception e) {
            return format;
        }
    }

    @Override public void v(String tag, String format, Object... args) { out(Log.VERBOSE, tag, fmt(format, args)); }
    @Override public void v(String tag, String msg) { out(Log.VERBOSE, tag, msg); }
    @Override public void d(String tag, String format, Object... args) { out(Log.DEBUG, tag, fmt(format, args)); }
    @Override public void d(String tag, String msg) { out(Log.DEBUG, tag, msg); }
    @Override public void d(String tag, String msg, Throwable t) { out(Log.DEBUG, tag, msg + " " + t); }
    @Override public void i(String tag, String format, Object... args) { out(Log.INFO, tag, fmt(format, args)); }
    @Override public void i(String tag, String msg) { out(Log.INFO, tag, msg); }
    @Override public void w(String tag, String format, Object... args) { out(Log.WARN, tag, fmt(format, args)); }
    @Override public void w(String tag, String msg) { out(Log.WARN, tag, msg); }
    @Override public void e(String tag, String format, Object... args) { out(Log.ERROR, tag, fmt(format, args)); }
    @Override public void e(String tag, String msg, Throwable t) { out(Log.ERROR, tag, msg + " " + t); }
}
