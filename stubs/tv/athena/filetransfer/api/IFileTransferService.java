// Stand-in for the maker's file transfer SDK (tv.athena.filetransfer, not served by any registry).
package tv.athena.filetransfer.api;

public interface IFileTransferService {
    /** Downloads info's url into its dir under its file name; the callback hears how it goes. */
    void downloadFile(FileDownloadInfo info, IFileTransferCallback callback);

    /** Cancels the download of that url. */
    void cancel(String url);
}
