package tv.athena.filetransfer.impl.service

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder

/**
 * Bound by the file-transfer process's ForegroundHelper: it goes foreground under the same
 * notification id as the transfer service and leaves it again, taking the notification with it.
 */
open class ForegroundAssistService : Service() {

    inner class LocalBinder : Binder() {
        fun getService(): ForegroundAssistService = this@ForegroundAssistService
    }

    override fun onBind(intent: Intent?): IBinder = LocalBinder()
}
