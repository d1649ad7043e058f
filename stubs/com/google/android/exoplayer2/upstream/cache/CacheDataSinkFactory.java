// Stand-in for ExoPlayer 2.11 (com.google.android.exoplayer2; not served by Maven Central).
package com.google.android.exoplayer2.upstream.cache;

public final class CacheDataSinkFactory {
    private final Cache cache;
    private final long fragmentSize;

    public CacheDataSinkFactory(Cache cache, long fragmentSize) {
        this.cache = cache;
        this.fragmentSize = fragmentSize;
    }

    /**
     * The returned sink only holds its values and writes nothing.
     */
    public CacheDataSink createDataSink() {
        return new CacheDataSink(cache, fragmentSize);
    }
}
