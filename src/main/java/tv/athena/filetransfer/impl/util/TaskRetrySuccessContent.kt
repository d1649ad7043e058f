/*
 * Yields the successful-retry report string, choosing the download or upload variant by
 * isDownload.
 */
package tv.athena.filetransfer.impl.util

internal class TaskRetrySuccessContent(private val isDownload: Boolean): () -> String {

    override fun invoke(): String {
        return if (isDownload) "{FileTransfer:taskRetrySuDownload}" else "{FileTransfer:taskRetrySuUpload}"
    }
}
