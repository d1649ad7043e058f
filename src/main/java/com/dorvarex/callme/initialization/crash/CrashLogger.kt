/*
 * Adapts the crash SDK's ILog interface to KLog, so the SDK's messages go into the app's own log.
 */
package com.dorvarex.callme.initialization.crash

import com.yy.sdk.crashreport.ILog
import tv.athena.klog.api.KLog

/**
 * 为Crash匹配ILog
 */
class CrashLogger : ILog {
    /**
     * Forwards each ILog call to KLog. A null tag becomes "TAG" and a null message becomes
     * "msg=null", so a null argument never goes through.
     */
    override fun i(tag: String?, msg: String?) {
        KLog.info(tag ?: "TAG", msg ?: "msg=null")
    }

    /**
     * Every overload that takes a Throwable logs through KLog.error, whatever level its name
     * gives.
     */
    override fun i(tag: String?, msg: String?, tr: Throwable?) {
        KLog.error(tag ?: "TAG", msg ?: "msg=null", tr)
    }

    override fun w(tag: String?, msg: String?) {
        KLog.warn(tag ?: "TAG", msg ?: "msg=null")
    }

    override fun w(tag: String?, msg: String?, tr: Throwable?) {

        KLog.error(tag ?: "TAG", msg ?: "msg=null", tr)

    }

    /**
     * Only the throwable's own stack frames are logged, one per line; its message and cause are
     * left out, and a null throwable logs "msg=null".
     */
    override fun w(tag: String?, tr: Throwable?) {
        KLog.warn(tag ?: "TAG", tr?.stackTrace?.joinToString("\n") ?: "msg=null")
    }

    override fun v(tag: String?, msg: String?) {
        KLog.verbose(tag ?: "TAG", msg ?: "msg=null")
    }

    override fun v(tag: String?, msg: String?, tr: Throwable?) {
        KLog.error(tag ?: "TAG", msg ?: "msg=null", tr)

    }

    override fun e(tag: String?, msg: String?) {
        KLog.error(tag ?: "TAG", msg ?: "msg=null")
    }

    override fun e(tag: String?, msg: String?, tr: Throwable?) {
        KLog.error(tag ?: "TAG", msg ?: "msg=null", tr)

    }

    override fun d(tag: String?, msg: String?) {
        KLog.debug(tag ?: "TAG", msg ?: "msg=null")
    }

    override fun d(tag: String?, msg: String?, tr: Throwable?) {
        KLog.error(tag ?: "TAG", msg ?: "msg=null", tr)

    }
}
