/*
 * Runs the transfer side of a messenger link: onBind hands clients a Messenger whose handler
 * forwards every command to the ServiceMessageManager made in onCreate. onCreate also applies the
 * HTTP and log configs, prepares a partial wake lock and starts a heartbeat that runs until
 * onDestroy. Transfers bracket their work with acquireCpuWakeLock and releaseCpuWakeLock, which
 * count callers and change the wake lock and foreground state only at the first acquire and the
 * last release.
 */
package tv.athena.filetransfer.impl.service

import android.annotation.SuppressLint
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.PowerManager
import java.util.Timer
import java.util.TimerTask
import tv.athena.core.axis.ServiceAxis
import tv.athena.filetransfer.impl.constant.MessageCodes
import tv.athena.filetransfer.impl.iface.IFileTransferProcessCallback
import tv.athena.filetransfer.impl.util.ForegroundHelper
import tv.athena.filetransfer.impl.util.HiidoReporter
import tv.athena.filetransfer.impl.util.ServiceMessageManager
import tv.athena.http.api.IHttpService
import tv.athena.klog.api.ILogService
import tv.athena.klog.api.KLog

/**
 * 文件传输代理Service
 */
class FileTransferProcess : Service(), IFileTransferProcessCallback {

    companion object {
        private const val TAG = "FileTransmissionService"
    }

    private var messageManager: ServiceMessageManager? = null

    private var heartTimer: Timer? = null

    private var firstStart: Boolean = true

    private var wakeLock: PowerManager.WakeLock? = null

    private var wakeLockCount = 0

    private var foregroundHelper: ForegroundHelper? = null

    /**
     * Built while the service is constructed, so MessageHandler's no-argument Handler binds to the
     * looper of the thread that constructs the service.
     */
    private val messenger = Messenger(MessageHandler())

    override fun onBind(intent: Intent?): IBinder {
        KLog.debug(TAG, "service bind:" + intent)
        return messenger.binder
    }

    override fun onCreate() {
        KLog.debug(TAG, "FileTransmissionService onCreate")
        HiidoReporter.init()
        initManagers()
        if (firstStart) {
            setProcessForeground(true)
            firstStart = false
        }
        val httpService = ServiceAxis.getService<IHttpService>(IHttpService::class.java)
        httpService?.let {
            it.config()?.apply()
        }
        val logService = ServiceAxis.getService<ILogService>(ILogService::class.java)
        logService?.let {
            it.config()?.apply()
        }
        // Drops the foreground state raised just above once setup is done; acquireCpuWakeLock
        // raises foreground again when the first transfer takes the wake lock.
        stopForeground(true)
        // 每2秒向客户端发送一次心跳
        heartTimer = Timer()
        // A delay of 0 and a period of 2000 ms send the first beat at once and later ones every 2
        // s on the Timer's own thread; a failed send is only logged, so the beats continue.
        heartTimer?.schedule(object : TimerTask() {
            override fun run() {
                val bundle = Bundle()
                // The client reads this key as its task code and matches it against
                // MessageCodes.heart(), which decrements its pending counter.
                bundle.putInt("bundle_respond3", MessageCodes.heart())
                val message = Message.obtain()
                message.data = bundle
                try {
                    messageManager?.serviceMessenger?.send(message)
                } catch (e: Exception) {
                    KLog.warn(TAG, "serviceMessageManager?.serviceMessenger?.send(message) exception: ${e.message}")
                }
            }
        }, 0, 2000)
    }

    override fun onDestroy() {
        heartTimer?.cancel()
        heartTimer = null
        super.onDestroy()
    }


    /**
     * 初始化对象
     */
    private fun initManagers() {
        messageManager = ServiceMessageManager(this)
        val powerManager = this.getSystemService(Context.POWER_SERVICE) as PowerManager
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this.javaClass.canonicalName)
    }

    private fun setProcessForeground(isForeground: Boolean) {
        if (isForeground) {
            if (foregroundHelper == null) {
                foregroundHelper = ForegroundHelper(this)
            }
            foregroundHelper?.startForeground(ForegroundAssistService::class.java)
        } else {
            foregroundHelper?.stopForeground()
        }
    }

    @SuppressLint("HandlerLeak")
    private inner class MessageHandler : Handler() {
        override fun handleMessage(
                msg: Message?
        ) {
            super.handleMessage(msg)
            KLog.debug(TAG, "收到文件传输命令")
            messageManager?.handleMessage(msg)
        }
    }

    override fun releaseCpuWakeLock() {
        // Example: two transfers acquire, giving a count of 2. The first release leaves 1 and
        // keeps the lock. The second release reaches 0, releases the lock and leaves foreground.
        wakeLockCount--
        try {
            if (wakeLockCount == 0) {
                wakeLock?.release()
                setProcessForeground(false)
            }
        } catch (ignore: Throwable) {
            KLog.error(TAG, "error ignore ${ignore.message}")
        }

    }

    override fun acquireCpuWakeLock() {
        wakeLockCount++
        try {
            if (wakeLockCount == 1) {
                // The lock times out by itself after 1800000 ms (30 minutes), even if no release
                // follows.
                wakeLock?.acquire(1800000L)
                setProcessForeground(true)
            }
        } catch (ignore: Throwable) {
            KLog.error(TAG, "error ignore ${ignore.message}")
        }
    }
}
