// Stand-in for ExoPlayer 2.11 (com.google.android.exoplayer2; not served by Maven Central).
package com.google.android.exoplayer2.upstream;

import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSource;

import okhttp3.OkHttpClient;

/** Plain HTTP data sources for downloads, with their own client. */
public final class DefaultHttpDataSourceFactory implements DataSource.Factory {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final String userAgent;

    public DefaultHttpDataSourceFactory(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public DataSource createDataSource() {
        return new OkHttpDataSource(CLIENT, userAgent, null);
    }
}
