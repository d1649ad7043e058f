/*
 * The contract DownloadManager forwards to; a removal is addressed by url alone.
 */
package com.dorvarex.callme.videobeauty.download.supplier

import com.dorvarex.callme.videobeauty.download.DownloadRequest2

/**
 * Does the downloads for [com.dorvarex.callme.videobeauty.download.DownloadManager].
 */
interface IDownloadSupplier {
    fun enqueue(request: DownloadRequest2)
    fun remove(url: String)
}
