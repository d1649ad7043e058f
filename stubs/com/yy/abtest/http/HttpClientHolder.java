// Stand-in for the maker's AB-test SDK (com.yy.abtest; only part of it is in the tree, not served by any registry).
package com.yy.abtest.http;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The default client: an OkHttp GET answering with the body text, or the failure message. */
public final class HttpClientHolder {
    private static volatile IHttpClient defaultClient;

    private HttpClientHolder() {
    }

    public static IHttpClient getDefault() {
        if (defaultClient == null) {
            synchronized (HttpClientHolder.class) {
                if (defaultClient == null) {
                    final OkHttpClient ok = new OkHttpClient.Builder()
                            .connectTimeout(10, TimeUnit.SECONDS)
                            .readTimeout(10, TimeUnit.SECONDS)
                            .build();
                    defaultClient = new IHttpClient() {
                        @Override
                        public void get(IRequest request, final IHttpCallback callback) {
                            Request req;
                            try {
                                req = new Request.Builder().url(request.getUrl()).get().build();
                            } catch (IllegalArgumentException e) {
                                callback.onFail(e.getMessage());
                                return;
                            }
                            ok.newCall(req).enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    callback.onFail(e.getMessage());
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    if (!response.isSuccessful()) {
                                        callback.onFail("http " + response.code());
                                        response.close();
                                        return;
                                    }
                                    final String body = response.body() != null ? response.body().string() : "";
                                    callback.onResponse(new IResponse() {
                                        @Override
                                        public String getBody() {
                                            return body;
                                        }
                                    });
                                }
                            });
                        }
                    };
                }
            }
        }
        return defaultClient;
    }
}
