/*
 * Implements IDownloadSupplier on top of the IFileTransferService obtained from ServiceAxis when
 * the supplier is created. enqueue turns a DownloadRequest2 into a FileDownloadInfo and registers
 * a callback that relays completion, cancellation and progress to the request's listener, passing
 * the original request back; remove cancels a transfer by URL.
 */
package com.dorvarex.callme.videobeauty.download.supplier

import com.dorvarex.callme.videobeauty.download.DownloadRequest2
import tv.athena.core.axis.ServiceAxis
import tv.athena.filetransfer.api.FileDownloadInfo
import tv.athena.filetransfer.api.IFileTransferCallback
import tv.athena.filetransfer.api.IFileTransferService

// 使用filetransfer实现下载
class FileTransferDownloadSupplier : IDownloadSupplier {

    /**
     * Looked up once per instance; while it is null, enqueue silently does nothing, whereas remove
     * throws NullPointerException.
     */
    private var fileTransferService: IFileTransferService? =
        ServiceAxis.getService(IFileTransferService::class.java)

    override fun enqueue(request: DownloadRequest2) {
        // url, fileName and dir must be non-null; a missing one throws NullPointerException before
        // any download starts.
        val url = request.url!!
        val fileName = request.fileName!!
        val dir = request.dir!!
        val fileRequest = FileDownloadInfo(url, fileName, dir, false)
        fileTransferService?.downloadFile(fileRequest, object : IFileTransferCallback {
            // The saved file path is not passed on; the listener gets the original request
            // instead.
            override fun onComplete(filePath: String) {
                if (request.listener != null) {
                    request.listener.onCompleted(request)
                }
            }

            override fun onFailure(errorCode: Int, errorInfo: String) {
                if (request.listener != null) {
                    // todo 待完善错误码
                    request.listener.onFailure(request, "unknow")
                }
            }

            override fun onPaused() {

            }

            override fun onCanceled() {
                if (request.listener != null) {
                    request.listener.onCanceled(request)
                }
            }

            override fun onProgressChange(progress: Int) {
                if (request.listener != null) {
                    request.listener.onProgressChanged(request, progress)
                }
            }

        })
    }

    override fun remove(url: String) {
        fileTransferService!!.cancel(url)
    }
}
