/*
 * Passes the crash report ILog calls on to LogHelper, each two-argument form delegating to its
 * three-argument form with a null throwable. Levels map as follows: v to logInfo, d to logWarning,
 * i to logError, w to logDebug and e to logWithoutThrowable.
 */
package com.dorvarex.callme.logging;

import android.util.Log;

import com.dorvarex.callme.framework.log.LogHelper;
import com.yy.sdk.crashreport.ILog;

/**
 * 内部适配使用 com.yy.sdk.crashreport.ILog
 */
public class LogAdapter implements ILog {
    @Override
    public void v(String tag, String msg) {
        v(tag, msg, null);
    }

    @Override
    public void v(String tag, String msg, Throwable tr) {
        // Each message becomes the text, a newline and the stack trace of tr;
        // Log.getStackTraceString returns an empty string for null, so calls without a throwable
        // end in "Throwable: " with nothing after it.
        LogHelper.logInfo(tag, "%s\nThrowable: %s", msg, Log.getStackTraceString(tr));
    }

    @Override
    public void d(String tag, String msg) {
        d(tag, msg, null);
    }

    @Override
    public void d(String tag, String msg, Throwable tr) {
        LogHelper.logWarning(tag, "%s\nThrowable: %s", msg, Log.getStackTraceString(tr));
    }

    @Override
    public void i(String tag, String msg) {
        i(tag, msg, null);
    }

    @Override
    public void i(String tag, String msg, Throwable tr) {
        LogHelper.logError(tag, "%s\nThrowable: %s", msg, Log.getStackTraceString(tr));
    }

    @Override
    public void w(String tag, String msg) {
        w(tag, msg, null);
    }

    @Override
    public void w(String tag, String msg, Throwable tr) {
        LogHelper.logDebug(tag, "%s\nThrowable: %s", msg, Log.getStackTraceString(tr));
    }

    @Override
    public void w(String tag, Throwable tr) {
        // An empty message is passed, so the logged line holds only the throwable's stack trace.
        w(tag, "", tr);
    }

    @Override
    public void e(String tag, String msg) {
        e(tag, msg, null);
    }

    @Override
    public void e(String tag, String msg, Throwable tr) {
        LogHelper.logWithoutThrowable(tag, "%s\nThrowable: %s", msg, Log.getStackTraceString(tr));
    }
}
