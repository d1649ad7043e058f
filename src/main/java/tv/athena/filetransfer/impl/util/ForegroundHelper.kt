/*
 * Raises a service's priority by putting it in the foreground with a notification whose id is the
 * process id. startForeground does this directly only below API 18. ForegroundConnection handles a
 * bind to ForegroundAssistService: it starts both services in the foreground with one
 * notification, then takes the assist service out of the foreground and unbinds.
 */
package tv.athena.filetransfer.impl.util

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.IBinder
import tv.athena.filetransfer.impl.service.FileTransferProcess
import tv.athena.filetransfer.impl.service.ForegroundAssistService
import tv.athena.klog.api.KLog

/**
 * 帮助文件传输进程提高进程优先级
 */
class ForegroundHelper(targetService: Service) {

    private val service = targetService

    private var connection: ForegroundConnection? = null

    fun startForeground(serviceClass: Class<out ForegroundAssistService>?) {
        // This notification serves only as a null check; a second one is built for the actual
        // call.
        val notification = buildNotification(0)
        if (Build.VERSION.SDK_INT < 18) {
            notification?.apply {
                service.startForeground(pid, buildNotification(0))
            }
        }
    }

    fun stopForeground() {
        service.stopForeground(true)
    }

    /**
     * 创建通知
     */
    private fun buildNotification(iconId: Int): Notification? {
        try {
            val intent = Intent(service, FileTransferProcess::class.java)
            // Tapping the notification starts FileTransferProcess; FLAG_UPDATE_CURRENT updates a
            // matching existing pending intent instead of creating another.
            val pendingIntent = PendingIntent.getService(service, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            // 设置pendingIntent给notification
            val builder = Notification.Builder(service)
            val notification: Notification
            notification = if (Build.VERSION.SDK_INT >= 16) {
                builder.setSmallIcon(iconId)
                        .setContentIntent(pendingIntent)
                        .build()
            } else {
                builder.setSmallIcon(iconId)
                        .setContentIntent(pendingIntent)
                        .notification
            }
            return notification
        } catch (e: Exception) {
            return null
        }
    }


    private inner class ForegroundConnection : ServiceConnection {

        override fun onServiceConnected(name: ComponentName, binder: IBinder) {
            KLog.debug("ServiceForegroundHelper", "onServiceConnected")
            val localBinder = binder as ForegroundAssistService.LocalBinder
            val self = localBinder.getService()
            val notification = buildNotification(10211211)
            if (notification != null) {
                self.startForeground(pid, notification)
                this@ForegroundHelper.service.startForeground(pid, notification)
            }
            // The assist service leaves the foreground right away and is unbound, while the target
            // service keeps its foreground call with the same notification id.
            self.stopForeground(true)
            this@ForegroundHelper.service.unbindService(connection)
            this@ForegroundHelper.connection = null
        }

        override fun onServiceDisconnected(name: ComponentName) {
            KLog.info("ServiceForegroundHelper", "onServiceDisconnected")
        }
    }

    companion object {
        private val pid = android.os.Process.myPid()
    }
}
