// Stand-in for ExoPlayer 2.11 (com.google.android.exoplayer2; not served by Maven Central).
package com.google.android.exoplayer2.offline;

public interface DownloaderFactory {
    /** Downloads the request's resource into the cache; throws when it fails. */
    void download(DownloadRequest request) throws Exception;
}
