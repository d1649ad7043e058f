// Stand-in for ExoPlayer 2.11 (com.google.android.exoplayer2; not served by Maven Central).
package com.google.android.exoplayer2.upstream.cache;

public final class CacheDataSink {
    public final Cache cache;
    public final long fragmentSize;

    CacheDataSink(Cache cache, long fragmentSize) {
        this.cache = cache;
        this.fragmentSize = fragmentSize;
    }
}
