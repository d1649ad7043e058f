// Stand-in for ExoPlayer 2.11 (com.google.android.exoplayer2; not served by Maven Central).
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;

public interface CacheEvictor {
    /** Called after a write; deletes files until the folder fits. */
    void onCacheWritten(File dir);
}
