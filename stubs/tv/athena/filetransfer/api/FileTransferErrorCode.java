// Stand-in for the maker's file transfer SDK (tv.athena.filetransfer, not served by any registry).
package tv.athena.filetransfer.api;

public final class FileTransferErrorCode {
    private FileTransferErrorCode() {
    }

    public static int startServiceError() {
        return 1;
    }

    public static int fileStartError() {
        return 2;
    }

    public static int fileTransferError() {
        return 3;
    }
}
