// Stand-in for ExoPlayer 2.11 (com.google.android.exoplayer2; not served by Maven Central).
package com.google.android.exoplayer2.offline;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs downloads on a pool of maxParallelDownloads threads, retrying a failed one up to
 * minRetryCount times, and tells the listeners (on the main looper) each state change.
 */
public final class DownloadManager {
    public interface Listener {
        default void onDownloadChanged(DownloadManager downloadManager, Download download) {
        }
    }

    private final DefaultDownloadIndex downloadIndex;
    private final DownloaderFactory downloaderFactory;
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ExecutorService executor;
    private int maxParallelDownloads = 3;
    private int minRetryCount = 5;

    public DownloadManager(Context context, DownloadIndex downloadIndex, DownloaderFactory downloaderFactory) {
        // Any index other than DefaultDownloadIndex throws ClassCastException here, while the
        // library accepts any WritableDownloadIndex.
        this.downloadIndex = (DefaultDownloadIndex) downloadIndex;
        this.downloaderFactory = downloaderFactory;
    }

    public DownloadIndex getDownloadIndex() {
        return downloadIndex;
    }

    /**
     * Ignored once the first download has created the pool, unlike the library, which applies a
     * new limit at any time.
     */
    public synchronized void setMaxParallelDownloads(int max) {
        if (executor == null) {
            maxParallelDownloads = max;
        }
    }

    public void setMinRetryCount(int count) {
        minRetryCount = count;
    }

    public void addListener(Listener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    private synchronized ExecutorService executor() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(Math.max(1, maxParallelDownloads));
        }
        return executor;
    }

    private void update(final Download download) {
        downloadIndex.putDownload(download);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (Listener l : listeners) {
                    l.onDownloadChanged(DownloadManager.this, download);
                }
            }
        });
    }

    /** Queues the request unless one with its id is queued, running or done. */
    public void addDownload(final DownloadRequest request) {
        Download existing = downloadIndex.getDownload(request.id);
        if (existing != null && existing.state != Download.STATE_FAILED && existing.state != Download.STATE_STOPPED) {
            return;
        }
        final long start = System.currentTimeMillis();
        update(new Download(request, Download.STATE_QUEUED, start, start));
        executor().execute(new Runnable() {
            @Override
            public void run() {
                update(new Download(request, Download.STATE_DOWNLOADING, start, System.currentTimeMillis()));
                // Retries at once, with no delay, so minRetryCount 5 gives six attempts before
                // STATE_FAILED; the library waits between retries.
                for (int attempt = 0; ; attempt++) {
                    try {
                        downloaderFactory.download(request);
                        update(new Download(request, Download.STATE_COMPLETED, start, System.currentTimeMillis()));
                        return;
                    } catch (Exception e) {
                        if (attempt >= minRetryCount) {
                            update(new Download(request, Download.STATE_FAILED, start, System.currentTimeMillis()));
                            return;
                        }
                    }
                }
            }
        });
    }
}
