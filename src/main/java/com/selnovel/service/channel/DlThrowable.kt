/*
 * Throwable carrying an error code, message, server and function names, and an optional stack.
 */
package com.selnovel.service.channel

import android.util.Log

class DlThrowable(
    var code: Int,
    var msg: String?,
    var serverName: String? = "",
    var functionName: String? = "",
    var stack: Throwable? = null
) : Throwable() {

    /**
     * Log.getStackTraceString renders the stack field, giving an empty trace when it is null.
     */
    override fun toString(): String {
        return "DlThrowable(code=$code, msg='$msg', serverName='$serverName', functionName='$functionName', stack=${Log.getStackTraceString(stack)})"
    }

}
