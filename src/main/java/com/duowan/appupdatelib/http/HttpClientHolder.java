/*
 * Builds one shared OkHttp client when the class is first loaded, and getClient returns that same
 * instance to every caller. The client has ten-second connect, read and write timeouts, retries
 * failed connections, and resolves hosts through the DNS object from GslbDnsFactory.
 */
package com.duowan.appupdatelib.http;

import com.duowan.appupdatelib.http.dns.GslbDnsFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class HttpClientHolder {
    private static OkHttpClient client;

    static {
        client = createClient();
    }

    public static OkHttpClient getClient() {
        return client;
    }

    private static OkHttpClient createClient() {
        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(10000, TimeUnit.MILLISECONDS);
            builder.readTimeout(10000, TimeUnit.MILLISECONDS);
            builder.writeTimeout(10000, TimeUnit.MILLISECONDS);
            builder.retryOnConnectionFailure(true);
            builder.dns(GslbDnsFactory.create());
            return builder.build();
        } catch (Exception e) {
            // An exception here is thrown during static initialization, so the class fails to load
            // and no client is ever available.
            throw new RuntimeException(e);
        }
    }
}
