// Stand-in for ExoPlayer 2.11 (com.google.android.exoplayer2; not served by Maven Central).
package com.google.android.exoplayer2.offline;

import android.net.Uri;

import java.util.List;

/** What to download: an id, its type ("progressive"), the URI, and an optional cache key. */
public final class DownloadRequest {
    public static final String TYPE_PROGRESSIVE = "progressive";
    public final String id;
    public final String type;
    public final Uri uri;
    public final List<StreamKey> streamKeys;
    public final String customCacheKey;
    public final byte[] data;

    public DownloadRequest(String id, String type, Uri uri, List<StreamKey> streamKeys, String customCacheKey, byte[] data) {
        this.id = id;
        this.type = type;
        this.uri = uri;
        this.streamKeys = streamKeys;
        this.customCacheKey = customCacheKey;
        this.data = data;
    }
}
