// Stand-in for the maker's file transfer SDK (tv.athena.filetransfer, not served by any registry).
package tv.athena.filetransfer.api;

public interface IFileTransferCallback {
    void onComplete(String filePath);

    void onFailure(int errorCode, String errorInfo);

    void onPaused();

    void onCanceled();

    void onProgressChange(int progress);
}
