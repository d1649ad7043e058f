/*
 * Yields the task-cancel report string, with the download or upload variant chosen by isDownload.
 */
package tv.athena.filetransfer.impl.util

internal class TaskCancelContent(private val isDownload: Boolean): () -> String {

    override fun invoke(): String {
        return if (isDownload) "{FileTransfer:taskCancelDownload}" else "{FileTransfer:taskCancelUpload}"
    }
}
