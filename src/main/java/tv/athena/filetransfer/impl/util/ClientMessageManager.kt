/*
 * Holds the client end of the messenger link. bindService connects to FileTransferProcess, and
 * sendMessage holds requests back until the service messenger arrives. Replies come back through
 * the replyTo messenger to ClientHandler on the main looper and are dispatched by URL to the
 * registered IFileTransferCallback, which is dropped after a terminal result. When the service
 * disconnects, resetConnection fails every pending callback, clears them and binds again.
 */
package tv.athena.filetransfer.impl.util

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import java.util.concurrent.ConcurrentHashMap
import tv.athena.filetransfer.api.FileTransferErrorCode
import tv.athena.filetransfer.api.IFileTransferCallback
import tv.athena.filetransfer.impl.constant.MessageCodes
import tv.athena.filetransfer.impl.service.FileTransferProcess
import tv.athena.klog.api.KLog
import tv.athena.util.AppInfo

/**
 * 客户端，跟 Service 通信的消息管理类
 */
object ClientMessageManager {

    private var tag = "ClientMessageManager"

    /**
     * Set as soon as the bind is requested, not when the connection arrives; it only guards
     * unbindService against unbinding twice.
     */
    private var connected = false

    private var serviceMessenger: Messenger? = null

    private val replyMessenger = Messenger(ClientHandler())

    /**
     * Holds one callback per URL; the URL in each reply bundle selects the callback to notify.
     */
    private val callbacks = ConcurrentHashMap<String, IFileTransferCallback>()

    private var pendingRequests = 0

    fun bindService() {
        val intent = Intent(AppInfo.getAppContext(), FileTransferProcess::class.java).apply {
            action = "tv.athena.filetransfer.impl.service.FileTransferProcess"
            addCategory(Intent.CATEGORY_DEFAULT)
        }
        AppInfo.getAppContext()?.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
        connected = true
    }

    fun unbindService() {
        if (connected) {
            AppInfo.getAppContext()?.unbindService(serviceConnection)
            connected = false
        }
    }

    fun addCallbackIfAbsent(url: String, callBack: IFileTransferCallback): Boolean {
        // Returns false and keeps the existing callback when the URL already has one; putCallback
        // replaces it instead.
        return if (callbacks[url] == null) {
            callbacks[url] = callBack
            true
        } else false
    }

    fun putCallback(url: String, callBack: IFileTransferCallback){
        callbacks[url] = callBack
    }

    /**
     * 重置绑定关系，并通知所有任务失败
     */
    fun resetConnection() {
        unbindService()
        // Every registered callback gets onFailure with the start-service error before the map is
        // cleared, so no task keeps waiting on a service that went away.
        callbacks.keys.forEach {
            val callback = callbacks[it]
            callback?.onFailure(FileTransferErrorCode.startServiceError(), "filetransfer timeout exception!!!")
        }
        callbacks.clear()
        bindService()
        pendingRequests = 0
    }

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            KLog.debug(tag, name.className)
            serviceMessenger = Messenger(service)
        }

        override fun onServiceDisconnected(name: ComponentName) {
            serviceMessenger = null
            // Losing the service fails all pending tasks and starts a fresh bind; serviceMessenger
            // stays null until that bind connects, so new sends keep retrying.
            resetConnection()
        }
    }

    /**
     * 发送Request到服务端
     */
    fun sendMessage(bundle: Bundle, what: Int) {
        if (serviceMessenger == null) {
            // SendRunnable goes back through sendMessage, so the send is retried every 50ms
            // until the messenger is set.
            Handler(Looper.getMainLooper()).postDelayed(SendRunnable(bundle, what), 50L) // 服务尚未连接，延迟50ms再发送
        } else {
            sendToService(bundle, what)
        }
    }

    private class SendRunnable(val bundle: Bundle, val what: Int) : Runnable {
        override fun run() {
            sendMessage(bundle, what)
        }
    }

    /**
     * 真实发送到Service的地方
     */
    private fun sendToService(bundle: Bundle, what: Int) {
        KLog.verbose(tag, "send msg to service")
        val message = Message.obtain()
        message.data = bundle
        message.what = what
        // Replies from the service go to this messenger, whose handler runs handleResponse on the
        // main thread.
        message.replyTo = replyMessenger

        try {
            serviceMessenger?.send(message)
        } catch (e: RemoteException) {
            // A failed send is logged and the message is dropped; it is not retried.
            KLog.verbose(tag, "send error", e)
        }
    }

    /**
     * 处理回应
     * 1. 创建url
     * 2. 失败原因
     * 3. 进度
     * 4. 成功与否
     *
     */
    private fun handleResponse(message: Message) {
        val bundle = message.data
        bundle?.let<Bundle, Unit> {
            // A missing URL maps to an empty key, and a missing code reads as 0, which matches no
            // branch.
            val url = it.getString("bundle_respond1") ?: ""
            val taskId = it.getInt("bundle_respond3")
            val callback = callbacks[url]

            // Codes 1006 and 1007, 1001 with a false flag, and 1004 with a true flag end the task
            // and remove its callback; 1003 and 1005 keep it. Example: code 1005 with the int 42
            // calls onProgressChange(42) and leaves the callback registered.
            when {
                taskId == 1003 -> {
                    if (it.getBoolean("bundle_respond_msg")) {
                        callback?.onPaused()
                    }
                }

                taskId == 1004 -> {
                    if (it.getBoolean("bundle_respond_msg")) {
                        callback?.onCanceled()
                        callbacks.remove(url)
                    }
                }

                taskId == 1001 -> {
                    if (!it.getBoolean("bundle_respond_msg")) {
                        callback?.onFailure(FileTransferErrorCode.fileStartError(), "传输任务创建失败！")
                        callbacks.remove(url)
                    }
                }

                taskId == 1007 -> {
                    callback?.onFailure(FileTransferErrorCode.fileTransferError(), it.getString("bundle_respond_msg") ?: "文件传输失败！")
                    callbacks.remove(url)
                }

                taskId == 1006 -> {
                    callback?.onComplete(it.getString("bundle_respond_msg") ?: "")
                    callbacks.remove(url)
                }

                taskId == 1005 -> {
                    callback?.onProgressChange(it.getInt("bundle_respond_msg"))
                }

                taskId == MessageCodes.heart() -> {
                    pendingRequests--
                }
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private class ClientHandler : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message?) {
            msg?.apply {
                ClientMessageManager.handleResponse(this)
            }
        }
    }
}
