// Stand-in for ExoPlayer 2.11 (com.google.android.exoplayer2; not served by Maven Central).
package com.google.android.exoplayer2.upstream.cache;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.File;
import java.io.IOException;

/** Reads a resource from the cache when it is complete there, otherwise from upstream. */
public final class CacheDataSource implements DataSource {
    public static final int FLAG_BLOCK_ON_CACHE = 1;
    public static final int FLAG_IGNORE_CACHE_ON_ERROR = 1 << 1;
    public static final int FLAG_IGNORE_CACHE_FOR_UNSET_LENGTH_REQUESTS = 1 << 2;

    public interface EventListener {
        void onCachedBytesRead(long cacheSizeBytes, long cachedBytesRead);
    }

    private final Cache cache;
    private final DataSource upstream;
    private final DataSource cacheRead;
    private DataSource current;

    public CacheDataSource(Cache cache, DataSource upstream, DataSource cacheRead) {
        this.cache = cache;
        this.upstream = upstream;
        this.cacheRead = cacheRead;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        // Serves from the cache only when the whole resource is there, else wholly from upstream
        // without storing what it reads, unlike the library, which mixes cached spans with
        // upstream reads.
        String key = CacheUtil.key(dataSpec, null);
        File file = cache.fileFor(key);
        long length = cache.getContentLength(key);
        if (length != -1 && file.exists() && file.length() >= length) {
            current = cacheRead;
            return current.open(new DataSpec(Uri.fromFile(file), dataSpec.position, dataSpec.length, key));
        }
        current = upstream;
        return current.open(dataSpec);
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        return current.read(buffer, offset, length);
    }

    @Override
    public Uri getUri() {
        return current != null ? current.getUri() : null;
    }

    @Override
    public void close() throws IOException {
        if (current != null) {
            current.close();
            current = null;
        }
    }
}
