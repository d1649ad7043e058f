// Stand-in for ExoPlayer 2.11 (com.google.android.exoplayer2; not served by Maven Central).
package com.google.android.exoplayer2.database;

import android.content.Context;

/** The cache and download index keep their state in files and memory here; no database is opened. */
public final class ExoDatabaseProvider implements DatabaseProvider {
    public ExoDatabaseProvider(Context context) {
    }
}
