// Stand-in for ExoPlayer 2.11 (com.google.android.exoplayer2; not served by Maven Central).
package com.google.android.exoplayer2.ext.okhttp;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/** Reads an http(s) resource with a GET through the given OkHttp client, from the spec's position. */
public class OkHttpDataSource implements DataSource {
    private final Call.Factory callFactory;
    private final String userAgent;
    private final DefaultBandwidthMeter meter;
    private Response response;
    private InputStream stream;
    private Uri uri;
    private long started;
    private long bytesRead;

    public OkHttpDataSource(Call.Factory callFactory, String userAgent, DefaultBandwidthMeter meter) {
        this.callFactory = callFactory;
        this.userAgent = userAgent;
        this.meter = meter;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        uri = dataSpec.uri;
        Request.Builder builder = new Request.Builder().url(uri.toString());
        if (userAgent != null) {
            builder.header("User-Agent", userAgent);
        }
        if (dataSpec.position != 0 || dataSpec.length != -1) {
            String end = dataSpec.length != -1 ? String.valueOf(dataSpec.position + dataSpec.length - 1) : "";
            builder.header("Range", "bytes=" + dataSpec.position + "-" + end);
        }
        started = System.currentTimeMillis();
        bytesRead = 0;
        response = callFactory.newCall(builder.build()).execute();
        // A non-2xx response becomes a plain IOException here, where ExoPlayer throws its
        // InvalidResponseCodeException.
        if (!response.isSuccessful() || response.body() == null) {
            int code = response.code();
            response.close();
            response = null;
            throw new IOException("Response code: " + code);
        }
        // If the server ignores Range and answers 200 from byte 0, reading starts there, whereas
        // ExoPlayer skips ahead to the requested position.
        stream = response.body().byteStream();
        long length = response.body().contentLength();
        return dataSpec.length != -1 ? dataSpec.length : length;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int n = stream.read(buffer, offset, length);
        if (n > 0) {
            bytesRead += n;
        }
        return n;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public void close() {
        if (response != null) {
            response.close();
            response = null;
            stream = null;
            if (meter != null) {
                meter.onTransfer(bytesRead, System.currentTimeMillis() - started);
            }
        }
    }
}
