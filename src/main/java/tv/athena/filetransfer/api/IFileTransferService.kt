package tv.athena.filetransfer.api

/**
 * Downloads files in the transfer process; found through ServiceAxis.
 */
interface IFileTransferService {
    /** Starts fetching [info]; a url that is already being fetched fails [callback] at once. */
    fun downloadFile(info: FileDownloadInfo, callback: IFileTransferCallback)

    /** Stops the transfer of [url]; its callback hears onCanceled. */
    fun cancel(url: String)
}
