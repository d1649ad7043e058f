/*
 * A download is described by a url, a target folder, a file name and an optional listener, all
 * nullable. DownloadRequestBuilder builds one: start with url(), set the other parts in any order,
 * then call build(). DownloadListener2 gives every event an empty body, so a subclass overrides
 * only the events it needs.
 */
package com.dorvarex.callme.videobeauty.download

/**
 * One file to download into [dir]/[fileName].
 */
class DownloadRequest2(
    val url: String?,
    val dir: String?,
    val fileName: String?,
    val listener: DownloadListener2?
)

/**
 * Hears how a download goes; every event is optional.
 */
abstract class DownloadListener2 {
    open fun onCompleted(request: DownloadRequest2) {}
    open fun onFailure(request: DownloadRequest2, errorMsg: String) {}
    open fun onCanceled(request: DownloadRequest2) {}
    open fun onProgressChanged(request: DownloadRequest2, progress: Int) {}
}

/**
 * Each setter returns the same builder through apply, so calls chain. Any part never set stays
 * null in the built request.
 */
class DownloadRequestBuilder private constructor(private val url: String?) {
    private var dir: String? = null
    private var fileName: String? = null
    private var listener: DownloadListener2? = null

    fun destinationDirectory(dir: String?) = apply { this.dir = dir }

    fun fileName(fileName: String?) = apply { this.fileName = fileName }

    fun setDownloadListener(listener: DownloadListener2?) = apply { this.listener = listener }

    fun build() = DownloadRequest2(url, dir, fileName, listener)

    companion object {
        @JvmStatic
        fun url(url: String?) = DownloadRequestBuilder(url)
    }
}
