// Stand-in for ExoPlayer 2.11 (com.google.android.exoplayer2; not served by Maven Central).
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;

public interface Cache {
    /** The file holding the key's bytes (it may not exist yet). */
    File fileFor(String key);

    /** The key's full length once known, else -1. */
    long getContentLength(String key);

    void setContentLength(String key, long length);

    void removeResource(String key);

    void release();
}
