package tv.athena.filetransfer.impl.util

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import tv.athena.filetransfer.impl.constant.MessageCodes
import tv.athena.filetransfer.impl.iface.IFileTransferProcessCallback
import tv.athena.klog.api.KLog

/**
 * 服务端，跟客户端通信的消息管理类: runs the download tasks the client asks for, one per url,
 * and answers each step of a task to the client's messenger.
 */
class ServiceMessageManager(private val processCallback: IFileTransferProcessCallback) {

    companion object {
        private const val TAG = "ServiceMessageManager"
        private const val KEY_RESULT = "bundle_respond_msg"
    }

    /**
     * The client's messenger, taken from the replyTo of its requests. Answers and the heartbeat
     * go there; it is null until the first request.
     */
    var serviceMessenger: Messenger? = null
        private set

    private val client = OkHttpClient()

    private val mainHandler = Handler(Looper.getMainLooper())

    private val tasks = ConcurrentHashMap<String, Call>()

    fun handleMessage(msg: Message?) {
        msg ?: return
        msg.replyTo?.let { serviceMessenger = it }
        val data = msg.data
        val url = data.getString(MessageCodes.KEY_URL) ?: return
        when (msg.what) {
            MessageCodes.DOWNLOAD -> download(url, data)
            MessageCodes.CANCEL -> cancel(url)
        }
    }

    private fun download(url: String, data: Bundle) {
        val file = File(data.getString(MessageCodes.KEY_DIR) ?: "", data.getString(MessageCodes.KEY_FILE_NAME) ?: "")
        val resumeFrom = if (data.getBoolean(MessageCodes.KEY_RESUME) && file.exists()) file.length() else 0L
        val call = try {
            val builder = Request.Builder().url(url)
            if (resumeFrom > 0) builder.header("Range", "bytes=$resumeFrom-")
            client.newCall(builder.build())
        } catch (e: IllegalArgumentException) {
            KLog.warn(TAG, "bad url $url: ${e.message}")
            null
        }
        // A url that is not http(s), or one already being fetched, gets no task.
        if (call == null || tasks.putIfAbsent(url, call) != null) {
            respond(url, MessageCodes.DOWNLOAD) { putBoolean(KEY_RESULT, false) }
            return
        }
        respond(url, MessageCodes.DOWNLOAD) { putBoolean(KEY_RESULT, true) }
        HiidoReporter.reportInit(true)
        processCallback.acquireCpuWakeLock()
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                end(url, call, file, e.message ?: e.toString())
            }

            override fun onResponse(call: Call, response: Response) {
                val error = try {
                    response.use { save(url, it, file, resumeFrom) }
                } catch (e: IOException) {
                    e.message ?: e.toString()
                }
                end(url, call, file, error)
            }
        })
    }

    /**
     * Writes the body into [file], appending when the server sends the asked-for rest. Returns
     * null when the file is whole, else why not.
     */
    private fun save(url: String, response: Response, file: File, resumeFrom: Long): String? {
        if (!response.isSuccessful) return "HTTP ${response.code()}"
        val body = response.body() ?: return "HTTP ${response.code()} without body"
        val append = resumeFrom > 0 && response.code() == 206
        var received = if (append) resumeFrom else 0L
        val total = if (body.contentLength() >= 0) received + body.contentLength() else -1L
        var percent = -1
        file.parentFile?.mkdirs()
        FileOutputStream(file, append).use { out ->
            val input = body.byteStream()
            val buffer = ByteArray(8192)
            var count = input.read(buffer)
            while (count >= 0) {
                out.write(buffer, 0, count)
                received += count
                if (total > 0 && (received * 100 / total).toInt() != percent) {
                    percent = (received * 100 / total).toInt()
                    respond(url, MessageCodes.PROGRESS) { putInt(KEY_RESULT, percent) }
                }
                count = input.read(buffer)
            }
        }
        return null
    }

    /**
     * Ends a task: a canceled one was answered by [cancel] already; others answer success with
     * the file's path or failure with [error]. The wake lock is let go on the main thread, where
     * it was taken.
     */
    private fun end(url: String, call: Call, file: File, error: String?) {
        tasks.remove(url, call)
        if (!call.isCanceled) {
            if (error == null) {
                HiidoReporter.reportSuccess(true)
                respond(url, MessageCodes.SUCCESS) { putString(KEY_RESULT, file.absolutePath) }
            } else {
                KLog.warn(TAG, "download $url failed: $error")
                HiidoReporter.reportFailure(true)
                respond(url, MessageCodes.FAILURE) { putString(KEY_RESULT, error) }
            }
        }
        mainHandler.post { processCallback.releaseCpuWakeLock() }
    }

    private fun cancel(url: String) {
        val call = tasks.remove(url)
        call?.cancel()
        respond(url, MessageCodes.CANCEL) { putBoolean(KEY_RESULT, call != null) }
    }

    private fun respond(url: String, code: Int, result: Bundle.() -> Unit) {
        val message = Message.obtain()
        message.data = Bundle().apply {
            putString("bundle_respond1", url)
            putInt("bundle_respond3", code)
            result()
        }
        try {
            serviceMessenger?.send(message)
        } catch (e: RemoteException) {
            KLog.warn(TAG, "answer $code for $url not sent: ${e.message}")
        }
    }
}
