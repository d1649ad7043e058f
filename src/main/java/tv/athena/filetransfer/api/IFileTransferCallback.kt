package tv.athena.filetransfer.api

/**
 * Hears how one transfer goes. Calls arrive on the main thread; onComplete, onFailure and
 * onCanceled end the task.
 */
interface IFileTransferCallback {
    fun onComplete(filePath: String)

    fun onFailure(errorCode: Int, errorInfo: String)

    fun onPaused()

    fun onCanceled()

    /** Percent of the file received, 0 to 100. */
    fun onProgressChange(progress: Int)
}
