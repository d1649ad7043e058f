package tv.athena.filetransfer.api

/**
 * The error codes handed to [IFileTransferCallback.onFailure].
 */
object FileTransferErrorCode {
    /** The transfer process did not answer, or its connection was lost. */
    @JvmStatic
    fun startServiceError() = 1

    /** The transfer process could not create the task. */
    @JvmStatic
    fun fileStartError() = 2

    /** The transfer broke off (network, server answer or file write). */
    @JvmStatic
    fun fileTransferError() = 3
}
