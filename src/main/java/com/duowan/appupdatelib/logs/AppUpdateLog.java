/*
 * Provides logging for the updater through the public static logger field. Assigning another
 * ILogger to that field redirects every later call.
 */
package com.duowan.appupdatelib.logs;

import android.util.Log;

/** The updater's logger; the app may replace it, by default it writes to logcat. */
public final class AppUpdateLog {

    public interface ILogger {
        void i(String tag, String msg);

        void w(String tag, String msg);

        void e(String tag, String msg);
    }

    public static ILogger logger = new ILogger() {
        @Override
        public void i(String tag, String msg) {
            // String.valueOf turns a null message into the text "null" before it reaches Log.
            Log.i(tag, String.valueOf(msg));
        }

        @Override
        public void w(String tag, String msg) {
            Log.w(tag, String.valueOf(msg));
        }

        @Override
        public void e(String tag, String msg) {
            Log.e(tag, String.valueOf(msg));
        }
    };

    private AppUpdateLog() {
    }
}
