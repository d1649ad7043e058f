/*
 * Keeps a single on-disk video cache, capped at 512 MiB with least-recently-used eviction, and
 * offers helpers around it. isCached compares how many bytes of a URL the cache holds against the
 * full request length. cacheVideo fetches a URL into that cache on an IO thread and reports back
 * on the main thread, while preload deletes a URL's cached data in the background. A lazily built
 * DownloadManager writes into the same SimpleCache, and shouldPreload reads its download index by
 * URL. Both the cache and the manager sit in static fields, so every caller shares them.
 */
package com.dorvarex.callme.framework.exo;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.Pair;

import com.dorvarex.callme.framework.http.HttpClientProvider;
import com.dorvarex.callme.framework.log.LogHelper;
import com.google.android.exoplayer2.database.DatabaseProvider;
import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.offline.DefaultDownloadIndex;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadIndex;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.cache.CacheUtil;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;

public class VideoCache {

    /**
     * Holds the one process-wide instance; volatile so that the double-checked lock in getCache
     * hands other threads a fully built cache.
     */
    private static volatile SimpleCache cache;

    /**
     * Creates the cache on the first call, under a lock on SimpleCache.class, in the VideoCache
     * folder of getCacheDir. It evicts the least recently used data once the total passes
     * 536870912 bytes (512 MiB), and later calls return the same instance.
     */
    public static SimpleCache getCache(Context context) {
        if (cache == null) {
            synchronized (SimpleCache.class) {
                // Checked again inside the lock because another thread may have built the cache
                // while this one waited; without it, two SimpleCache instances would try to open
                // the same folder.
                if (cache == null)
                    cache = new SimpleCache(
                            new File(getCacheDir(context), "VideoCache"),
                            new LeastRecentlyUsedCacheEvictor(536870912L),
                            getDatabaseProvider(context)
                    );
            }
        }
        return cache;
    }

    /**
     * Picks the app's external files directory when external storage is mounted and the context
     * returns one, and the internal files directory otherwise.
     */
    public static File getCacheDir(Context context) {
        String extDir;
        if (Environment.getExternalStorageState().equals
                (Environment.MEDIA_MOUNTED)) {
            File externalFilesDir = context.getExternalFilesDir(null);
            // getExternalFilesDir can return null even while the state reads mounted, so that case
            // falls back to internal storage as well.
            if (externalFilesDir == null) {
                extDir = File.separator
                        + context.getFilesDir().getAbsolutePath() + File.separator;
            } else {
                extDir = File.separator
                        + externalFilesDir.getAbsolutePath();
            }
        } else {
            extDir = File.separator
                    + context.getFilesDir().getAbsolutePath() + File.separator;
        }
        File cacheDir = new File(extDir);
        // Both branches end here, and the folder is created with any missing parents before it is
        // handed out.
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    /**
     * Returns true only when the cache reports a non-zero request length and holds exactly that
     * many bytes. For example (1048576, 1048576) counts as cached, while (1048576, 524288) and (0,
     * 0) do not. Any error while opening or reading the cache is swallowed and reads as not
     * cached.
     */
    public static boolean isCached(Context context, String url) {
        boolean isCached = false;
        try {
            Pair<Long, Long> cachedLengthPair = getCachedLengths(context, url);
            LogHelper.logError("VideoCache", "cache reqLength" + cachedLengthPair.first + ", cacheSize " + cachedLengthPair.second);
            // The second comparison unboxes with longValue because == on two Long objects compares
            // references, which can differ for equal values above 127.
            isCached = cachedLengthPair.first != 0 && cachedLengthPair.first.longValue() == cachedLengthPair.second.longValue();
        } catch (Throwable ignored) {
        }
        return isCached;
    }

    /**
     * In the pair, first is the length the request covers and second is the bytes of it already in
     * the cache, as isCached logs them.
     */
    private static Pair<Long, Long> getCachedLengths(Context context, String url) {
        return CacheUtil.getCached(
                createDataSpec(url),
                getCache(context),
                null
        );
    }

    /**
     * Deletes whatever the cache holds for url on an RxJava IO thread. The result is never
     * observed, so the caller gets no signal when it ends or fails.
     */
    public static void preload(final Context context, final String url) {
        Observable.create(emitter -> {
            removeFromCache(context, url, emitter);
        }).subscribeOn(Schedulers.io())
                .subscribe();
    }

    private static void removeFromCache(Context context, String url, ObservableEmitter emitter) throws Exception {
        // url is passed as the cache key; CacheUtil keys a DataSpec that has no key of its own by
        // its URI string, so this matches the entries cacheVideo writes.
        CacheUtil.remove(getCache(context), url);
    }

    /**
     * Starts at byte 0 with no length given, so length checks and caching cover the whole
     * resource.
     */
    private static DataSpec createDataSpec(String value) {
        return new DataSpec(Uri.parse(value), 0);
    }

    /**
     * If the resource is already complete, this calls cacheComplete at once on the caller's thread
     * and skips the download. Otherwise caching runs on an IO thread and listener callbacks arrive
     * on the main thread: cacheError on failure, and cacheComplete once the cached byte count
     * reaches the request length. listener may be null.
     */
    public static void cacheVideo(Context context, String url, IVideoCacheListener listener) {
        if (isCached(context, url)) {
            if (listener != null)
                listener.cacheComplete();
            LogHelper.logError("VideoCache", "cache already exist");
            return;
        }

        Observable.create(emitter -> {
            cacheInBackground(url, context, emitter);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object o) {
                        // Each event carries the bytes cached so far, boxed as a Long by
                        // notifyProgress, and is only logged.
                        logBytes((Long) o);
                    }

                    public void logBytes(Long progress) {
                        LogHelper.logError("VideoCache", "cache bytes " + progress);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listener != null)
                            listener.cacheError();
                    }

                    @Override
                    public void onComplete() {
                        LogHelper.logError("VideoCache", "cache onComplete");
                        if (listener != null) {
                            listener.cacheComplete();
                        }
                    }
                });
    }

    /**
     * Blocks until CacheUtil.cache has read the whole DataSpec into the shared cache through the
     * app's HTTP data source, reporting progress as it goes. IO and interrupt failures are sent to
     * the emitter here; any other exception leaves the method, and Observable.create turns it into
     * onError.
     */
    private static void cacheInBackground(String url, Context context, ObservableEmitter emitter) throws Exception {
        try {
            CacheUtil.cache(
                    createDataSpec(url),
                    getCache(context),
                    null,
                    HttpClientProvider.getDataSourceFactory(context).createDataSource(),
                    (requestLength, bytesCached, newBytesCached) -> {
                        notifyProgress(emitter, requestLength, bytesCached, newBytesCached);
                    },
                    null
            );

        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
            emitter.onError(e);
        }
    }

    /**
     * Turns a progress callback into a stream event. For example, requestLength 2000 with
     * bytesCached 800 emits onNext(800), and bytesCached 2000 completes the stream, after which
     * the emitter drops any later events.
     */
    private static void notifyProgress(ObservableEmitter emitter, long requestLength, long bytesCached, long newBytesCached) {

        /*
         * requestLength 所选资源的总长度，单位：byte
         * bytesCached cache中，缓存的字节
         * newBytesCached newly cached byte
         * */
        if (requestLength == bytesCached)
            emitter.onComplete();
        else
            emitter.onNext(bytesCached);
    }

    /**
     * Built once by getDownloadManager; shouldPreload reads it but never creates it.
     */
    private static volatile DownloadManager downloadManager;

    /**
     * Stores downloads in the same SimpleCache that getCache returns and fetches them through
     * ExoPlayer's default HTTP source with a CallMe user agent. Download state is kept through its
     * own ExoDatabaseProvider.
     */
    public static DownloadManager getDownloadManager(Context context) {
        if (downloadManager == null) {
            DefaultDownloadIndex downloadIndex = new DefaultDownloadIndex(getDatabaseProvider(context));
            // Create a factory for reading the data from the network.
            com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory dataSourceFactory =
                    new com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory(Util.getUserAgent(context, "CallMe"));
            // Create the download manager.
            com.google.android.exoplayer2.offline.DownloaderConstructorHelper downloaderFactory =
                    new com.google.android.exoplayer2.offline.DownloaderConstructorHelper(getCache(context), dataSourceFactory);

            downloadManager = new DownloadManager(
                    context,
                    downloadIndex,
                    new com.google.android.exoplayer2.offline.DefaultDownloaderFactory(downloaderFactory));
        }
        return downloadManager;
    }

    /**
     * Returns true when the URL has no download record, or a record in any state other than
     * completed or downloading, such as queued, stopped or failed. Returns false for completed or
     * downloading, before getDownloadManager has run, or when the index cannot be read. The URL
     * doubles as the download id.
     */
    public static boolean shouldPreload(String url) {
        if (downloadManager == null)
            return false;
        boolean stateRes = false;
        try {
            int state;
            DownloadIndex downloadIndex = downloadManager.getDownloadIndex();
            Download download = downloadIndex.getDownload(url);
            if (download != null) {
                state = download.state;
                if (state == Download.STATE_COMPLETED) {
                    stateRes = false;
                } else if (state == Download.STATE_DOWNLOADING) {
                    stateRes = false;
                } else {
                    stateRes = true;
                }
            } else {
                stateRes = true;
            }
        } catch (IOException e) {
            // stateRes is still false at this point, so a failed read answers "do not preload".
            e.printStackTrace();
            LogHelper.logWithoutThrowable("VideoCache","check preloading state failed, err = " + e.getLocalizedMessage());
        }
        return stateRes;
    }

    /**
     * Each call builds a new provider object, so the cache and the download index each get a
     * separate one.
     */
    private static DatabaseProvider getDatabaseProvider(Context context) {
        return new ExoDatabaseProvider(context);
    }

}
