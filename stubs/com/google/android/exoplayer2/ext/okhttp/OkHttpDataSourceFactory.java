// Stand-in for ExoPlayer 2.11 (com.google.android.exoplayer2; not served by Maven Central).
package com.google.android.exoplayer2.ext.okhttp;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

import okhttp3.Call;

public final class OkHttpDataSourceFactory implements DataSource.Factory {
    private final Call.Factory callFactory;
    private final String userAgent;
    private final DefaultBandwidthMeter meter;

    public OkHttpDataSourceFactory(Call.Factory callFactory, String userAgent, DefaultBandwidthMeter meter) {
        this.callFactory = callFactory;
        this.userAgent = userAgent;
        this.meter = meter;
    }

    @Override
    public DataSource createDataSource() {
        return new OkHttpDataSource(callFactory, userAgent, meter);
    }
}
