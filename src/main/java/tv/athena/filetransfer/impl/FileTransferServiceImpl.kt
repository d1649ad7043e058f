/*
 * Starts downloads on the client side. Each instance asks ClientMessageManager to bind when it is
 * created. A download first registers the caller's callback under the url, then sends the task as
 * a Bundle under the DOWNLOAD code. A cancel sends only the url.
 */
package tv.athena.filetransfer.impl

import android.os.Bundle
import tv.athena.annotation.ServiceRegister
import tv.athena.filetransfer.api.FileDownloadInfo
import tv.athena.filetransfer.api.FileTransferErrorCode
import tv.athena.filetransfer.api.IFileTransferCallback
import tv.athena.filetransfer.api.IFileTransferService
import tv.athena.filetransfer.impl.constant.MessageCodes
import tv.athena.filetransfer.impl.util.ClientMessageManager

/**
 * The client side of file transfer: binds the transfer process once and hands it each task,
 * keeping the caller's callback under the task's url.
 */
@ServiceRegister(serviceInterface = IFileTransferService::class)
class FileTransferServiceImpl : IFileTransferService {

    init {
        ClientMessageManager.bindService()
    }

    override fun downloadFile(info: FileDownloadInfo, callback: IFileTransferCallback) {
        // A second download for a url whose callback is still registered fails at once with
        // fileStartError and never reaches the transfer process.
        if (!ClientMessageManager.addCallbackIfAbsent(info.url, callback)) {
            callback.onFailure(FileTransferErrorCode.fileStartError(), "already downloading ${info.url}")
            return
        }
        // These keys must match the ones ServiceMessageManager reads. A missing url makes that
        // side ignore the message.
        val bundle = Bundle().apply {
            putString(MessageCodes.KEY_URL, info.url)
            putString(MessageCodes.KEY_DIR, info.dir)
            putString(MessageCodes.KEY_FILE_NAME, info.fileName)
            putBoolean(MessageCodes.KEY_RESUME, info.resume)
        }
        ClientMessageManager.sendMessage(bundle, MessageCodes.DOWNLOAD)
    }

    /**
     * There is no local check here. The transfer process answers CANCEL with whether a task for
     * the url was running.
     */
    override fun cancel(url: String) {
        val bundle = Bundle().apply { putString(MessageCodes.KEY_URL, url) }
        ClientMessageManager.sendMessage(bundle, MessageCodes.CANCEL)
    }
}
