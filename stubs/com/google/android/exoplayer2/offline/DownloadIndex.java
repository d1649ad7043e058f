// Stand-in for ExoPlayer 2.11 (com.google.android.exoplayer2; not served by Maven Central).
package com.google.android.exoplayer2.offline;

import java.io.IOException;

public interface DownloadIndex {
    Download getDownload(String id) throws IOException;
}
