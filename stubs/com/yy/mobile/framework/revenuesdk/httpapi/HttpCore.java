// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk.httpapi;

import com.yy.mobile.framework.revenuesdk.httpapi.callback.HttpDataCallBack;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Posts a form to the revenue HTTP endpoint and hands back the reply body. */
public final class HttpCore {
    private static final HttpCore INSTANCE = new HttpCore();
    private final OkHttpClient client = new OkHttpClient();

    public static HttpCore getInstance() {
        return INSTANCE;
    }

    public void enqueuePost(String url, Map<String, String> params, int authType, int appId, final HttpDataCallBack callBack) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() != null) form.add(e.getKey(), e.getValue());
        }
        Request request = new Request.Builder().url(url).post(form.build())
                .header("X-AuthType", String.valueOf(authType)).header("X-AppId", String.valueOf(appId)).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.onMessageFail(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body() == null ? "" : response.body().string();
                callBack.onMessageSuccess(body);
            }
        });
    }
}
