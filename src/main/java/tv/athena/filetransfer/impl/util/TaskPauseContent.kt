/*
 * Yields the task-pause report string, with the download or upload variant chosen by isDownload.
 */
package tv.athena.filetransfer.impl.util

internal class TaskPauseContent(private val isDownload: Boolean): () -> String {

    override fun invoke(): String {
        return if (isDownload) "{FileTransfer:taskPauseDownload}" else "{FileTransfer:taskPauseUpload}"
    }
}
