// Stand-in for ExoPlayer 2.11 (com.google.android.exoplayer2; not served by Maven Central).
package com.google.android.exoplayer2.offline;

import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.cache.CacheUtil;

/** Progressive downloads: the whole resource into the helper's cache. */
public class DefaultDownloaderFactory implements DownloaderFactory {
    private final DownloaderConstructorHelper helper;

    public DefaultDownloaderFactory(DownloaderConstructorHelper helper) {
        this.helper = helper;
    }

    @Override
    public void download(DownloadRequest request) throws Exception {
        CacheUtil.cache(new DataSpec(request.uri, 0, -1, request.customCacheKey), helper.cache, null,
                helper.upstreamFactory.createDataSource(), null, null);
    }
}
