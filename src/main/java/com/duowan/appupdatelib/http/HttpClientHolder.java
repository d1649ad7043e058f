package com.duowan.appupdatelib.http;

import com.duowan.appupdatelib.http.dns.GslbDnsFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class HttpClientHolder {
    private static OkHttpClient client;

    static {
        client = createClient();
    }

    /**
     * Every caller shares this one client.
     */
    public static OkHttpClient getClient() {
        return client;
    }

    private static OkHttpClient createClient() {
        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.a(10000, TimeUnit.MILLISECONDS);
            builder.b(10000, TimeUnit.MILLISECONDS);
            builder.c(10000, TimeUnit.MILLISECONDS);
            builder.c(true);
            builder.a(GslbDnsFactory.create());
            return builder.build();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
