// Stand-in for ExoPlayer 2.11 (com.google.android.exoplayer2; not served by Maven Central).
package com.google.android.exoplayer2.offline;

import com.google.android.exoplayer2.database.DatabaseProvider;

import java.util.concurrent.ConcurrentHashMap;

/** The downloads of this process by id, in memory. */
public final class DefaultDownloadIndex implements DownloadIndex {
    private final ConcurrentHashMap<String, Download> downloads = new ConcurrentHashMap<>();

    public DefaultDownloadIndex(DatabaseProvider databaseProvider) {
    }

    @Override
    public Download getDownload(String id) {
        return downloads.get(id);
    }

    void putDownload(Download download) {
        downloads.put(download.request.id, download);
    }
}
