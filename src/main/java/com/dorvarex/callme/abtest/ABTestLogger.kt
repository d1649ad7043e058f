/*
 * Adapts the A/B test SDK's IYYABTestLog callbacks onto LogHelper, so SDK messages reach the app
 * log. Every method first drops the call when tag or msg is null or empty. That check is what
 * keeps the following !! assertions from throwing.
 */
package com.dorvarex.callme.abtest

import android.text.TextUtils
import com.dorvarex.callme.framework.log.LogHelper
import com.yy.abtest.IYYABTestLog

class ABTestLogger : IYYABTestLog {
    override fun warn(tag: String?, msg: String?) {
        if(!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg)){
            LogHelper.logDebug(tag!!,msg!!)
        }
    }

    override fun info(tag: String?, msg: String?) {
        if(TextUtils.isEmpty(tag).not() && TextUtils.isEmpty(msg).not()){
            LogHelper.logError(tag!!,msg!!)
        }
    }

    override fun error(tag: String?, msg: String?) {
        if(!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg)){
            LogHelper.logWithoutThrowable(tag!! , msg!!)
        }
    }

    /**
     * Only the throwable's message text is folded into the string, so a null t yields the text
     * null and no stack trace is logged.
     */
    override fun error(tag: String?, msg: String?, t: Throwable?) {
        if(!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg)){
            LogHelper.logWithoutThrowable(tag!!,"$msg t ${t?.message}")
        }
    }

    override fun verbose(tag: String?, msg: String?) {
        if(!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg)){
            LogHelper.logInfo(tag!!,msg!!)
        }
    }

    override fun debug(tag: String?, msg: String?) {
        if(!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg)){
            LogHelper.logWarning(tag!!, msg!!)
        }
    }
}
