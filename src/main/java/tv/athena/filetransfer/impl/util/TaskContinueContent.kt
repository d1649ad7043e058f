/*
 * Yields the task-continue report string, choosing the download or upload variant by isDownload.
 */
package tv.athena.filetransfer.impl.util

internal class TaskContinueContent(private val isDownload: Boolean): () -> String {

    override fun invoke(): String {
        return if (isDownload) "{FileTransfer:taskContinueDownload}" else "{FileTransfer:taskContinueUpload}"
    }
}
