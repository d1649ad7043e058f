// Stand-in for ExoPlayer 2.11 (com.google.android.exoplayer2; not served by Maven Central).
package com.google.android.exoplayer2.upstream.cache;

import android.util.Pair;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public final class CacheUtil {
    public interface ProgressListener {
        void onProgress(long requestLength, long bytesCached, long newBytesCached);
    }

    private CacheUtil() {
    }

    static String key(DataSpec spec, CacheKeyFactory keyFactory) {
        if (keyFactory != null) {
            return keyFactory.buildCacheKey(spec);
        }
        return spec.key != null ? spec.key : spec.uri.toString();
    }

    /** (request length, bytes cached): the length is -1 while the full length is unknown. */
    public static Pair<Long, Long> getCached(DataSpec dataSpec, Cache cache, CacheKeyFactory keyFactory) {
        String key = key(dataSpec, keyFactory);
        long length = cache.getContentLength(key);
        File file = cache.fileFor(key);
        long cached = file.exists() ? file.length() : 0;
        return Pair.create(length, cached);
    }

    /**
     * Downloads what the cache lacks of the resource into it, reporting progress; a canceled flag
     * stops it with InterruptedException.
     */
    public static void cache(DataSpec dataSpec, Cache cache, CacheKeyFactory keyFactory, DataSource upstream,
                             ProgressListener listener, AtomicBoolean isCanceled)
            throws IOException, InterruptedException {
        String key = key(dataSpec, keyFactory);
        File file = cache.fileFor(key);
        long cached = file.exists() ? file.length() : 0;
        long known = cache.getContentLength(key);
        if (known != -1 && cached >= known) {
            if (listener != null) {
                listener.onProgress(known, known, 0);
            }
            return;
        }
        long remaining = upstream.open(new DataSpec(dataSpec.uri, cached, -1, dataSpec.key));
        long total = remaining == -1 ? -1 : cached + remaining;
        if (total != -1) {
            cache.setContentLength(key, total);
        }
        // Appends to one file per key, resuming after the bytes already there, where the library
        // keeps separate cached spans.
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            byte[] buffer = new byte[32 * 1024];
            int n;
            while ((n = upstream.read(buffer, 0, buffer.length)) != -1) {
                if (isCanceled != null && isCanceled.get()) {
                    throw new InterruptedException();
                }
                out.write(buffer, 0, n);
                cached += n;
                if (listener != null) {
                    listener.onProgress(total, cached, n);
                }
            }
        } finally {
            upstream.close();
        }
        if (total == -1) {
            cache.setContentLength(key, cached);
            if (listener != null) {
                listener.onProgress(cached, cached, 0);
            }
        }
        if (cache instanceof SimpleCache) {
            ((SimpleCache) cache).onWritten();
        }
    }

    public static void remove(Cache cache, String key) {
        cache.removeResource(key);
    }
}
