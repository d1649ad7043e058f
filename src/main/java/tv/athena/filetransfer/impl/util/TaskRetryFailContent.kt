/*
 * Yields the failed-retry report string, choosing the download or upload variant by isDownload.
 */
package tv.athena.filetransfer.impl.util

internal class TaskRetryFailContent(private val isDownload: Boolean): () -> String {

    override fun invoke(): String {
        return if (isDownload) "{FileTransfer:taskRetryFaiDownload}" else "{FileTransfer:taskRetryFaiUpload}"
    }
}
