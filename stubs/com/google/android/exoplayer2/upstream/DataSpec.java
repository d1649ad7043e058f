// Stand-in for ExoPlayer 2.11 (com.google.android.exoplayer2; not served by Maven Central).
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

/** Which bytes of which resource to read; key names it in a cache (the URI when null). */
public final class DataSpec {
    public final Uri uri;
    public final long position;
    public final long length;
    public final String key;

    public DataSpec(Uri uri) {
        this(uri, 0, -1, null);
    }

    /** The whole resource; flags are accepted and not used. */
    public DataSpec(Uri uri, int flags) {
        this(uri, 0, -1, null);
    }

    public DataSpec(Uri uri, long position, long length, String key) {
        this.uri = uri;
        this.position = position;
        this.length = length;
        this.key = key;
    }
}
