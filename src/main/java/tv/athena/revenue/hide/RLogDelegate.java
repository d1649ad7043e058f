/*
 * Adapts the revenue SDK's IRLogDelegate to KLog, forwarding each level with the tag converted
 * through toString. A null tag therefore throws before anything is logged.
 */
package tv.athena.revenue.hide;

import com.yy.mobile.framework.revenuesdk.baseapi.log.IRLogDelegate;

import tv.athena.klog.api.KLog;

public class RLogDelegate implements IRLogDelegate {
    @Override public void verbose(Object tag, String msg, Object... args) {
        KLog.verbose(tag.toString(), msg, args);
    }

    @Override public void verbose(Object tag, String msg) {
        KLog.verbose(tag.toString(), msg);
    }

    @Override public void debug(Object tag, String msg, Object... args) {
        KLog.debug(tag.toString(), msg, args);
    }

    @Override public void debug(Object tag, String msg) {
        KLog.debug(tag.toString(), msg);
    }

    @Override public void debug(Object tag, String msg, Throwable th) {
        KLog.debug(tag.toString(), msg, th);
    }

    @Override public void info(Object tag, String msg, Object... args) {
        KLog.info(tag.toString(), msg, args);
    }

    @Override public void info(Object tag, String msg) {
        KLog.info(tag.toString(), msg);
    }

    @Override public void warn(Object tag, String msg, Object... args) {
        KLog.warn(tag.toString(), msg, args);
    }

    @Override public void warn(Object tag, String msg) {
        KLog.warn(tag.toString(), msg);
    }

    /**
     * KLog.error takes the throwable before the format args. The varargs form passes null in that
     * slot, and the throwable form passes an empty args array.
     */
    @Override public void error(Object tag, String msg, Object... args) {
        KLog.error(tag.toString(), msg, null, args);
    }

    @Override public void error(Object tag, String msg, Throwable th) {
        KLog.error(tag.toString(), msg, th, new Object[0]);
    }
}
