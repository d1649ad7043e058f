/*
 * Adapts the ILogDelegate interface to KLog, with each override forwarding its tag and message, or
 * its format and arguments, to the matching KLog level.
 */
package com.dorvarex.guestclient.utils

import tv.athena.klog.api.KLog
import tv.athena.live.api.ILogDelegate

class KLogDelegate : ILogDelegate {
    /**
     * The spread operator passes the received array as separate varargs; passing args without it
     * would hand KLog one array argument.
     */
    override fun v(tag: String, format: String, vararg args: Any) {
        KLog.v(tag, format, *args)
    }

    override fun v(tag: String, msg: String) {
        KLog.v(tag, msg)
    }

    override fun d(tag: String, format: String, vararg args: Any) {
        KLog.d(tag, format, *args)
    }

    override fun d(tag: String, msg: String) {
        KLog.d(tag, msg)
    }

    override fun d(tag: String, msg: String, t: Throwable) {
        KLog.d(tag, msg, t.message)
    }

    override fun i(tag: String, format: String, vararg args: Any) {
        KLog.i(tag, format, *args)
    }

    override fun i(tag: String, msg: String) {
        KLog.i(tag, msg)
    }


    override fun w(tag: String, format: String, vararg args: Any) {
        KLog.w(tag, format, *args)
    }

    override fun w(tag: String, msg: String) {
        KLog.w(tag, msg)
    }

    override fun e(tag: String, format: String, vararg args: Any) {
        KLog.e(tag, format, null, *args)
    }

    override fun e(tag: String, msg: String, t: Throwable) {
        KLog.e(tag, msg, t)
    }
}
