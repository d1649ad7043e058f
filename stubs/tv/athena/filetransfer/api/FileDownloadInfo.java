// Stand-in for the maker's file transfer SDK (tv.athena.filetransfer, not served by any registry).
package tv.athena.filetransfer.api;

public class FileDownloadInfo {
    public final String url;
    public final String fileName;
    public final String dir;
    /** Whether the download may go on from a partial file; the stand-in always starts afresh. */
    public final boolean resumable;

    public FileDownloadInfo(String url, String fileName, String dir, boolean resumable) {
        this.url = url;
        this.fileName = fileName;
        this.dir = dir;
        this.resumable = resumable;
    }
}
