/*
 * Holds a HandlerThread subclass whose run catches any Exception escaping the looper and logs its
 * stack trace instead of letting it propagate; the thread still ends afterwards.
 */
package tv.athena.live.utils

import android.os.HandlerThread
import android.util.Log

class WorkThreadHolder {
    companion object

    class ExceptionSafeHandlerThread protected constructor(): HandlerThread("ExceptionSafeHandlerThread") {

        override fun run() {
            try {
                super.run()
            } catch (e: Exception) {
                LiveLogger.error("WorkThreadHandler", "CatchExceptionHandlerThread: ${Log.getStackTraceString(e)}")
            }
        }
    }

}
