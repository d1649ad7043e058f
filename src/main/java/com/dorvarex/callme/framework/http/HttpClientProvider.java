/*
 * Holds one process-wide OkHttpClient and builds an ExoPlayer data source factory on top of it.
 * The client is built lazily with double-checked locking on the class, so the first caller pays
 * the build cost and every later caller gets the same instance. It adds the header and QUIC
 * interceptors in that order, per-call timing, and GSLB-based DNS.
 */
package com.dorvarex.callme.framework.http;

import android.content.Context;

import com.dorvarex.callme.framework.cronet2.QuicInterceptor;
import com.dorvarex.callme.framework.dns.GslbDns;
import com.dorvarex.callme.framework.repository.HeaderInterceptor;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.util.Util;

import okhttp3.OkHttpClient;

public class HttpClientProvider {

    private static OkHttpClient client;

    public static OkHttpClient getClient() {
        if (client == null) {
            synchronized (HttpClientProvider.class) {
                if (client == null) {
                    // Application interceptors run in the order added, so HeaderInterceptor sees
                    // each request before QuicInterceptor does.
                    client = new OkHttpClient.Builder()
                            .addInterceptor(new HeaderInterceptor())
                            .addInterceptor(new QuicInterceptor())
                            .eventListenerFactory(new CallTimingListener.TimingListenerFactory())
                            .dns(GslbDns.Companion.getInstance())
                            .build();
                }
            }
        }
        return client;
    }

    public static DataSource.Factory getDataSourceFactory(Context context) {
        // Each call builds a new factory and bandwidth meter, but all of them share the single
        // client from getClient.
        String userAgent = Util.getUserAgent(context, "callme");
        return new OkHttpDataSourceFactory(
                getClient(),
                userAgent,
                new DefaultBandwidthMeter.Builder(context).build());
    }

}
