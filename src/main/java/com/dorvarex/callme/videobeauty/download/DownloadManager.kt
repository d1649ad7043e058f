/*
 * Forwards enqueue and remove calls unchanged to a single IDownloadSupplier. The shared instance
 * is built on the first getInstance() call and uses FileTransferDownloadSupplier.
 */
package com.dorvarex.callme.videobeauty.download

import com.dorvarex.callme.videobeauty.download.supplier.FileTransferDownloadSupplier
import com.dorvarex.callme.videobeauty.download.supplier.IDownloadSupplier

/**
 * Queues downloads through the file transfer service.
 */
class DownloadManager private constructor(private val supplier: IDownloadSupplier) {

    fun enqueue(request: DownloadRequest2) {
        supplier.enqueue(request)
    }

    fun remove(url: String) {
        supplier.remove(url)
    }

    companion object {
        /**
         * by lazy is synchronized by default, so concurrent first calls still create only one
         * manager.
         */
        private val manager by lazy { DownloadManager(FileTransferDownloadSupplier()) }

        @JvmStatic
        fun getInstance(): DownloadManager = manager
    }
}
